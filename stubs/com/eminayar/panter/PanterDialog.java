/*
 * Stand-in for the Panter dialog library, which no registry serves: an input dialog with a header
 * logo and a hint, whose confirm button hands the typed text to the listener.
 */
package com.eminayar.panter;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;

import com.eminayar.panter.interfaces.OnTextInputConfirmListener;

public class PanterDialog {

    private final AlertDialog.Builder builder;
    private final EditText input;

    public PanterDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        input = new EditText(context);
    }

    public PanterDialog setHeaderLogo(int drawable) {
        builder.setIcon(drawable);
        return this;
    }

    /** INPUT is the only type here; input() builds it. */
    public PanterDialog setDialogType(DialogType type) {
        return this;
    }

    public PanterDialog isCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public PanterDialog input(String hint, OnTextInputConfirmListener listener) {
        input.setHint(hint);
        builder.setView(input).setPositiveButton(android.R.string.ok,
                (dialog, which) -> listener.onTextInputConfirmed(input.getText().toString()));
        return this;
    }

    public void show() {
        builder.show();
    }
}
