/* Stand-in for the Panter dialog library, which no registry serves: the dialog types it is given. */
package com.eminayar.panter;

public enum DialogType {
    INPUT
}
