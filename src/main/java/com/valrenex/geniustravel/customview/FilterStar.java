package com.valrenex.geniustravel.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import org.apache.commons.lang3.StringUtils;

/**
 * A star-rating filter option: it shows its number of stars and is checked or unchecked by a tap.
 */
public class FilterStar extends CheckBox {

    private static final String STAR = "\u2605";

    public FilterStar(Context context) {
        super(context);
    }

    public FilterStar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberOfStars(int numberOfStars) {
        setText(StringUtils.repeat(STAR, numberOfStars));
    }
}
