/*
 * Turns a list of tag strings into single-line TextViews and lays them out left to right, wrapping
 * into rows. onMeasure wraps the children, records each row's leftover width in rowOffsets and can
 * stop after maxRow rows. onLayout repeats the wrapping, shifts each row by its offset for the
 * chosen alignment, and records in index how many children fit in the allowed rows. rotateTags
 * then moves that many tags to the end of the list and rebuilds the children, so the next pass
 * shows the following ones. A click on a tag reports its displayed text to the OnTagClickListener.
 */
package com.cmic.mmnews.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmic.mmnews.common.ui.R;
import com.cmic.mmnews.common.ui.listener.ClickDebounceListener;
import com.cmic.mmnews.common.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A tag view group, include multiple tag item.
 */
public class TagGroup extends ViewGroup {

    /**
     * Text color used when neither the layout nor the style gives atg_textColor.
     */
    private final int defaultTextColor = Color.rgb(73, 193, 32);

    private final int unsetValue = -1;


    private final float defaultPaddingLeft = 0;
    private final float defaultPaddingTop = 5;
    private final float defaultPaddingRight = 5;
    private final float defaultPaddingBottom = 5;

    private final float defaultSpacing = 5;

    /**
     * Horizontal placement of each row, read in onLayout. 0 puts rows at the left, 1 shifts each
     * row by its whole leftover width, and any other value (2 by default) shifts it by half,
     * centering it.
     */
    private int alignment = 0x02;

    /**
     * The list last given to setTags(List), kept by reference, so rotateTags reorders the caller's
     * list in place.
     */
    private List<String> tags;

    private Drawable tagBackground;
    private int textColor;
    private float textSize;
    private int horizontalSpacing;
    private int verticalSpacing;
    private int horizontalPadding;
    private int verticalPadding;
    private int backgroundColor;

    /**
     * Forwards every tag click. The tag listener is looked up at click time, so it may be set
     * before or after setTags.
     */
    private TagClickDispatcher clickDispatcher = new TagClickDispatcher();

    private OnTagChangeListener tagChangeListener;

    private OnTagClickListener tagClickListener;


