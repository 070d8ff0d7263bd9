/*
 * Shows a remote image and turns it into a slide-to-fit puzzle captcha. setImageUrl loads the
 * picture through Fresco. When Fresco reports the final image, the next onDraw builds the paints,
 * cuts a randomly placed jigsaw-shaped piece from the disk-cached copy of the same image, and
 * reports that the captcha is ready. The caller moves the piece sideways with setSliderOffset and
 * then calls verifySlide, which either plays a shimmer sweep and reports success when it ends, or
 * reports failure at once. Draw passes share state through needsRedraw, the two piece bitmaps,
 * pieceRect and sliderOffset, which reset and every new URL clear.
 */
package com.cmic.mmnews.mycenter.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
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
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.cmic.mmnews.common.utils.LogUtils;
import com.cmic.mmnews.common.utils.ScreenUtils;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Random;

@NBSInstrumented
public class ImageVerify extends SimpleDraweeView {

    // 滑块大小
    private int pieceSize;
    // 滑块边界
    private Rect pieceRect;

    // 滑块阴影
    private Bitmap shadowBitmap;

    // 滑块阴影画笔
    private Paint shadowPaint;
    // 背景画笔
    private Paint trackPaint;

    /**
     * Outline of the piece's hole in view coordinates. It is drawn filled with trackPaint and also
     * serves as the cut-out shape in getSwipeBitmap.
     */
    private Path trackPath;

    private String imageUrl;

    /**
     * Horizontal pixel position for the left edge of the piece's bounding box. The caller sets it
     * while dragging, and it goes back to 0 whenever a piece is generated or reset runs.
     */
    private int sliderOffset;

    private CaptchaVerifyListener listener;

    /**
     * Largest allowed gap in pixels between sliderOffset and the piece's home position; initPaints
     * sets it from 3dp, e.g. 9px at density 3.
     */
    private float tolerance;

    /**
     * True only while the success shimmer animator runs; onDraw draws the band only then.
     */
    private boolean animating;

    private Paint shimmerPaint;
    /**
     * Current horizontal shift of the shimmer band, animated from 100dp plus the view width down
     * to 0.
     */
    private int shimmerOffset;
    private Path shimmerPath;

    /**
     * Works as an inverted trigger: setImageUrl sets it true, the final-image callback sets it
     * false, and onDraw, on seeing false, flips it back to true and generates one piece for that
     * image.
     */
    private boolean needsRedraw = true;

    /**
     * View-sized ARGB bitmap that is transparent except for the piece's pixels at their original
     * position; onDraw shifts it horizontally.
     */
    private Bitmap swipeBitmap;

    /**
     * Shared by the opaque path fills and the image composite in getSwipeBitmap, so its transfer
     * mode is changed between draws there.
     */
    private Paint strokePaint;

    private String tag = ImageVerify.class.getSimpleName();

    public ImageVerify(Context context) {
        super(context);
    }

