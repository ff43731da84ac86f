/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * a plain android.widget.EditText that layouts can inflate.
 */
package com.valrenex.library.customviews;

import android.content.Context;
import android.util.AttributeSet;

public class EditText extends android.widget.EditText {

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
