/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * a plain android.widget.Button that layouts can inflate.
 */
package com.valrenex.library.customviews;

import android.content.Context;
import android.util.AttributeSet;

public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