    class TagClickDispatcher implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Every child is a TextView made in setTags, so the cast holds. The reported text is
            // the rendered Html.fromHtml result, not the raw tag string.
            TextView tv = (TextView) v;
            if (null != tagClickListener) {
                tagClickListener.onTagClick(tv.getText().toString());
            }
        }
    }
    public TagGroup(Context context) {
        this(context, null);
    }
    public TagGroup(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.tagGroupStyle);
    }

    /**
     * Each value comes from the layout attributes, then from the style, and otherwise from the
     * defaults above. The spacing and padding defaults are raw pixel counts, not dp.
     */
    public TagGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagGroup, defStyle, 0);
        try {
            tagBackground = a.getDrawable(R.styleable.TagGroup_atg_background);
            textColor = a.getColor(R.styleable.TagGroup_atg_textColor, defaultTextColor);
            backgroundColor = a.getColor(R.styleable.TagGroup_atg_backgroundColor,
                    0);
            // Without the attribute, the text size stays 0.
            textSize = a.getDimensionPixelSize(R.styleable.TagGroup_atg_textSize, 0);
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.TagGroup_atg_horizontalSpacing,
                    (int) defaultSpacing);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.TagGroup_atg_verticalSpacing,
                    (int) defaultSpacing);
            horizontalPadding = a.getDimensionPixelSize(R.styleable.TagGroup_atg_horizontalPadding,
                    (int) defaultPaddingRight);
            verticalPadding = a.getDimensionPixelSize(R.styleable.TagGroup_atg_verticalPadding,
                    (int) defaultPaddingTop);
        } finally {
            a.recycle();
        }
    }

    /**
     * -1 means no row limit. Otherwise onMeasure stops measuring, and onLayout stops placing,
     * after maxRow rows.
     */
    private int maxRow = -1;
    /**
     * When above 0, onMeasure caps each tag's width so that this many tags and their gaps fill one
     * row. -1 or 0 leaves the widths uncapped.
     */
    private int minNumInLine = -1;

    public void setMaxRow(int maxRow){
        this.maxRow = maxRow;
    }
    public void setMinNumInLine(int minNumInLine){
        this.minNumInLine = minNumInLine;
    }
    /**
     * Set only by onLayout, when maxRow is set and that last row is reached. Otherwise it keeps
     * its previous value, starting at -1.
     */
    private int index = -1; //最终显示item序号, 序号0-maxIndex


    /**
     * Number of tags placed within the row limit by the latest layout that reached the last
     * allowed row, or -1.
     */
    public int getIndex(){
        return index;
    }

    /**
     * Leftover width of each row, in row order. onMeasure fills it and onLayout reads it to shift
     * rows for alignment.
     */
    private List<Integer> rowOffsets = new ArrayList<Integer>();
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.info(TagGroup.class, "onMeasure ");
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);

        int width = 0;
        int height = 0;
        int row = 0; // The row counter.
        int rowWidth = 0; // Calc the current row width.
        rowOffsets.clear();
        int childWidthMax = 0;
        // Width cap per tag. For example, width 1000, no padding, spacing 5 and minNumInLine 3
        // give (1000 - 10) / 3 = 330.
        if(minNumInLine > 0){
            childWidthMax = (widthSize - getPaddingLeft() - getPaddingRight() - (minNumInLine-1)*horizontalSpacing)/minNumInLine;
        }

        for (int i = 0, j = getChildCount(); i < j; i++) { // Foreach the child which item added before.
            View child = getChildAt(i);

            // A changed cap is measured again at once, so this pass already uses it.
            if(child instanceof TextView
                    && childWidthMax > 0 && ((TextView)child).getMaxWidth() != childWidthMax){
                ((TextView)child).setMaxWidth(childWidthMax);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
             }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The first row's height is the height of the latest child seen while still on row 0,
            // GONE children included. Each later row adds the height of the child that starts it,
            // not of its tallest child.
            if (row == 0) {
                height = childHeight + verticalSpacing; // Default the first line height to the height of the current first row item.
            }
            Logger.info(TagGroup.class, "widthSize " + widthSize + ", childWidth = " + childWidth + ", childHeight = " + childHeight);
            if (child.getVisibility() != GONE) {
                rowWidth += childWidth; // Add the item width to the current row.
                // rowWidth now holds the earlier items of this row, each followed by one spacing,
                // plus this child.
                if (rowWidth > widthSize - getPaddingLeft() - getPaddingRight()) { // If current row width is more than parents allow width, make a new row.
                    // Records the leftover width of the row just closed. rowWidth - childWidth is
                    // that row plus one trailing spacing, and adding the spacing back cancels it.
                    // For example, with width 300, no padding, spacing 5 and three 100px tags, the
                    // third tag gives 300 - 310 + 100 + 5 = 95, the free space after 100 + 5 +
                    // 100.
                    rowOffsets.add(widthSize - rowWidth + childWidth - getPaddingLeft() - getPaddingRight() + horizontalSpacing);
                    // With a limit, stops once the row being opened would be row maxRow (counting
                    // from 0), so height covers only maxRow rows. With maxRow 2, it stops on the
                    // wrap out of row 1.
                    if(maxRow != -1 && row + 1 > maxRow-1) {
                        break;//超出展示行的最后一行
                    }
                    height += childHeight + verticalSpacing; // Add the item height to the current height.
                    row++; // Make a new row.

                    // A last child that wraps forms a row on its own, so its offset is the width
                    // minus that child. In the example above, that is 300 - 100 = 200.
                    if(i == j -1){//最后一个item需要 加高度，跟新rowWidth, alignment理论不为0
                        rowOffsets.add(widthSize - childWidth - getPaddingLeft() - getPaddingRight());
                        rowWidth = childWidth;
                        break;
                    }

                    rowWidth =  childWidth; // Set the current row width to the width of current item width.

                }else if(rowWidth <= widthSize){
                    if(i == j -1){//最后一个item不需要换行
                        rowOffsets.add(widthSize - rowWidth - getPaddingLeft() - getPaddingRight());
                        break;
                    }
                }
                Logger.info(TagGroup.class, "i = " + i + ", height = " + height + ", rowWidth = " + rowWidth);
                // Only non-last visible items reach here, and each is followed by one spacing
                // before the next width is added.
                rowWidth += horizontalSpacing; // Add the margin (Horizontal direction) .
            }
        }

        // Every row added one spacing after itself, so removing one leaves spacing only between
        // rows.
        height -= verticalSpacing; // the last one view no need add margin(Vertical direction).
        height += getPaddingTop() + getPaddingBottom();

        // A single row takes only its content width. With two or more rows, the view takes the
        // whole offered width.
        if(row == 0){//不足一行，根据父容器控制
            width = getPaddingLeft() + getPaddingRight() + rowWidth;
        }else{
            width = widthSize;
        }
        Logger.info(TagGroup.class, "height = " + height);
        // An exact spec wins over the computed size on each axis. AT_MOST and UNSPECIFIED both use
        // the computed size, even when it is larger.
        setMeasuredDimension(specWidthMode == MeasureSpec.EXACTLY ? widthSize : width,
                specHeightMode == MeasureSpec.EXACTLY ? heightSize : height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Logger.info(TagGroup.class, "onDraw ");
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        Logger.info(TagGroup.class, "onLayout ");
        int row = 0; // The row counter.

        // The bounds are relative to this view, hence right - left and bottom - top.
        int parentLeft = getPaddingLeft();
        int parentRight = right - left - getPaddingRight();
        int parentTop = getPaddingTop();
        int parentBottom = bottom - top - getPaddingBottom();

        // Applies the same rule as the later rows to row 0: alignment 0 adds nothing, 1 adds the
        // full leftover width, and any other value adds half.
        int childLeft = parentLeft + (rowOffsets.size() > 0 ? alignment == 0 ? 0 : (alignment == 1 ? rowOffsets.get(row) : rowOffsets.get(row)/2) : 0);
        int childTop = parentTop;
        int maxChildHeight = 0;

        for (int i = 0, j = getChildCount(); i < j; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (child.getVisibility() != GONE) {
                if (childLeft + childWidth > parentRight) { // Judge is need make a new row.
                    row++;

                    int rowOffset = 0;
                    // A row with no recorded offset is not shifted.
                    if(row < rowOffsets.size()){
                        rowOffset = alignment == 0 ? 0 : (alignment == 1 ? rowOffsets.get(row) : rowOffsets.get(row)/2);
                    }
                    childLeft = parentLeft + rowOffset;
                    // The next row starts below the tallest child of the previous row plus the
                    // vertical spacing.
                    childTop += maxChildHeight + verticalSpacing;
                    maxChildHeight = childHeight;
                } else {
                    maxChildHeight = Math.max(maxChildHeight, childHeight);
                }
                // Each child placed on the last allowed row sets index to one past itself, so
                // index ends as the count of children shown. For example, maxRow 2 with children 3
                // and 4 on row 1 gives 5.
                if(maxRow != -1 && row == maxRow - 1){//最后一行
                    this.index = i+1;
                }else if(maxRow != -1 && row > maxRow - 1){
                    // Children from row maxRow on are not laid out, and the pass ends here.
                    return;//超出展示行
                }
                Logger.info(TagGroup.class, "onlayout i " + i + ", rows = " + row + ", height = " + childHeight + ", childTop = " + childTop);
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                childLeft += childWidth + horizontalSpacing;
            }
        }
    }

    /**
     * Needs a non-null list. The list itself is kept for rotateTags.
     */
    public void setTags(List<String> tagList){
        this.tags = tagList;
        Logger.info(TagGroup.class, "tagList = " + tagList.size());
        setTags(tagList.toArray(new String[tagList.size()]));
    }

    /**
     * Moves the first index tags to the end and rebuilds the children. For example, [a, b, c, d,
     * e] with index 3 becomes [d, e, a, b, c].
     */
    public void rotateTags(){
        Logger.info(TagGroup.class, "tagList = " + (tags == null ? 0 : tags.size()) + ", mIndex = " + this.index);
        // Runs only after a limited layout has set index, and only while the list still holds at
        // least that many tags.
        if(tags != null && this.index > 0 && tags.size()>=this.index){
            List<String>tmpList = new ArrayList<String>();
            int i = 0;
            for (Iterator<String> iterator = tags.iterator(); iterator.hasNext(); ) {
                String tag = iterator.next();
                // Null entries stay in place but still count toward index. The list must support
                // removal through its iterator.
                if(tag!= null && i < this.index){
                    tmpList.add(tag);
                    iterator.remove();
                }
                i++;
            }

            if(!tmpList.isEmpty()){
                tags.addAll(tmpList);
                setTags(tags.toArray(new String[tags.size()]));
                // The new children need a fresh measure and layout, which recompute rowOffsets and
                // index.
                requestLayout();
                invalidate();
                Logger.info(TagGroup.class, "refresh");
            }
        }
    }

    /**
     * Replaces every child with one new TextView per string, in order. Each string is parsed as
     * HTML.
     */
    private void setTags(String... tags) {

        removeAllViews();

        for (String str : tags) {
            TextView tv = new TextView(getContext());
            tv.setText(Html.fromHtml(str));

            if (tagBackground != null) {
                // Each tag gets its own Drawable instance built from the shared constant state.
                // One instance holds a single set of bounds and callback, so it cannot back
                // several views.
                tv.setBackground(tagBackground.getConstantState().newDrawable());
            }

            // A non-transparent atg_backgroundColor replaces any drawable set just above.
            if (backgroundColor != Color.TRANSPARENT) {
                tv.setBackgroundColor(backgroundColor);
            }

            // textSize is already in pixels, from getDimensionPixelSize.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

            tv.setTextColor(textColor);
            // Single line with an end ellipsis, so a tag wider than the minNumInLine cap is cut
            // rather than wrapped.
            tv.setSingleLine();
            tv.setEllipsize(android.text.TextUtils.TruncateAt.END);

            tv.setOnClickListener(new ClickDebounceListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != clickDispatcher) {
                        clickDispatcher.onClick(v);
                    }
                }
            }));

            addView(tv);
        }
    }

    /**
     * Sets the alignment used by the next layout: 0 left, 1 right, and other values centered. No
     * relayout is requested here.
     */
    public void setAlginHorizontal(int alginMode){
        this.alignment = alginMode;
    }

    /**
     * Set tag change listener.
     *
     * @param listener tag change listener.
     */
    public void setOnTagChangeListener(OnTagChangeListener listener) {
        tagChangeListener = listener;
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children inflated from XML get this group's own LayoutParams type.
        return new TagGroup.LayoutParams(getContext(), attrs);
    }

    /**
     * Set tag click listener.
     *
     * @param listener click listener.
     */
    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * Register a callback to be invoked when the tag is changed.
     */
    public interface OnTagChangeListener {


    }

    /**
     * Register a callback to be invoked when the tag is clicked.
     */
    public interface OnTagClickListener {
        /**
         * Called when tag is clicked.
         *
         * @param text Content text.
         */
        void onTagClick(String text);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        Logger.info(TagGroup.class, "onWindowFocusChanged");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        Logger.info(TagGroup.class, "onWindowVisibilityChanged");
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.info(TagGroup.class, "onAttachedToWindow");
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info(TagGroup.class, "onDetachedFromWindow");
    }
}
