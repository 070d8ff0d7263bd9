/*
 * Clips a RelativeLayout, background and children included, to a rounded rectangle. The setters
 * only store the mode and the radius. Each draw calls updatePath, which rebuilds the shared Path
 * when the size or radius has changed since the last build, and then clips the canvas to that path
 * around the normal drawing. A change made after layout shows only once something triggers a
 * redraw.
 */
package com.cmic.mmnews.common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.cmic.mmnews.common.utils.DisplayUtils;

public class RoundRectLayout extends RelativeLayout {
    // 0 不裁剪，1 四个角，2 左侧两角，3 顶部两角，4 右侧两角，5 底部两角
    private int roundMode = 1;

    /**
     * Reused by updatePath and draw; it is reset and refilled in place instead of being
     * reallocated on each frame.
     */
    private Path path;
    private int cornerRadius;

    /**
     * Width, height and radius of the current path. Only these three are compared to decide on a
     * rebuild, and they start at 0, so the first draw with a nonzero size or radius builds the
     * path.
     */
    private int lastWidth;
    private int lastHeight;
    private int lastRadius;

    public RoundRectLayout(Context context) {
        super(context);

        init();
    }

    public RoundRectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RoundRectLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    private void init() {
        // Alpha 0xB2 on black is about 70% opaque, and the clip in draw rounds this background
        // too.
        setBackgroundDrawable(new ColorDrawable(0xB2000000));
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);

        //  默认圆角3dp
        setCornerRadius((int) DisplayUtils.dpToPx(getContext(), 3));
    }

    public void setRoundMode(int roundMode) {
        this.roundMode = roundMode;
    }

    /**
     * Takes pixels. The new value reaches the path on the next draw, because it then differs from
     * lastRadius.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    private void updatePath() {
        if (getWidth() != lastWidth || getHeight() != lastHeight ||
                lastRadius != cornerRadius) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            lastRadius = cornerRadius;

            path.reset();
            // Radii list x,y pairs for top-left, top-right, bottom-right and bottom-left. So mode
            // 2 fills the first and last pairs, 3 the first two, 4 the middle two and 5 the last
            // two. A mode below 0 or above 5 leaves the path empty after reset, and clipping to an
            // empty path hides everything.
            switch (roundMode) {
                case 1: {
                    RectF rectF = new RectF(0, 0, lastWidth, lastHeight);
                    // 绘制圆角矩形的路径
                    path.addRoundRect(rectF, cornerRadius, cornerRadius, Path.Direction.CW);
                }
                break;
                case 2: {
                    RectF rectF = new RectF(0, 0, lastWidth, lastHeight);
                    float[] radii = {cornerRadius, cornerRadius,
                            0, 0,
                            0, 0,
                            cornerRadius, cornerRadius
                    };
                    path.addRoundRect(rectF, radii, Path.Direction.CW);
                }
                break;
                case 3: {
                    RectF rectF = new RectF(0, 0, lastWidth, lastHeight);
                    float[] radii = {cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            0, 0,
                            0, 0
                    };
                    path.addRoundRect(rectF, radii, Path.Direction.CW);
                }
                break;
                case 4: {
                    RectF rectF = new RectF(0, 0, lastWidth, lastHeight);
                    float[] radii = {0, 0,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius,
                            0, 0
                    };
                    path.addRoundRect(rectF, radii, Path.Direction.CW);
                }
                break;
                case 5: {
                    RectF rectF = new RectF(0, 0, lastWidth, lastHeight);
                    float[] radii = {0, 0,
                            0, 0,
                            cornerRadius, cornerRadius,
                            cornerRadius, cornerRadius
                    };
                    path.addRoundRect(rectF, radii, Path.Direction.CW);
                }
                break;
                default:
                    break;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Overriding draw rather than dispatchDraw puts the background under the same clip as the
        // children.
        if (roundMode != 0) {
            // Saving first and restoring to this count afterwards keeps the clip from affecting
            // later drawing on the same canvas.
            int checkPoint = canvas.save();

            updatePath();

            // 裁剪画布
            canvas.clipPath(path);

            super.draw(canvas);

            canvas.restoreToCount(checkPoint);
        } else {
            super.draw(canvas);
        }
    }

}
