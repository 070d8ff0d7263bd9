/*
 * Draws a string one character at a time, wrapping at the padded width and stretching each wrapped
 * line so its last character ends at the right padding edge. layoutText computes one CharPosition
 * per character and caches the list until the width changes or a setter clears layoutValid.
 * onMeasure runs layoutText to get a wrap-content height, and onDraw runs it again with the real
 * width before painting each character at its stored spot. Styling is read from XML attributes in
 * the constructor, and the paint is built from those values afterwards.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cmic.mmnews.common.ui.R;

import java.util.ArrayList;

public class HotTopicTextView extends View {
    private Paint paint;
    private float textSize;
    private String text;
    private float lineSpace;
    private float charSpace;

    private int textColor;

    /**
     * Together with validLayoutWidth, this marks charPositions as matching the current text, size
     * and spacing at that width; setters that change glyph sizes or spacing clear it.
     */
    private boolean layoutValid;
    private int validLayoutWidth;
    /**
     * Holds one entry per character of text, in order, so index i in this list matches
     * text.charAt(i).
     */
    private ArrayList<CharPosition> charPositions;

    public HotTopicTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
        initPaint();
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HotTopicTextView);
        // The fallback 12 is used as raw pixels, because getDimension returns the default
        // unchanged when the attribute is absent.
        textSize = ta.getDimension(R.styleable.HotTopicTextView_textSize, 12);
        textColor = ta.getColor(R.styleable.HotTopicTextView_textColor, Color.BLACK);
        // This may be null when the attribute is absent; layoutText and onDraw check it with
        // TextUtils.isEmpty before use.
        text = ta.getString(R.styleable.HotTopicTextView_text);
        charSpace = ta.getDimension(R.styleable.HotTopicTextView_charSpace, 0);
        lineSpace = ta.getDimension(R.styleable.HotTopicTextView_lineSpace, 0);

        ta.recycle();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the height mode matters: an exact height uses the default measure, while AT_MOST
        // and UNSPECIFIED derive the height from the laid-out text.
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int desireWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int desiredHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

            layoutText(desireWidth);
            if (charPositions != null && charPositions.size() > 0) {
                // The height is the last character's top, which already includes the top padding,
                // plus one font height plus the bottom padding; e.g. top 40, font height 16 and
                // padding 4 give 60, which AT_MOST caps at the parent's limit and UNSPECIFIED uses
                // as is.
                float contentHeight = charPositions.get(charPositions.size() - 1).top + getFontHeight() + getPaddingBottom();
                desiredHeight = mode == MeasureSpec.AT_MOST ? (int) Math.min(desiredHeight, contentHeight) : (int) contentHeight;
            }
            setMeasuredDimension(desireWidth, desiredHeight);
        }
    }

    private void layoutText(int layoutWidth) {
        // Keeps the cached positions while layoutValid holds for the same width. Empty text, zero width or padding
        // wider than the width also leave any earlier positions untouched.
        if ((layoutValid && layoutWidth == validLayoutWidth) || TextUtils.isEmpty(text) || layoutWidth == 0 || layoutWidth - getPaddingLeft() - getPaddingRight() < 0) {
            return;
        }

        // No character may reach this right edge, and x starts at the left padding, so the usable
        // span is the width minus both paddings.
        int remainWidth = layoutWidth - getPaddingRight();

        charPositions = new ArrayList<CharPosition>();
        float currentPositionX = getPaddingLeft();
        float currentPositionY = getPaddingTop();
        int lineStart = 0;

        for (int i = 0; i < text.length(); ++i) {
            char ichar = text.charAt(i);
            // Each character is measured alone, so kerning between neighbours is ignored.
            float charWidth = paint.measureText(new char[]{ichar}, 0, 1);

            // In the first case the character itself would reach the edge, so it starts the next
            // line; e.g. with the edge at 100, x 90 and width 12 give 102, so it wraps.
            if (currentPositionX + charWidth >= remainWidth) {
                currentPositionX = getPaddingLeft() + charWidth + charSpace;
                currentPositionY += getFontHeight() + lineSpace;

                CharPosition chartPosition = new CharPosition(ichar, getPaddingLeft(), currentPositionY, charWidth);
                if (i == 0) {
                    // A first character too wide for the line would otherwise leave the first row
                    // empty, so only this entry moves back up; later characters stay on the
                    // advanced row.
                    chartPosition.top -= getFontHeight() + lineSpace;
                }
                charPositions.add(chartPosition);

                // Stretches the previous line, lineStart to i - 1; this is skipped when lineStart
                // equals i, which happens after the second case has already closed and stretched
                // that line.
                if (i > 0 && lineStart != i) {
                    CharPosition lastPosition = charPositions.get(i - 1);    //行末尾的space
                    justifyLine(charPositions, lineStart, i - 1, remainWidth - (lastPosition.left + lastPosition.width));
                }

                lineStart = i;
                continue;
            }

            // In the second case the character fits but the gap after it would not, so it ends the
            // current line; e.g. with the edge at 100, x 90, width 8 and spacing 4 give 102.
            if (currentPositionX + charWidth + charSpace >= remainWidth) {
                charPositions.add(new CharPosition(ichar, currentPositionX, currentPositionY, charWidth));
                //调整每个字符的space
                justifyLine(charPositions, lineStart, i, remainWidth - (currentPositionX + charWidth));

                // The next character starts a fresh line at the left padding.
                currentPositionX = getPaddingLeft();
                currentPositionY += getFontHeight() + lineSpace;
                lineStart = i + 1;

                continue;
            }
            charPositions.add(new CharPosition(ichar, currentPositionX, currentPositionY, charWidth));
            currentPositionX = currentPositionX + charWidth + charSpace;
        }

        // The last line never hits a wrap case, so it keeps plain left-aligned spacing; the cache
        // is recorded for this width.
        layoutValid = true;
        validLayoutWidth = layoutWidth;
    }

    // Spreads the leftover space evenly over the characters after the first one in the line
    private void justifyLine(ArrayList<CharPosition> positions, int start, int end, float extraSpace) {
        // Nothing happens when there is no leftover space or the line holds one character, which
        // also keeps the division below away from zero.
        if (!(extraSpace <= 0) && start != end) {
            // The first character stays put and the k-th after it moves k steps, so the last one
            // moves the whole extraSpace; e.g. start 0, end 4 and extra 8 give step 2 and shifts
            // of 2, 4, 6 and 8.
            float step = extraSpace / (end - start);
            float offset = step;
            int index = start + 1;
            while (index <= end) {
                positions.get(index).left += offset;
                index++;
                offset += step;
            }
            "".toString();
        }
    }

    private float getFontHeight() {
        if (paint == null) {
            return 0;
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // This is the full extent from the font's top metric to its bottom metric, used as the row
        // height before lineSpace is added.
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        return fontTotalHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Layout runs here with the real width because onMeasure skips it when the height is
        // exact; the cache avoids repeated work while the width stays the same.
        layoutText(getWidth());
        if (!TextUtils.isEmpty(text) && charPositions != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            for (int i = 0; i < text.length(); ++i) {
                char ichar = text.charAt(i);
                CharPosition charPosition = charPositions.get(i);
                // fontMetrics.top is negative, so subtracting it puts the baseline far enough
                // below the row's top for the tallest glyph to fit.
                canvas.drawText(new char[]{ichar}, 0, 1, charPosition.left, charPosition.top - fontMetrics.top, paint);
            }
        }
    }

    /**
     * Stores a character's top-left corner and measured width; justifyLine changes only left.
     */
    class CharPosition {
        float left;
        float top;
        float width;
        char character;

        public CharPosition(char character, float left, float top, float width) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.character = character;
        }
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        if (this.textSize != textSize) {
            // The paint is updated because layoutText measures every character with it.
            paint.setTextSize(textSize);
            this.textSize = textSize;
            layoutValid = false;
            requestLayout();
        }
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the text cannot be cleared through this setter.
        if (!TextUtils.isEmpty(text) && !text.equals(this.text)) {
            this.text = text;
            layoutValid = false;
            requestLayout();
        }
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        // Colour does not move characters, so only a redraw is requested and the cached layout is
        // kept.
        if (this.textColor != textColor) {
            paint.setColor(textColor);
            this.textColor = textColor;
            invalidate();
        }
    }

    public float getLineSpace() {
        return lineSpace;
    }

    public void setLineSpace(float lineSpace) {
        if (this.lineSpace != lineSpace) {
            this.lineSpace = lineSpace;
            layoutValid = false;
            requestLayout();
        }
    }

    public float getCharSpace() {
        return charSpace;
    }

    public void setCharSpace(float charSpace) {
        if (this.charSpace != charSpace) {
            this.charSpace = charSpace;
            layoutValid = false;
            requestLayout();
        }
    }
}