    public ImageVerify(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageVerify(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ImageVerify(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ImageVerify(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Generation reads the laid-out width and height, which are known by draw time. The flag
        // is flipped back first so later draw passes do not regenerate.
        if (!needsRedraw) {
            needsRedraw = true;
            initPaints();
            generateCaptcha();
            // onCaptchaReady fires only when both bitmaps were built; a failed generation has
            // already reported onImageLoadFailed instead.
            if (listener != null && swipeBitmap != null && shadowBitmap != null) {
                listener.onCaptchaReady();
            }
        }
        // With no piece (before generation, after reset, or after a failure), only the image drawn
        // by super is shown.
        if (shadowBitmap == null || swipeBitmap == null) {
            return;
        }
        if (trackPath != null) {
            canvas.drawPath(trackPath, trackPaint);
        }
        if (swipeBitmap != null && (shadowBitmap != null)) {
            // The piece bitmap holds the piece at its home place, so shifting by sliderOffset
            // minus pieceRect.left puts its left edge at sliderOffset. For example, left 600 and
            // offset 150 draws it 450px further left. The alpha-only shadow goes first so it lies
            // under the piece.
            canvas.drawBitmap(shadowBitmap, sliderOffset - pieceRect.left, 0, shadowPaint);
            canvas.drawBitmap(swipeBitmap, sliderOffset - pieceRect.left, 0, null);
        }

        if (animating) {
            // The shimmer path is defined starting at x 0, so translating the canvas moves the
            // whole band; nothing else is drawn after it in this pass.
            canvas.translate(shimmerOffset, 0);
            canvas.drawPath(shimmerPath, shimmerPaint);
        }
    }

    /**
     * Runs from onDraw before each generation, so the paints and paths are rebuilt against the
     * current height; the piece side is 32sp, e.g. 96px at scale 3.
     */
    private void initPaints() {
        pieceSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 32, getResources().getDisplayMetrics());
        tolerance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        trackPaint.setColor(0x77000000);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        strokePaint.setColor(0xFFFFFFFF);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);


        trackPath = new Path();

        shimmerPaint = new Paint();
        int shimmerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        // Diagonal gradient over one and a half band widths, from transparent white to half-opaque
        // white at its midpoint, mirrored beyond that so it fades out again.
        shimmerPaint.setShader(new LinearGradient(0, 0, shimmerWidth / 2 * 3, getHeight(), new int[]{0x00FFFFFF, 0x88FFFFFF},
                new float[]{0, 0.5f}, Shader.TileMode.MIRROR));
        // Parallelogram band, shimmerWidth wide, that slants shimmerWidth/2 to the right from the
        // top edge to the bottom edge and spans the full view height.
        shimmerPath = new Path();
        shimmerPath.moveTo(0, 0);
        shimmerPath.rLineTo(shimmerWidth, 0);
        shimmerPath.rLineTo(shimmerWidth / 2, getHeight());
        shimmerPath.rLineTo(-shimmerWidth, 0);
        shimmerPath.close();
    }

    private void startShimmerAnimation() {
        // The band starts off the right edge (view width plus band width) and slides to x 0 in
        // 500ms while accelerating; e.g. width 1000 and a 300px band animate from 1300 to 0.
        ValueAnimator animator = ValueAnimator.ofInt((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()) + getWidth(), 0);
        animator.setDuration(500);
        animator.setInterpolator(new FastOutLinearInInterpolator());
        animator.addUpdateListener(animation -> {
            shimmerOffset = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Success is reported when the sweep finishes, not at the moment verifySlide found
                // a match.
                if (listener != null) {
                    listener.onVerifyResult(ImageVerify.this, true);
                }
                animating = false;
            }
        });

        animator.start();
    }

    public void setImageUrl(final String imageUrl) {
        // Stays true until Fresco reports the final image; onFinalImageSet then sets it false and
        // invalidates, which starts generation in onDraw.
        needsRedraw = true;
        BaseControllerListener listener = new BaseControllerListener() {

            @Override
            public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
                super.onFinalImageSet(id, imageInfo, anim);
                needsRedraw = false;
                invalidate();
                LogUtils.log(tag, "onFinalImageSet");
                if (ImageVerify.this.listener != null) {
                    ImageVerify.this.listener.onImageLoaded();
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                // A fetch failure only notifies the listener; needsRedraw stays true, so no piece
                // is generated for this URL.
                super.onFailure(id, throwable);
                LogUtils.log(tag, "onFailure");
                if (ImageVerify.this.listener != null) {
                    ImageVerify.this.listener.onImageLoadFailed();
                }
            }
        };

        setController(Fresco.newDraweeControllerBuilder()
                .setControllerListener(listener)
                .setUri(Uri.parse(imageUrl))
                .build());

        // Kept for loadBackgroundBitmap, which reads the same URL back as a disk-cache key.
        this.imageUrl = imageUrl;

        // Drops any piece from the previous image so it is not drawn over the new one.
        reset();

    }

    public void setSliderOffset(int x) {
        // Only stores and redraws; no clamping is done here.
        sliderOffset = x;
        invalidate();
    }

    public int getSliderWidth() {
        // Width of the piece's bounding box, including any outward bumps; 0 until the first piece
        // exists.
        return pieceRect == null ? 0 : pieceRect.width();
    }

    /**
     * 生成验证码
     */
    private void generateCaptcha() {
        try {
            // Any exception from building the path, reading the cached image or creating bitmaps
            // lands in the catch. For example, a zero view size makes createPiecePath return
            // early, and Bitmap.createBitmap then rejects the zero dimension.
            createPiecePath();
            // 获取滑动图块
            swipeBitmap = getSwipeBitmap();
            // 底部阴影
            shadowBitmap = swipeBitmap.extractAlpha();
            sliderOffset = 0;
        } catch (Exception e) {
            LogUtils.logException(ImageVerify.class, e);
            if (listener != null) {
                listener.onImageLoadFailed();
            }
        }
    }

