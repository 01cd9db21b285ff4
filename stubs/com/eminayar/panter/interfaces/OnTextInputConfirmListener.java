/* Stand-in for the Panter dialog library, which no registry serves: receives the confirmed text. */
package com.eminayar.panter.interfaces;

public interface OnTextInputConfirmListener {
    void onTextInputConfirmed(String text);
}
