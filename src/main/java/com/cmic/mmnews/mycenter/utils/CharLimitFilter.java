/*
 * On each edit, weighs the text that stays around the replaced range, then admits the new
 * characters one by one for as long as the total stays within maxLength.
 */
package com.cmic.mmnews.mycenter.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the text within maxLength, counting each Chinese character as two when cjkCountsTwo is
 * set; input that would go over is cut off.
 */
public class CharLimitFilter implements InputFilter {
    private final int maxLength;
    private final boolean cjkCountsTwo;

    public CharLimitFilter(int maxLength, boolean cjkCountsTwo) {
        this.maxLength = maxLength;
        this.cjkCountsTwo = cjkCountsTwo;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Length of dest without the range dstart to dend that the edit replaces.
        int length = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int keep = start;
        // Example: maxLength 10, cjkCountsTwo set, 7 units kept, two Chinese characters typed; the
        // first brings the total to 9, the second would make 11, so only the first is kept.
        while (keep < end && length + length(source, keep, keep + 1) <= maxLength) {
            length += length(source, keep, keep + 1);
            keep++;
        }
        // Returning null tells the framework to accept source unchanged.
        return keep == end ? null : source.subSequence(start, keep);
    }

    private int length(CharSequence text, int from, int to) {
        int length = 0;
        for (int i = from; i < to; i++) {
            char c = text.charAt(i);
            // Only characters from U+4E00 to U+9FA5 count double; every other char, emoji halves
            // included, counts one.
            length += cjkCountsTwo && c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
        }
        return length;
    }
}