    /**
     * Picks a random square in the right half of the view and traces its outline clockwise, with a
     * half-circle bump or notch on each side. It then replaces pieceRect with the bounding box of
     * the result.
     */
    private void createPiecePath() {

        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        pieceRect = new Rect();
        Random random = new Random();
        // r is a third of the side: each side has a straight run of r, a half circle of diameter
        // r, and another run of r.
        int r = pieceSize / 3;
        // 随机确定滑块位置
        pieceRect.left = getWidth() / 2 + random.nextInt(Math.abs(getWidth() / 2 - pieceSize - r));
        pieceRect.top = random.nextInt(Math.abs(getHeight() - pieceSize - r));
        // Clamped so that an outward bump on the top edge, which reaches r/2 above it, stays
        // inside the view.
        if (pieceRect.top < r) {
            pieceRect.top = r;
        }
        pieceRect.right = pieceRect.left + pieceSize - 1;
        pieceRect.bottom = pieceRect.top + pieceSize - 1;
        trackPath.reset();
        trackPath.lineTo(0, 0);

        trackPath.moveTo(pieceRect.left, pieceRect.top);
        trackPath.lineTo(pieceRect.left + r, pieceRect.top);
        // Each side's flag picks the bump direction: true bulges outward from the square and false
        // cuts a notch inward, given the travel direction handled in addCurveSegment.
        boolean up = random.nextBoolean();
        addCurveSegment(new PointF(pieceRect.left + r, pieceRect.top),
                new PointF(pieceRect.left + r * 2, pieceRect.top),
                trackPath,
                up);

        // The bounding-box edge moves out by r/2, the bump radius, only for an outward bump; e.g.
        // r 32 moves it 16px.
        final int top = up ? pieceRect.top - r / 2 : pieceRect.top;

        trackPath.lineTo(pieceRect.right, pieceRect.top);
        trackPath.lineTo(pieceRect.right, pieceRect.top + r);

        boolean right = random.nextBoolean();
        addCurveSegment(new PointF(pieceRect.right, pieceRect.top + r),
                new PointF(pieceRect.right, pieceRect.top + r * 2),
                trackPath,
                right);

        final int right2 = right ? pieceRect.right + r / 2 : pieceRect.right;

        trackPath.lineTo(pieceRect.right, pieceRect.bottom);
        trackPath.lineTo(pieceRect.right - r, pieceRect.bottom);

        boolean bottom = random.nextBoolean();
        addCurveSegment(new PointF(pieceRect.right - r, pieceRect.bottom),
                new PointF(pieceRect.right - r * 2, pieceRect.bottom),
                trackPath,
                bottom);

        final int bottom2 = bottom ? pieceRect.bottom + r / 2 : pieceRect.bottom;
        trackPath.lineTo(pieceRect.left, pieceRect.bottom);
        trackPath.lineTo(pieceRect.left, pieceRect.bottom - r);

        boolean left = random.nextBoolean();
        // The left side is walked upward, from pieceSize - r below the top to pieceSize - 2r below
        // it.
        addCurveSegment(new PointF(pieceRect.left, pieceRect.top + pieceSize - r),
                new PointF(pieceRect.left, pieceRect.top + pieceSize - r * 2),
                trackPath,
                left);

        final int left2 = left ? pieceRect.left - r / 2 : pieceRect.left;

        // From here on, pieceRect is the bounding box that onDraw, getSliderWidth and verifySlide
        // use.
        pieceRect = new Rect(left2, top, right2, bottom2);
        trackPath.close();
    }

