/*
 * Stand-in for the SimpleDialogFragment library, which no registry serves: a dialog that shows the
 * given title and message.
 */
package eltos.simpledialogfragment;

import android.app.Activity;
import android.app.AlertDialog;

public class SimpleDialog {

    private String title;
    private String msg;

    public static SimpleDialog build() {
        return new SimpleDialog();
    }

    public SimpleDialog title(String title) {
        this.title = title;
        return this;
    }

    public SimpleDialog msg(String msg) {
        this.msg = msg;
        return this;
    }

    public void show(Activity activity) {
        // Shows a plain AlertDialog, unlike the library's DialogFragment, so ShadowAlertDialog can
        // find it.
        new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show();
    }
}
