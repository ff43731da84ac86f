/*
 * Stand-in for the maker's library (com.valrenex.library, not served), written from the app's calls:
 * a plain android.widget.TextView that layouts can inflate.
 */
package com.valrenex.library.customviews;

import android.content.Context;
import android.util.AttributeSet;

public class TextView extends android.widget.TextView {

    public TextView(Context context) {
        super(context);
    }

    public TextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