    /**
     * Builds a view-sized bitmap that holds only the image pixels inside trackPath. The opaque
     * path fill is drawn first. The scaled background is then drawn with SRC_IN, which keeps image
     * pixels only where the fill is. A last DST_OVER pass draws the path behind the pixels already
     * there.
     */
    private Bitmap getSwipeBitmap() {
        Bitmap source = loadBackgroundBitmap(imageUrl);

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));

        strokePaint.setStrokeWidth(ScreenUtils.dpToPx(getContext(), 1f));
        // 先画出填充矢量图
        canvas.drawPath(trackPath, strokePaint);
        // 取结果相交部分(被后画的覆盖)
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 过滤
        BlurMaskFilter maskFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.SOLID);
        strokePaint.setMaskFilter(maskFilter);
        // 画图
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()), new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), strokePaint);
        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawPath(trackPath, strokePaint);
        strokePaint.setXfermode(null);

        return bitmap;
    }

    public void verifySlide() {
        // Passes when the bounding box is within tolerance of its home position; e.g. tolerance
        // 9px, left 600 and offset 592 give 8, which succeeds. pieceRect must already exist, so
        // call this only after onCaptchaReady.
        if (Math.abs(sliderOffset - pieceRect.left) < tolerance) {
            startShimmerAnimation();
        } else if (listener != null) {
            listener.onVerifyResult(ImageVerify.this, false);
        }
    }

    public void setCaptchaVerifyListener(CaptchaVerifyListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the encoded file for url from Fresco's main disk cache, so it relies on the controller
     * from setImageUrl having fetched it, then center-crops the image to the view size.
     */
    private Bitmap loadBackgroundBitmap(String url) {
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
        Bitmap source = NBSBitmapFactoryInstrumentation.decodeFile(resource.getFile().getPath());
        float scaleX = getWidth() * 1f / source.getWidth();
        float scaleY = getHeight() * 1f / source.getHeight();
        // The larger scale wins so the image covers the view. For example, view 1000x500 and
        // source 800x600 give scales 1.25 and 0.83; scaling by 1.25 yields 1000x750, and the crop
        // starts 125px down.
        scaleX = Math.max(scaleY, scaleX);
        scaleY = scaleX;
        Matrix matrix = new Matrix();
        matrix.preScale(scaleX, scaleY);
        Bitmap scaled = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
        Bitmap cropped = Bitmap.createBitmap(scaled, (scaled.getWidth() - getWidth()) / 2, (scaled.getHeight() - getHeight()) / 2, getWidth(), getHeight());
        // createBitmap can hand back its input unchanged, so source is recycled only when the
        // result is a different bitmap.
        if (source != cropped) {
            source.recycle();
        }
        return cropped;
    }

    /**
     * Removes the piece so onDraw shows only the image; no new piece is made until a final-image
     * callback from setImageUrl.
     */
    public void reset() {
        swipeBitmap = null;
        shadowBitmap = null;
        sliderOffset = 0;
        invalidate();
    }

    /**
     * Appends a half circle from p1 to p2 as two cubic Béziers that meet at the point rd past the
     * midpoint. Control points lie sd = 0.55191505 × rd along each tangent, which makes each cubic
     * close to a quarter circle; e.g. r 32 gives rd 16 and sd about 8.83.
     */
    private void addCurveSegment(PointF p1, PointF p2, Path path, boolean up) {
        final float CIRCLE_MAGIC = 0.55191505F;

        PointF p = new PointF(p1.x + (p2.x - p1.x) / 2, p1.y + (p2.y - p1.y) / 2);
        // 半径
        float rd = (float) Math.sqrt(Math.pow(p.x - p1.x, 2) + Math.pow(p.y - p1.y, 2));
        // 轨迹移动距离
        float sd = CIRCLE_MAGIC * rd;// 小，椭圆很扁；大，椭圆很鼓

        // sd and rd take the sign of the travel direction, so up always bulges to the left of
        // travel, which on this clockwise outline is outward.
        if (p1.x == p2.x) {// 纵向
            boolean positive = p2.y - p1.y > 0; // 由上至下
            sd = positive ? sd : -sd;
            rd = positive ? rd : -rd;
            if (up) {
                path.cubicTo(p1.x + sd, p1.y, p.x + rd, p.y - sd,
                        p.x + rd, p.y);
                path.cubicTo(p.x + rd, p.y + sd, p2.x + sd,
                        p2.y, p2.x, p2.y);
            } else {
                path.cubicTo(p1.x - sd, p1.y, p.x - rd, p.y - sd,
                        p.x - rd, p.y);
                path.cubicTo(p.x - rd, p.y + sd, p2.x - sd,
                        p2.y, p2.x, p2.y);
            }

        } else {// 横向
            boolean positive = p2.x - p1.x > 0; // 由左至右
            sd = positive ? sd : -sd;
            rd = positive ? rd : -rd;
            if (up) {
                path.cubicTo(p1.x, p1.y - sd, p.x - sd,
                        p.y - rd, p.x, p.y - rd);
                path.cubicTo(p.x + sd, p.y - rd, p2.x,
                        p2.y - sd, p2.x, p2.y);
            } else {
                path.cubicTo(p1.x, p1.y + sd, p.x - sd,
                        p.y + rd, p.x, p.y + rd);
                path.cubicTo(p.x + sd, p.y + rd, p2.x,
                        p2.y + sd, p2.x, p2.y);
            }
        }

    }

    /**
     * Lifecycle callbacks: image loaded, piece ready, load or generation failure, and the outcome
     * of verifySlide.
     */
    public interface CaptchaVerifyListener {

        void onCaptchaReady();

        void onImageLoaded();

        void onImageLoadFailed();

        void onVerifyResult(ImageVerify verifyView, boolean verifyResult);
    }
}
