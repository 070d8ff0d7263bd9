/*
 * Text view that draws a 1 dp orange line under each line of its text, after the normal text has
 * been drawn. Each draw finds line end indices by measuring growing prefixes of the text.
 * drawUnderlines then places one stroke per line below the baseline taken in onMeasure, skipping
 * the first two characters of the first line.
 */
package com.cmic.mmnews.hot.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class UnderLineText extends AppCompatTextView {
    private Paint textPaint;
    private Paint strokePaint;
    private int textWidth;
    private float textMeasuredWidth;
    private int textLength;
    private float charWidth;
    private int charsPerLine;
    private int lineCount;
    private int baselineY;
    private int lineHeight;
    private float density;
    private List<Integer> lineBreaks;
    public UnderLineText(Context context) {
        super(context);
        initPaints();
    }

    public UnderLineText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public UnderLineText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        textPaint = getPaint();
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.parseColor("#f98422"));
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
        // Read once, at construction; it spaces each underline after the first.
        lineHeight = getLineHeight();
        density = getResources().getDisplayMetrics().density;
        lineBreaks = new ArrayList<>();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //得到控件所绘制文字部分最后的Y坐标
        baselineY = (int) (getBaseline() + 3  * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Breaks are recomputed on every draw, so they follow the current text and width.
        computeLineBreaks();

        drawUnderlines(canvas);
    }

    private void computeLineBreaks() {
        // 获取宽度
        textWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // 获取字体宽度
        textMeasuredWidth = textPaint.measureText(getText().toString());
        // 获取字数长度
        textLength = getText().length();
        // 获取每个字的宽度（粗略测算，因为标点符号有宽窄之分）
        charWidth = textMeasuredWidth / textLength;
        // 一条线中可以容纳的字长度
        charsPerLine = (int) (textWidth  / charWidth);
        // 记录总行数
        lineCount = (int) (textMeasuredWidth / textWidth);

        lineBreaks.clear();
        int end = 1;
        int start = 0;
        try {
            // Each entry is the exclusive end index of a line. With width 100 and seven characters
            // of 30 px each, the prefix first exceeds 100 at 4 and again at 7 characters, giving
            // [3, 6, 7]. The end - 1 > start check makes a single too-wide character its own line;
            // without it, start would never advance. Empty text adds nothing.
            while (end <= textLength) {
                //measureText方法返回的是所有字符的宽度
                float v = textPaint.measureText(getText().toString(), start, end);
                if (v > textWidth && end - 1 > start) {
                    // 超出预设长度，从断行处重新测量
                    lineBreaks.add(end - 1);
                    start = end - 1;
                    continue;
                }
                if (end == textLength) {
                    lineBreaks.add(textLength);
                }
                end++;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void drawUnderlines(Canvas canvas) {
        try {
            for (int i = 0; i <= lineBreaks.size() - 1; i++) {
                int start;//画下划线起点
                int stop;//画下划线尾点
                //首行单独处理
                if (i == 0) {
                        // The first underline starts after the width of the first two characters.
                        // Text shorter than two characters makes measureText throw, and the catch
                        // ends drawing with no line.
                        start = (int) (textPaint.measureText(getText().toString(), 0, 2)
                                        + getPaddingLeft());
                        stop = (int) textPaint.measureText(getText().toString(), 2, lineBreaks.get(0))
                                        + start;
                        canvas.drawLine(start, baselineY, stop, baselineY, strokePaint);
                }
                else {
                    stop = (int) (textPaint.measureText(getText(), lineBreaks.get(i - 1), lineBreaks.get(i))
                                    + getPaddingLeft());
                    // Later lines start at the left padding and end at their own measured width,
                    // each one lineHeight below the one before.
                    canvas.drawLine(getPaddingLeft(), baselineY + lineHeight * i, stop, baselineY + lineHeight * i, strokePaint);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
