/*
 * Slider puzzle captcha: an image on top, with a seek bar and tip text in a row beneath it.
 * setImageUrl loads the picture through Fresco. Once the final image is set, the next onDraw of
 * the inner image view picks a random piece outline, cuts that piece from the disk-cached file and
 * enables the bar. Dragging moves the piece sideways via progressOffset. On release the offset is
 * compared with the cutout's left edge within a tolerance. The listener then hears true after a
 * shimmer animation, or false at once.
 */
package com.cmic.mmnews.mycenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmic.mmnews.common.utils.LogUtils;
import com.cmic.mmnews.common.utils.ScreenUtils;
import com.cmic.mmnews.mycenter.R;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;

@NBSInstrumented
public class CaptchaVerify extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private String logTag = CaptchaVerify.class.getSimpleName();
    /**
     * Also the key for reading the downloaded file back from Fresco's main disk cache.
     */
    private String imageUrl;

    /**
     * 比较误差
     */
    private float tolerance;

    private SimpleDraweeView imageView;
    private SeekBar seekBar;
    private TextView tipView;

    /**
     * Semi-transparent black fill that darkens the hole where the piece was cut out.
     */
    private Paint shadowPaint;
    /**
     * Shared by the steps of getSwipeBitmap, which changes its transfer mode between draws.
     */
    private Paint swipePaint;
    /**
     * Paint for the alpha-only silhouette; it keeps its defaults, so the silhouette is drawn in
     * opaque black.
     */
    private Paint alphaPaint;
    /**
     * 正在进行动画中
     */
    private boolean animating;
    /**
     * 闪光动画绘制路径
     */
    private Path shimmerPath;
    /**
     * 闪光动画画笔
     */
    private Paint shimmerPaint;
    /**
     * 闪光动画偏移量
     */
    private int shimmerOffset;

    /**
     * 切面路径
     */
    private Path swipePath;
    /**
     * 切面影子bitmap
     */
    private Bitmap shadowBitmap;

    /**
     * 切片bitmap
     */
    private Bitmap swipeBitmap;
    /**
     * 切面rect
     */
    private Rect blockRect;

    /**
     * 切面size
     */
    private int blockSize;

    /**
     * 滑块移动的offset
     */
    private int progressOffset;
    /**
     * May stay null, in which case both success and failure go unreported.
     */
    private MatchResultListener resultListener;
    private int seekBarMarginTop;
    private int seekBarHeight;
    /**
     * false means a new image has arrived and still needs a puzzle; onDraw sets it back to true as
     * it prepares one, so preparation runs once per image.
     */
    private boolean imageLoaded = true;

    /**
     * readAttributes must run first because setupSeekBar and setupTipView size themselves from its
     * values, and both views must exist before buildLayout adds them.
     */
    public CaptchaVerify(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setupSeekBar();
        setupTipView();
        addImageView();
        buildLayout();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CaptchaVerify);
        // Both attributes default to 0 pixels; a zero height leaves the seek bar's own height in
        // place.
        seekBarHeight = (int) typedArray.getDimension(R.styleable.CaptchaVerify_seekBarHeight, 0);
        seekBarMarginTop = (int) typedArray.getDimension(R.styleable.CaptchaVerify_seekBarMarginTop, 0);
        typedArray.recycle();
    }

    private void addImageView() {
        if (null != imageView) {
            removeView(imageView);
            imageView = null;
        }
        imageView = new CaptchaImageView(getContext());
        // Height 0 with weight 1 lets the image take all the vertical space the seek-bar row
        // leaves over.
        LinearLayout.LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                0
        );
        layoutParams.weight = 1;
        imageView.setLayoutParams(layoutParams);

        int radius = (int) ScreenUtils.dpToPx(getContext(), 3);
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(radius, radius, radius, radius);
        imageView.getHierarchy().setRoundingParams(roundingParams);
        // Index 0 keeps the image above the seek-bar row whatever the add order.
        addView(imageView, 0);
    }

    private void setupSeekBar() {
        seekBar = new SeekBar(getContext());
        // RelativeLayout params because the bar's parent is the RelativeLayout made in
        // buildLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = seekBarMarginTop;
        seekBar.setLayoutParams(layoutParams);
        seekBar.setThumb(getResources().getDrawable(R.drawable.bg_captcha_seekbar_thumb));
        seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.bg_captcha_seekbar_progress));
        if (0 != seekBarHeight) {
            forceSeekBarHeight();
        }
        // Horizontal padding is cleared so the track spans the full width, which onDraw later uses
        // as the progress range.
        seekBar.setPadding(0, seekBar.getPaddingTop(), 0, seekBar.getPaddingBottom());
        // Without this the track is drawn with a gap around the thumb.
        seekBar.setSplitTrack(false);
        seekBar.setOnSeekBarChangeListener(this);
        // Stays disabled until a piece has been prepared.
        seekBar.setEnabled(false);
    }

    private void setupTipView() {
        tipView = new TextView(getContext());
        tipView.setTextColor(getResources().getColor(R.color.red_ff776e));
        tipView.setTextSize(16);
        tipView.setText("拖动滑块完成拼图");
        tipView.setPadding(0, seekBarHeight / 5, 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which centres the tip in the row over the seek bar.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
        tipView.setLayoutParams(layoutParams);
    }

    private void forceSeekBarHeight() {
        try {
            seekBar.setMinimumHeight(seekBarHeight);
            // SeekBar's superclass chain is AbsSeekBar and then ProgressBar, whose mMaxHeight caps
            // the drawn height; raising it lets the bar grow to seekBarHeight. If reflection
            // fails, the error is printed and only the minimum height applies.
            Field field = seekBar.getClass().getSuperclass().getSuperclass().getDeclaredField("mMaxHeight");
            field.setAccessible(true);
            field.set(seekBar, seekBarHeight);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildLayout() {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        LayoutParams relativeLayoutPM = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        relativeLayout.addView(seekBar);
        relativeLayout.addView(tipView);
        relativeLayout.setLayoutParams(relativeLayoutPM);
        addView(relativeLayout);
    }

    /**
     * 设置滑块距离图片的距离
     */
    public void setSeekBarMarginTop(int seekBarMarginTop) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        // Unlike the XML attribute, this value is taken in sp and converted, e.g. 10 becomes 20 px
        // at a scaled density of 2.
        layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, seekBarMarginTop, getResources().getDisplayMetrics());
        seekBar.setLayoutParams(layoutParams);
    }

    private void initPaints() {
        // Piece size is 32 sp and tolerance 3 dp, which at density 3 with default font scale gives
        // 96 px and 9 px.
        blockSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics());
        tolerance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        shadowPaint.setColor(0x77000000);

        swipePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        swipePaint.setColor(0xffffffff);

        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        swipePath = new Path();

        // 以view的高度为基准，宽度任意设置
        shimmerPaint = new Paint();
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        // The shader fades from transparent to translucent white along a diagonal, sized to the
        // image height read at this point.
        shimmerPaint
                .setShader(new LinearGradient(0, 0, w / 2 * 3, imageView.getHeight(), new int[]{0x00FFFFFF, 0x88FFFFFF}, new float[]{0f, 0.5f}, Shader.TileMode.MIRROR));
        // A parallelogram w wide whose bottom edge is shifted w/2 to the right, spanning the
        // image's full height, so the image must be laid out before this runs.
        shimmerPath = new Path();
        shimmerPath.moveTo(0, 0);
        shimmerPath.rLineTo(w, 0);
        shimmerPath.rLineTo(w / 2, imageView.getHeight());
        shimmerPath.rLineTo(-w, 0);
        shimmerPath.close();
    }

    private void startSuccessAnimation() {
        // Counts down from 100 dp past the image width to 0, sweeping the shimmer band leftward
        // across the image in 500 ms.
        ValueAnimator animator = ValueAnimator.ofInt(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics())
                        + imageView.getWidth(), 0);

        animator.setDuration(500);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.addUpdateListener(animation -> {
            shimmerOffset = (int) animation.getAnimatedValue();
            imageView.invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Success is reported only once the sweep ends, and the bar is enabled again after
                // that.
                if (null != resultListener) {
                    resultListener.onMatchResult(CaptchaVerify.this, true);
                }
                animating = false;
                seekBar.setEnabled(true);
            }
        });
        animator.start();
    }

    public void setImageUrl(String imageUrl) {
        // Reset first so a flag left pending from an earlier image cannot start preparation
        // against this URL before the new image arrives.
        imageLoaded = true;
        tipView.setVisibility(View.VISIBLE);
        BaseControllerListener imageListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                // Cleared here, then invalidate schedules the onDraw that builds the puzzle;
                // drawing happens on a later frame, after imageUrl has been stored below.
                imageLoaded = false;
                imageView.invalidate();
                LogUtils.log(logTag, "onFinalImageSet");
            }
        };
        AbstractDraweeController drawableController =
                Fresco.newDraweeControllerBuilder().setControllerListener(imageListener)
                        .setUri(Uri.parse(imageUrl))
                        .build();
        imageView.setController(drawableController);
        this.imageUrl = imageUrl;
        // Clears any piece from the previous image and disables the bar until the new one is
        // ready.
        reset();
    }

    private void prepareCaptcha() {
        // The outline must exist before getSwipeBitmap fills it.
        generateCutout();
        try {
            swipeBitmap = getSwipeBitmap();
            shadowBitmap = swipeBitmap.extractAlpha();
        } catch (Exception e) {
            // The image is not in Fresco's disk cache (yet): the bitmaps stay null, and onDraw shows
            // the image without a piece instead of crashing.
            LogUtils.logException(CaptchaVerify.class, e);
        }
        // The piece starts with its bounding box at the left edge of the image.
        progressOffset = 0;
    }

    /**
     * 随机生成切片路径
     */
    private void generateCutout() {
        // Before layout there is nothing to size against, and blockRect keeps its previous value.
        if (0 == imageView.getWidth() || 0 == imageView.getHeight()) {
            return;
        }

        blockRect = new Rect();
        Random random = new Random();

        // 曲线带来的误差
        int edgeOffset = blockSize / 3;

        // left falls in [width/2, width/2 + |width/2 - blockSize - edgeOffset|). With width 900,
        // blockSize 96 and edgeOffset 32, that is 450..771.
        blockRect.left = imageView.getWidth() / 2 + random.nextInt(
                Math.abs(imageView.getWidth() / 2 - blockSize - edgeOffset)
        );

        // top falls in [0, |height - blockSize - edgeOffset|), e.g. 0..371 for height 500 with the
        // sizes above.
        blockRect.top = random.nextInt(Math.abs(imageView.getHeight() - blockSize - edgeOffset));

        blockRect.right = blockRect.left + blockSize - 1;

        blockRect.bottom = blockRect.top + blockSize - 1;

        swipePath.reset();
        swipePath.lineTo(0, 0);
        // The outline runs clockwise from the top-left corner. The middle third of each side is
        // replaced by a semicircular bump.
        swipePath.moveTo(blockRect.left, blockRect.top);
        swipePath.lineTo(blockRect.left + edgeOffset, blockRect.top);

        int startX = blockRect.left + edgeOffset;
        int startY = blockRect.top;
        int endX = blockRect.left + edgeOffset * 2;
        int endY = blockRect.top;

        boolean outsideCurve = random.nextBoolean();

        drawBezierEdge(new PointF(startX, startY), new PointF(endX, endY), swipePath, outsideCurve);
        // An outward bump reaches edgeOffset/2 beyond the side and widens the bounding box there,
        // e.g. top 100 becomes 84 with edgeOffset 32.
        int top = outsideCurve ? blockRect.top - edgeOffset / 2 : blockRect.top;

        swipePath.lineTo(blockRect.right, blockRect.top);
        swipePath.lineTo(blockRect.right, blockRect.top + edgeOffset);

        startX = blockRect.right;
        startY = blockRect.top + edgeOffset;
        endX = blockRect.right;
        endY = blockRect.top + edgeOffset * 2;

        outsideCurve = random.nextBoolean();

        drawBezierEdge(new PointF(startX, startY), new PointF(endX, endY), swipePath, outsideCurve);
        int right = outsideCurve ? blockRect.right + edgeOffset / 2 : blockRect.right;

        swipePath.lineTo(blockRect.right, blockRect.bottom);
        swipePath.lineTo(blockRect.right - edgeOffset, blockRect.bottom);

        startX = blockRect.right - edgeOffset;
        startY = blockRect.bottom;
        endX = blockRect.right - edgeOffset * 2;
        endY = blockRect.bottom;

        outsideCurve = random.nextBoolean();

        drawBezierEdge(new PointF(startX, startY), new PointF(endX, endY), swipePath, outsideCurve);
        int bottom = outsideCurve ? blockRect.bottom + edgeOffset / 2 : blockRect.bottom;

        swipePath.lineTo(blockRect.left, blockRect.bottom);
        swipePath.lineTo(blockRect.left, blockRect.bottom - edgeOffset);

        startX = blockRect.left;
        startY = blockRect.top + blockSize - edgeOffset;
        endX = blockRect.left;
        endY = blockRect.top + blockSize - edgeOffset * 2;

        outsideCurve = random.nextBoolean();

        drawBezierEdge(new PointF(startX, startY), new PointF(endX, endY), swipePath, outsideCurve);
        int left = outsideCurve ? blockRect.left - edgeOffset / 2 : blockRect.left;

        // blockRect becomes the piece's bounding box including outward bumps; its left is both the
        // target checked on release and the shift used when drawing the piece.
        blockRect = new Rect(left, top, right, bottom);
        swipePath.close();
    }

    /**
     * 获取切片bitmap
     */
    public Bitmap getSwipeBitmap() {
        // Any failure reading the cached file propagates from here; prepareCaptcha catches it.
        Bitmap ret = loadCroppedImage(this.imageUrl);
        // An image-sized canvas: the piece stays at its cutout position inside it and is only
        // moved when drawn.
        Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        swipePaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1));
        // The path is filled in white first so it can act as a mask.
        canvas.drawPath(swipePath, swipePaint);
        // SRC_IN keeps image pixels only where the white path lies, leaving just the piece.
        swipePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        BlurMaskFilter stroke = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
        // The SOLID blur adds a soft halo outside the shape on the draws that follow.
        swipePaint.setMaskFilter(stroke);
        // (1) 绘制需要显示的bitmap
        canvas.drawBitmap(ret, new Rect(0, 0, ret.getWidth(), ret.getHeight()),
                new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), swipePaint);
        // DST_OVER draws the blurred path behind the piece, giving it a light border without
        // covering its pixels.
        swipePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        // (2) 绘制切片路径
        canvas.drawPath(swipePath, swipePaint);
        swipePaint.setXfermode(null);
        return bitmap;
    }

    private Bitmap loadCroppedImage(String url) {
        // Reads the original downloaded file rather than the drawee's bitmap, looked up with the
        // URL as a SimpleCacheKey.
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
        File image = resource.getFile();
        String filePath = image.getPath();
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(filePath);
        float scaleW = imageView.getWidth() * 1.0f / bitmap.getWidth();
        float scaleH = imageView.getHeight() * 1.0f / bitmap.getHeight();
        // The larger ratio makes the image cover the whole view, and the overflow is trimmed
        // equally from both sides: a 900x500 view and a 600x400 file give 1.5, a 900x600 bitmap
        // and a crop from (0, 50).
        float scale = Math.max(scaleH, scaleW);
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        Bitmap cropped =
                Bitmap.createBitmap(scaled, (scaled.getWidth() - imageView.getWidth()) / 2, (scaled.getHeight() - imageView.getHeight()) / 2,
                        imageView.getWidth(), imageView.getHeight());
        // createBitmap can hand back its source when nothing changes, so the decoded original is
        // recycled only if a different bitmap came back.
        if (bitmap != cropped) {
            bitmap.recycle();
        }
        return cropped;
    }

    public void reset() {
        // imageLoaded is left as it is, so a pending preparation still happens.
        swipeBitmap = null;
        shadowBitmap = null;
        progressOffset = 0;
        seekBar.setEnabled(false);
        imageView.invalidate();
    }

    public MatchResultListener getMatchResultListener() {
        return resultListener;
    }

    /**
     * 拼图结果监听
     */
    public interface MatchResultListener {
        /**
         * @param captchaView 滑块view
         * @param success     是否拼图成功
         */
        void onMatchResult(CaptchaVerify captchaView, boolean success);
    }

    public void setMatchResultListener(MatchResultListener matchResultListener) {
        this.resultListener = matchResultListener;
    }

    /**
     * 绘制切片边上的凹凸曲线
     */
    private void drawBezierEdge(PointF src, PointF dst, Path path, boolean outsideCurve) {
        // The usual ratio for approximating a quarter circle with one cubic Bézier.
        float ANGLE_LENGTH_RATIO = 0.55191505f;

        PointF control = new PointF();
        control.x = src.x + (dst.x - src.x) / 2;
        control.y = src.y + (dst.y - src.y) / 2;

        // edge is half the side's length and serves as the bump's radius, e.g. src (532,100) and
        // dst (564,100) give midpoint (548,100), edge 16 and cp about 8.8.
        float edge = (float) Math.sqrt(Math.pow(control.x - src.x, 2) + Math.pow(control.y - src.y, 2));

        float cp = edge * ANGLE_LENGTH_RATIO;
        // A vertical side bends along x and a horizontal one along y; diff follows the direction
        // of travel, so outsideCurve points out of the clockwise outline on every side.
        if (src.x == dst.x) {
            int diff = dst.y - src.y > 0 ? 1 : -1;
            if (outsideCurve) {
                path.cubicTo(src.x + diff * cp, src.y, control.x + diff * edge, control.y - diff * cp, control.x + diff * edge, control.y);

                path.cubicTo(control.x + diff * edge, control.y + diff * cp, dst.x + diff * cp, dst.y, dst.x, dst.y);
            } else {

                path.cubicTo(src.x - diff * cp, src.y, control.x - diff * edge, control.y - diff * cp, control.x - diff * edge, control.y);

                path.cubicTo(control.x - diff * edge, control.y + diff * cp, dst.x - diff * cp, dst.y, dst.x, dst.y);
            }
        } else {
            int diff = dst.x - src.x > 0 ? 1 : -1;
            if (outsideCurve) {
                // Two quarter circles meet at the midpoint pushed out by edge, e.g. a peak at
                // (548,84) above the top side in the example.
                path.cubicTo(src.x, src.y - diff * cp, control.x - diff * cp, control.y - diff * edge, control.x, control.y - diff * edge);

                path.cubicTo(control.x + diff * cp, control.y - diff * edge, dst.x, dst.y - diff * cp, dst.x, dst.y);
            } else {

                path.cubicTo(src.x, src.y + diff * cp, control.x - diff * cp, control.y + diff * edge, control.x, control.y + diff * edge);

                path.cubicTo(control.x + diff * cp, control.y + diff * edge, dst.x, dst.y + diff * cp, dst.x, dst.y);
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progressOffset = progress;

        // Half the piece width, so progress is read as the piece's centre.
        int xOffset = blockRect.width() / 2;

        // Near the left end the thumb is pushed to 1.15 × xOffset and the piece is pinned at 0,
        // e.g. width 96 and progress 30 set progress 55. setProgress re-enters this method, but
        // the value assigned after it returns wins.
        if (progress < xOffset) {
            seekBar.setProgress((int) (xOffset * 1.15));
            progressOffset = 0;
        } else if (progress > imageView.getWidth() - xOffset) {
            seekBar.setProgress(imageView.getWidth() - xOffset);
            progressOffset = imageView.getWidth() - blockRect.width();
        } else {
            // Otherwise the piece's left edge follows the thumb, e.g. progress 300 places it at
            // 252.
            progressOffset = progress - xOffset;
        }

        imageView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Within tolerance counts as a match: cutout left 600 and tolerance 9 accept offsets 592
        // to 608. The bar is disabled during the animation; after a miss the piece stays where it
        // was released.
        if (Math.abs(progressOffset - blockRect.left) < tolerance) {
            startSuccessAnimation();
            this.seekBar.setEnabled(false);
        } else {
            if (null != resultListener) {
                resultListener.onMatchResult(this, false);
            }
        }
    }

    private class CaptchaImageView extends SimpleDraweeView {

        public CaptchaImageView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            // Prepared here because the view now has its laid-out size, which the paints, the
            // cutout and the bitmaps all need.
            if (false == imageLoaded) {
                imageLoaded = true;
                initPaints();
                prepareCaptcha();
                // The progress range matches the image width, so progress values are read as x
                // positions.
                seekBar.setMax(imageView.getWidth());
                // Starting progress is 1.15 × half the piece width, e.g. 55 for width 96, which
                // onProgressChanged turns into an offset of 7 if the progress changes.
                seekBar.setProgress((int) (blockRect.width() / 2 * 1.15));
                seekBar.setEnabled(true);
            }

            // Nothing more is drawn until both bitmaps exist, e.g. when the cached file could not
            // be read.
            if (null == shadowBitmap
                    || null == swipeBitmap) {
                return;
            }

            if (null != swipePath) {
                // Darkens the hole at the cutout's original position.
                canvas.drawPath(swipePath, shadowPaint);
            }

            if (null != swipeBitmap
                    && null != shadowBitmap) {

                // Shifting by -left moves the piece's bounding box to x = progressOffset; the
                // silhouette goes first, beneath the piece.
                canvas.drawBitmap(shadowBitmap, -blockRect.left + progressOffset, 0, alphaPaint);

                canvas.drawBitmap(swipeBitmap, -blockRect.left + progressOffset, 0, null);
            }

            if (animating) {
                // shimmerOffset from the animator slides the band across the image.
                canvas.translate(shimmerOffset, 0);
                canvas.drawPath(shimmerPath, shimmerPaint);
            }
        }

    }

}
