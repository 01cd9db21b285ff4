/*
 * Stand-in for the CuboidButton library, which no registry serves: a plain button that layout XML
 * can name.
 */
package com.cuboid.cuboidcirclebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CuboidButton extends Button {

    public CuboidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
