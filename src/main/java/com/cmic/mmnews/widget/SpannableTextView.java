/*
 * Text view that colors up to three parts of its XML text, each given as a text attribute and a
 * color attribute. parseAttributes reads the pairs once in the constructor, and applySpans colors
 * the first match of each part and replaces the text with the spanned copy. The one-argument
 * constructor skips this, and text set later through setText is shown without colors.
 */
package com.cmic.mmnews.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.StyleableRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.cmic.mmnews.logic.R;

public class SpannableTextView extends AppCompatTextView {
    /**
     * Read in parseAttributes and used only by applySpans during construction.
     */
    private int startColor, middleColor, endColor;

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(attrs);
    }

    public SpannableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(attrs);
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SpannableTextView);
        // Each part's text is read only when its color attribute exists; the matching color is
        // read right after.
        String startText = getTextIfColorSet(typedArray, R.styleable.SpannableTextView_tvColorStartText, R.styleable.SpannableTextView_tvColorStartTextColor);
        startColor = getColorAttr(typedArray, R.styleable.SpannableTextView_tvColorStartTextColor);
        String middleText = getTextIfColorSet(typedArray, R.styleable.SpannableTextView_tvColorMiddleText, R.styleable.SpannableTextView_tvColorMiddleTextColor);
        middleColor = getColorAttr(typedArray, R.styleable.SpannableTextView_tvColorMiddleTextColor);
        String endText = getTextIfColorSet(typedArray, R.styleable.SpannableTextView_tvColorEndText, R.styleable.SpannableTextView_tvColorEndTextColor);
        endColor = getColorAttr(typedArray, R.styleable.SpannableTextView_tvColorEndTextColor);
        // Every value has been copied out before recycle, since a recycled TypedArray must not be
        // read again.
        typedArray.recycle();
        // Spans are built only when the layout has already given the view text; otherwise the
        // attributes are read and dropped.
        if (getText() != null && !getText().equals("")) {
            String textStr = getText().toString();
            applySpans(textStr, startText, middleText, endText);
        }
    }

    private void applySpans(String textStr, String startText, String middleText, String endText) {
        SpannableString spannableString = new SpannableString(textStr);
        // A part is colored only when both its text and its color are set. An unset color leaves
        // that part's text empty.
        boolean inputStartTextAndColorValid = !startText.isEmpty();
        if (inputStartTextAndColorValid && textStr.contains(startText)) {
            ForegroundColorSpan startColorSpan = new ForegroundColorSpan(startColor);
            // indexOf finds only the first occurrence: with text "3 of 3" and start text "3", only
            // index 0 to 1 is colored.
            int startIndex = textStr.indexOf(startText);
            int endIndex = startIndex + startText.length();
            spannableString.setSpan(startColorSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        boolean inputMiddleTextAndColorValid = !middleText.isEmpty();
        if (inputMiddleTextAndColorValid && textStr.contains(middleText)) {
            ForegroundColorSpan middleColorSpan = new ForegroundColorSpan(middleColor);
            int middleStartIndex = textStr.indexOf(middleText);
            int middleEndIndex = middleStartIndex + middleText.length();
            spannableString.setSpan(middleColorSpan, middleStartIndex, middleEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        boolean inputEndTextAndColorValid = !endText.isEmpty();
        if (inputEndTextAndColorValid && textStr.contains(endText)) {
            ForegroundColorSpan endColorSpan = new ForegroundColorSpan(endColor);
            int endLocationIndex = textStr.indexOf(endText);
            int endEndIndex = endLocationIndex + endText.length();
            spannableString.setSpan(endColorSpan, endLocationIndex, endEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Replaces the plain text with the spanned copy. A part whose text is not found adds no
        // span, and the other parts are still colored.
        this.setText(spannableString);
    }

    private String getStringAttr(TypedArray typedArray, @StyleableRes int attrId) {
        if (typedArray.hasValue(attrId)) {
            return typedArray.getString(attrId);
        }
        // An absent attribute gives an empty string rather than null, which applySpans reads as a
        // part that is not set.
        return "";
    }

    private String getTextIfColorSet(TypedArray typedArray, @StyleableRes int textAttrId, @StyleableRes int colorAttrId) {
        if (typedArray.hasValue(colorAttrId)) {
            return getStringAttr(typedArray, textAttrId);
        }
        return "";
    }

    @ColorInt
    private int getColorAttr(TypedArray typedArray, @StyleableRes int attrId) {
        if (typedArray.hasValue(attrId)) {
            return typedArray.getColor(attrId, -1);
        }
        // -1 is returned when unset; that part's text is left empty by parseAttributes.
        return -1;
    }
}
