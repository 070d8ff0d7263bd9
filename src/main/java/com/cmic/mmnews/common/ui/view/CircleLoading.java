/*
 * Draws a small filled circle with a border arc that animates through loading: a 300 ms sweep to a
 * half ring, a spin while work continues, and a final sweep that closes the ring, after which the
 * fill takes the border color. startLoading, finishLoading and reset drive a state machine with
 * three states (normal, running and pause); animator callbacks read that state to pick the next
 * animation, so the state must change before an animator is cancelled. onMeasure sizes the view
 * from the radius, gap and border and builds the rectangles that onDraw uses, and optional
 * free-flow text, shown only under one LayoutConfig combination, shifts the circle left and is
 * drawn to its right.
 */
package com.cmic.mmnews.common.ui.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.cmic.mmnews.LayoutConfig;
import com.cmic.mmnews.common.ui.R;
import com.cmic.mmnews.common.utils.DisplayUtils;

/**
 * Desc: 圆形loading View
 */
public class CircleLoading extends View {
    /**
     * 圆的半径
     */
    private float radius;

    /**
     * 外圈边框线的宽度
     */
    private float borderWidth;

    /**
     * 圆点和边框的距离
     */
    private float borderDistance;

    /**
     * 圆的填充颜色
     */
    private int circleColor;

    /**
     * 圆的边框线的颜色
     */
    private int borderColor;

    /**
     * 圆的填充画笔
     */
    private Paint fillPaint;

    /**
     * 圆的边框画笔
     */
    private Paint strokePaint;

    /**
     * 字体绘制画笔
     */
    private Paint textPaint;

    /**
     * 字体的宽度
     */
    private float textWidth;

    /**
     * 免流文本内容
     */
    private String freeFlowText;

    /**
     * 绘制边框的矩形范围
     */
    private RectF arcRect;

    /**
     * 无文字时边框的矩形范围
     */
    private RectF circleRect;

    /**
     * 弧线起始角度
     */
    private float arcStartAngle = -90;

    /**
     * 弧线扫过的角度
     */
    private float sweepAngle = 0;

    /**
     * 最大的扫过角度
     */
    private float maxSweepAngle = 180;

    /**
     * 进度动画
     */
    private ValueAnimator progressAnimator;

    /**
     * 转圈动画
     */
    private ValueAnimator rotateAnimator;

    /**
     * 动画完成的监听
     */
    private OnFinishListener onFinishListener;

    /**
     * 转圈时候的起始角度
     */
    private float startAngle;

    /**
     * 初始化状态
     */
    private final static int STATE_NORMAL = 0;

    /**
     * 进行状态
     */
    private final static int STATE_RUNNING = 1;

    /**
     * 暂停状态
     */
    private final static int STATE_PAUSE = 2;

    /**
     * 当前的状态
     */
    private int state = STATE_NORMAL;

    /**
     * 是否完成
     */
    private boolean finished = false;

    /**
     * 中心点位置
     */
    private int centerX;
    private int centerY;


    /**
     * 有文字时边框的矩形范围
     */
    private RectF textRect;

    public CircleLoading(Context context) {
        this(context, null);
    }

    public CircleLoading(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // In AT_MOST mode the size is computed from the circle; other modes keep the spec size,
        // and the centre is half of whatever results.
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        centerX = width / 2;
        centerY = height / 2;
        float circleLeft = centerX - radius - borderDistance;
        float circleTop = centerY - radius - borderDistance;
        float circleRight = centerX + radius + borderDistance;
        float circleBottom = centerY + radius + borderDistance;
        // circleRect is a square of side 2(radius + borderDistance) around the centre; with the
        // defaults at density 2 (radius 14, gap 4) it spans 36 px.
        circleRect = new RectF(circleLeft, circleTop, circleRight, circleBottom);
        updateTextRect(centerX, centerY, radius, borderDistance);
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(width,
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * Same size as circleRect but moved left by half the text width, matching where
     * prepareDrawArea puts the circle when text is shown. With centre 40 and textWidth 31.6, the
     * int cast binds before the division, so textX = 40 - 15 = 25. The rect stays null when the
     * text is empty.
     */
    private void updateTextRect(int centerX, int centerY, float radius, float borderDistance) {
        if (!TextUtils.isEmpty(freeFlowText)) {
            int textX = centerX - (int) textWidth / 2;
            float textLeft = textX - radius - borderDistance;
            float textRight = textX + radius + borderDistance;
            float textTop = centerY - radius - borderDistance;
            float textBottom = centerY + radius + borderDistance;
            textRect = new RectF(textLeft, textTop, textRight, textBottom);
        }
    }

    private int measureWidth(int widthMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST) {
            int leftPadding = getPaddingLeft();
            int rightPadding = getPaddingRight();
            // With the defaults at density 2 this is 28 + 8 + 4 = 40 px plus horizontal padding.
            width = (int) (leftPadding + radius * 2 + borderDistance * 2 + borderWidth * 2 + rightPadding);
            // The text widens the view only under the same condition prepareDrawArea uses to draw
            // it, so the two checks must stay in step for the text to fit its space.
            if (!TextUtils.isEmpty(freeFlowText)
                    && LayoutConfig.getInstance().getMaxCount() == 1
                    && LayoutConfig.getInstance().getSelectedIndex() == 0
                    && LayoutConfig.getInstance().getItemCount() == 1
                    && LayoutConfig.getInstance().getItemWidth() == 1) {
                width += (int) textWidth;
            }
        }
        return width;
    }

    private int measureHeight(int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.AT_MOST) {
            int topPadding = getPaddingTop();
            int bottomPadding = getPaddingBottom();
            // The height never includes the text, which is drawn on the circle's centre line.
            height = (int) (topPadding + radius * 2 + borderDistance * 2 + borderWidth * 2 + bottomPadding);
        }
        return height;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // finished is set only when the closing sweep ends, so the border-colored fill appears
        // only after finishLoading has run its final animation.
        if (state == STATE_PAUSE && finished) {
            // 完成后圆的填充色设为边框颜色
            fillPaint.setColor(borderColor);
        } else {
            fillPaint.setColor(circleColor);
        }

        // 准备绘制区域
        prepareDrawArea(canvas);

        // 画圆
        canvas.drawCircle(centerX, centerY, radius, fillPaint);

        // 画边框弧线
        canvas.save();
        // arcRect was just chosen by prepareDrawArea; the arc starts at arcStartAngle, where -90
        // is twelve o'clock, and covers sweepAngle degrees, from 0 up to 360.
        canvas.drawArc(arcRect, arcStartAngle, sweepAngle, false, strokePaint);
        canvas.restore();
    }

    /**
     * 准备绘制区域
     *
     * @param canvas 画布
     */
    private void prepareDrawArea(Canvas canvas) {
        if (!TextUtils.isEmpty(freeFlowText)
                && LayoutConfig.getInstance().getMaxCount() == 1
                && LayoutConfig.getInstance().getSelectedIndex() == 0
                && LayoutConfig.getInstance().getItemCount() == 1
                && LayoutConfig.getInstance().getItemWidth() == 1) {
            // 有免流文本且满足配置条件时，圆左移并在右侧绘制文字
            centerX = canvas.getWidth()/2 - (int)textWidth/2;

            // textRect exists whenever the text is non-empty, which this branch requires, so it is
            // set here.
            arcRect = textRect;
            // The rect is 2(radius + borderDistance) wide, so centerX plus half of it is the
            // rect's right edge, and the text starts 5 dp past it.
            float textX = centerX + (textRect.right - textRect.left) / 2 + DisplayUtils.dpToPx(getContext(), 5);
            // Ascent is negative, so subtracting the mean of descent and ascent from centerY puts
            // the baseline where the text's vertical middle sits on the circle's centre.
            int textY = (int) (centerY - (textPaint.descent() + textPaint.ascent()) / 2);
            canvas.drawText(freeFlowText, textX, textY, textPaint);
        } else {
            // 否则直接居中绘制控件
            centerX = canvas.getWidth() / 2;
            arcRect = circleRect;

        }
    }

    /**
     * 初始化属性
     *
     * @param attrs 属性集合
     */
    private void initAttributes(AttributeSet attrs) {
        float density = getResources().getDisplayMetrics().density;
        // Built-in sizes in dp, replaced by any matching XML attributes below.
        radius = 7 * density;
        borderWidth = 1 * density;
        borderDistance = 2 * density;
        circleColor = Color.parseColor("#bdbdbd");
        borderColor = Color.parseColor("#f65913");

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CircleLoading);
        radius = typedArray.getDimension(R.styleable.CircleLoading_circleRadius, radius);
        borderWidth = typedArray.getDimension(R.styleable.CircleLoading_circleBorder, borderWidth);
        borderDistance = typedArray.getDimension(R.styleable.CircleLoading_borderDistance, borderDistance);
        circleColor = typedArray.getColor(R.styleable.CircleLoading_circleColor, circleColor);
        borderColor = typedArray.getColor(R.styleable.CircleLoading_borderColor, borderColor);
        freeFlowText = typedArray.getString(R.styleable.CircleLoading_freeFlowText);
        typedArray.recycle();

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(circleColor);
        fillPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(borderColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(borderWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DisplayUtils.spToPx(getContext(), 10));
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.free_flow_text_color));
        // textWidth includes a 5 dp gap and is 0 without text, so measuring and drawing add
        // nothing in that case.
        textWidth = TextUtils.isEmpty(freeFlowText) ? 0 : textPaint.measureText(freeFlowText) + DisplayUtils.dpToPx(getContext(), 5);

    }

    /**
     * 开始一个进度动画
     */
    private void startProgressAnimation() {
        progressAnimator = ValueAnimator.ofFloat(0, 1);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Grows the arc from 0 to maxSweepAngle, 180 degrees, giving a half ring over 300
                // ms.
                sweepAngle = value * maxSweepAngle;
                invalidate();
            }
        });
        progressAnimator.setDuration(300);
        progressAnimator.start();
        // The listener is added after start(), so it misses onAnimationStart but still gets the
        // later end or cancel callback.
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared so that finishLoading does not cancel an animator that has already
                // ended. Rotation then takes over while loading is still running.
                progressAnimator = null;
                // cancel() reports onAnimationCancel and then onAnimationEnd; because
                // finishLoading sets the pause state first, a cancelled progress run starts the
                // closing sweep and not rotation.
                if (state == STATE_RUNNING) {
                    startRotateAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // The closing sweep always begins at 180 degrees, so a progress run cancelled at
                // 90 degrees draws 180 on its next frame.
                startSweepAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 开始转圈动画
     */
    private void startRotateAnimation() {
        // Rotation keeps the half ring and moves its start. startAngle holds the angle when
        // rotation began, and each repeat restarts the value at 0, which continues smoothly
        // because 360 degrees lands on the same place.
        startAngle = arcStartAngle;
        rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                arcStartAngle = startAngle + value;
                invalidate();
            }
        });
        rotateAnimator.setDuration(300);
        // The first run plus 10000 repeats at 300 ms each give about 50 minutes of spinning unless
        // finishLoading or reset cancels it.
        rotateAnimator.setRepeatCount(10000);
        rotateAnimator.start();
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                startSweepAnimation();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * 开始结束动画
     */
    private void startSweepAnimation() {
        ValueAnimator sweepAnimator = ValueAnimator.ofFloat(0, 1);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                // Maps 0..1 to 180..360 degrees, closing the ring from where the half ring left
                // off.
                sweepAngle = (1 + value) * maxSweepAngle;
                invalidate();
            }
        });
        sweepAnimator.setDuration(300);
        sweepAnimator.start();
        sweepAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // invalidate only schedules a redraw, so that draw sees finished already true and
                // fills with the border color.
                invalidate();
                if (onFinishListener != null) {
                    onFinishListener.onFinish();
                }
                finished = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    /**
     * Loading starts only from the normal state; calls while running or paused are ignored until
     * reset.
     */
    public void startLoading() {
        if (state == STATE_NORMAL) {
            state = STATE_RUNNING;
            finished = false;
            startProgressAnimation();

        }

    }

    /**
     * Ignored before startLoading. The listener is stored before cancelling because cancelling
     * starts the closing sweep, whose end calls it.
     */
    public void finishLoading(OnFinishListener listener) {
        if (state != STATE_NORMAL) {
            state = STATE_PAUSE;
            onFinishListener = listener;
            if (progressAnimator != null && progressAnimator.isRunning()) {
                progressAnimator.cancel();
            }
            if (rotateAnimator != null && rotateAnimator.isRunning()) {
                rotateAnimator.cancel();
            }

        }
    }

    /**
     * Returns to the starting geometry so that startLoading can run again.
     */
    public void reset() {
        if (state != STATE_NORMAL) {
            state = STATE_NORMAL;
            arcStartAngle = -90;
            sweepAngle = 0;
            maxSweepAngle = 180;
            finished = false;
            if (progressAnimator != null) {
                // Listeners are removed before cancel so the cancel callbacks do not start a
                // closing sweep or reach the finish listener.
                progressAnimator.removeAllListeners();
                progressAnimator.cancel();
            }
            if (rotateAnimator != null) {
                rotateAnimator.removeAllListeners();
                rotateAnimator.cancel();
            }
            progressAnimator = null;
            rotateAnimator = null;
            // Redraws an empty arc with the normal fill color, since finished is false again.
            invalidate();

        }
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
