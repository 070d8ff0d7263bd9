/*
 * Wraps the Fresco image pipeline for the app. initialize builds a lazily cached
 * ImagePipelineConfig, with a disk cache, UrlImageFetcher as network fetcher and progressive JPEG
 * scans, and must run before any other call that touches Fresco. The load methods turn a URL
 * string into an ImageRequest and attach it to a DraweeView through a controller; loadImageInner
 * can also start a second fetch whose failure swaps in a fallback URL. prefetchImage and
 * loadImageWithSubscriber pass results to the caller through createSubscriber on the shared
 * ioExecutor thread. getCachedImageFile and getCachedImage read the encoded disk cache, and
 * saveImage decodes an image, stores it through ImageUtils and reports with a main-thread toast.
 */
package com.cmic.mmnews.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.decoder.SimpleProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.Postprocessor;
import com.facebook.soloader.SoLoader;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoader {
    /**
     * One background thread shared by every subscription in this class except saveImage, so the
     * callbacks of subscribeWithRetry, prefetchImage and loadImageWithSubscriber run one at a
     * time, off the UI thread.
     */
    private static final Executor ioExecutor = Executors.newSingleThreadExecutor();

    /**
     * Built on the first getPipelineConfig call and returned unchanged afterwards; initialize and
     * getCachedImageFile both read it, so cache keys come from the same factory Fresco was
     * initialized with.
     */
    private static ImagePipelineConfig pipelineConfig;

    public static void initialize(Context context) {
        // Under Robolectric there is no native library dir: SoLoader runs in test mode and the
        // pipeline decodes without native code.
        if ("robolectric".equals(Build.FINGERPRINT)) {
            SoLoader.setInTestMode();
        }
        Fresco.initialize(context, getPipelineConfig(context));
    }

    /**
     * Loads url with tap-to-retry on, no progressive rendering, no post-processor and no fallback
     * URL, so no retry subscription is made.
     */
    public static void loadImage(final DraweeView draweeView, final String url) {
        loadImageInner(draweeView, url, null, false, false, true, null, null);
    }

    /**
     * Same as loadImage except that tap-to-retry is off; that flag is the only difference between
     * the two.
     */
    public static void loadImageDefault(final DraweeView draweeView, final String url) {
        loadImageInner(draweeView, url, null, false, false, false, null, null);
    }

    /**
     * A null or empty url becomes Uri.EMPTY. When fromCache is true the lowest permitted level is
     * the encoded memory cache, so the request never reaches disk or network and the fallback
     * subscription is skipped. Passing the view's current controller as the old one lets Fresco
     * reuse it instead of building a new one.
     */
    private static void loadImageInner(final DraweeView draweeView, final String url, final String defShowUrl,
                                       final boolean progressive, final boolean fromCache,
                                       final boolean fetchFromNet,
                                       final Postprocessor requestListener,
                                       ControllerListener<ImageInfo> controllerListener) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url))
                .setProgressiveRenderingEnabled(progressive)
                .setLowestPermittedRequestLevel(fromCache ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel
                        .FULL_FETCH)
                .setPostprocessor(requestListener)
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setTapToRetryEnabled(fetchFromNet)
                .setOldController(draweeView.getController());
        draweeView.setController(builder.setControllerListener(controllerListener).build());
        // The fallback check runs as a separate pipeline fetch of the same request, alongside the
        // controller's own fetch.
        if (!fromCache && !TextUtils.isEmpty(defShowUrl)) {
            subscribeWithRetry(request, draweeView, url, defShowUrl, progressive, fromCache, requestListener, controllerListener);
        }
        Logger.info(ImageLoader.class, "loadImageInner:progressive=" + progressive + ",fromCache=" + fromCache + "," + url);
    }

    /**
     * When the primary URL fails, reloads the view with defShowUrl through loadImageInner, passing
     * a null fallback so a failing defShowUrl starts no further round, and turning tap-to-retry
     * on. Example: url "a" fails, so "b" is loaded once with the same progressive and cache flags;
     * if "b" also fails, nothing more happens.
     */
    private static void subscribeWithRetry(final ImageRequest request, final DraweeView draweeView, final String url,
                                           final String defShowUrl, final boolean progressive, final boolean fromCache,
                                           final Postprocessor requestListener,
                                           final ControllerListener<ImageInfo> controllerListener) {
        final BaseDataSubscriber<CloseableReference<CloseableImage>> dataSubscriber
                = new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // Intermediate progressive results also arrive here; only the final one is logged.
                if (dataSource.isFinished()) {
                    Logger.info(ImageLoader.class, "onNewResultImpl--" + url);
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                Logger.info(ImageLoader.class, "onFailureImpl--" + url);

                if (!TextUtils.isEmpty(defShowUrl)) {
                    // The failure callback runs on ioExecutor, so posting moves the controller
                    // swap onto the view's UI thread.
                    draweeView.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                loadImageInner(draweeView, defShowUrl, null, progressive, fromCache, true, requestListener, controllerListener);
                            } catch (Exception e) {
                                Logger.errorWithException(ImageLoader.class, "subscribe", e);
                            }
                        }
                    });
                }
            }
        };
        try {
            // The application context is passed as the caller context of the request. Exceptions
            // from starting the fetch are logged, not rethrown.
            Fresco.getImagePipeline().fetchDecodedImage(request, draweeView.getContext().getApplicationContext()).subscribe(dataSubscriber, ioExecutor);
        } catch (Exception e) {
            Logger.errorWithException(ImageLoader.class, "subscribe", e);
        }
    }

    /**
     * Builds a default request for url, gets its encoded cache key from the factory in the
     * pipeline config, and looks that key up in the main disk cache. Returns the backing file, or
     * null when nothing is cached under the key.
     */
    public static File getCachedImageFile(Context context, String url) {
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        CacheKey cacheKey = getPipelineConfig(context).getCacheKeyFactory()
                .getEncodedCacheKey(ImageRequestBuilder.newBuilderWithSource(uri).build(), context.getApplicationContext());
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(cacheKey);
        return resource != null ? resource.getFile() : null;
    }

    /**
     * Decodes the cached file without touching the network and returns null when the file is
     * missing or decoding fails. Any Throwable, including an Error, is logged and swallowed, and
     * the stream is closed in every case.
     */
    public static Bitmap getCachedImage(Context context, String url) {
        Bitmap bitmap = null;
        FileInputStream is = null;
        File file = getCachedImageFile(context, url);
        if (file != null && file.exists()) {
            String localUrl = file.getAbsolutePath();
            try {
                BitmapFactory.Options bfOptions = new BitmapFactory.Options();
                // inInputShareable is true only below API 19, while inPurgeable is set for every
                // level.
                if (Build.VERSION.SDK_INT >= 19) {
                    bfOptions.inInputShareable = false;
                } else {
                    bfOptions.inInputShareable = true;
                }
                bfOptions.inPurgeable = true;
                is = new FileInputStream(localUrl);
                bitmap = BitmapFactory.decodeFileDescriptor(is.getFD(), null, bfOptions);
            } catch (Exception e) {
                Logger.errorWithException(ImageLoader.class, "getCachedImage", e);
            } catch (Throwable t) {
                Logger.errorWithException(ImageLoader.class, "getCachedImage", t);
            } finally {
                closeQuietly(is);
            }
        }
        return bitmap;
    }

    /**
     * Accepts null and swallows any exception thrown by close.
     */
    public static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears Fresco's memory caches and its disk cache, which is the fresco_cache directory
     * configured in getPipelineConfig.
     */
    public static void clearCache() {
        Fresco.getImagePipeline().clearCaches();
    }

    /**
     * Starts a fetch with no view and forwards the outcome to subscriber through createSubscriber
     * on ioExecutor. With fromCache true only the decoded bitmap memory cache is consulted, so a
     * miss yields no image instead of a download; otherwise the image is fetched, decoded and
     * cached. Exceptions while starting the fetch are logged, not rethrown.
     */
    public static void prefetchImage(Context context, final String url, final boolean fromCache,
                                     Priority priority,
                                     final DataSubscriber subscriber) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url))
                .setRequestPriority(priority)
                .setLowestPermittedRequestLevel(fromCache ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel
                        .FULL_FETCH)
                .build();
        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber
                = createSubscriber(url, fromCache, subscriber);
        try {
            if (fromCache) {
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                        .getImagePipeline().fetchImageFromBitmapCache(request, context.getApplicationContext());
                dataSource.subscribe(dataSubscriber, ioExecutor);

            } else {
                DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(request,
                        context.getApplicationContext());
                dataSource.subscribe(dataSubscriber, ioExecutor);
            }
        } catch (Exception e) {
            Logger.errorWithException(ImageLoader.class, "subscribe", e);
        }
    }

    /**
     * Sets a controller on the view and separately starts a second fetch of the same request,
     * whose outcome goes to subscriber on ioExecutor. Unlike prefetchImage, exceptions here reach
     * the caller, and no tap-to-retry or controller listener is set.
     */
    public static void loadImageWithSubscriber(final DraweeView draweeView, final String url, final boolean fromCache,
                                               final DataSubscriber subscriber) {
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse
                (url))
                .setLowestPermittedRequestLevel(fromCache ? com.facebook.imagepipeline.request.ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : com.facebook.imagepipeline.request.ImageRequest.RequestLevel
                        .FULL_FETCH)
                .build();
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(draweeView.getController());
        draweeView.setController(builder.build());
        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber
                = createSubscriber(url, fromCache, subscriber);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco
                .getImagePipeline().fetchDecodedImage(request, draweeView.getContext().getApplicationContext());
        dataSource.subscribe(dataSubscriber, ioExecutor);
    }

    /**
     * Forwards success to subscriber.onNewResult and failure to subscriber.onFailure. A null subscriber turns both
     * into no-ops.
     */
    private static DataSubscriber<CloseableReference<CloseableImage>> createSubscriber(
            final String url, final boolean fromCache, final DataSubscriber subscriber) {
        return new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (subscriber != null) {
                    subscriber.onNewResult(dataSource);
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                if (subscriber != null) {
                    subscriber.onFailure(dataSource);
                }
            }
        };
    }

    /**
     * The disk cache sits in the app's cache directory under fresco_cache, capped at 50 MiB
     * (52428800 bytes), 30 MiB when disk space is low and 10 MiB when it is very low. Network
     * loads go through UrlImageFetcher instead of Fresco's default fetcher.
     */
    public static ImagePipelineConfig getPipelineConfig(Context context) {
        if (pipelineConfig == null) {
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                    .setBaseDirectoryPath(context.getCacheDir())
                    .setBaseDirectoryName("fresco_cache")
                    .setMaxCacheSize(52428800L)
                    .setMaxCacheSizeOnLowDiskSpace(31457280L)
                    .setMaxCacheSizeOnVeryLowDiskSpace(10485760L)
                    .build();
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context.getApplicationContext())
                    .setProgressiveJpegConfig(buildDecoderConfig())
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setNetworkFetcher(new UrlImageFetcher())
                    .setDownsampleEnabled(true);
            // Same robolectric check as initialize: under tests the pipeline is built with native
            // code turned off.
            if ("robolectric".equals(Build.FINGERPRINT)) {
                builder.experiment().setNativeCodeDisabled(true);
            }
            pipelineConfig = builder.build();
        }
        return pipelineConfig;
    }

    /**
     * Used for requests with progressive rendering on; the pipeline decodes intermediate JPEG
     * results at the scan counts listed in progressivePackets.
     */
    public static SimpleProgressiveJpegConfig buildDecoderConfig() {
        // This fixed-size list is shared by both methods, and getGoodEnoughScanNumber() returns its size, 5.
        final List<Integer> progressivePackets = Arrays.asList(2, 4, 6, 8, 10);
        return new SimpleProgressiveJpegConfig(new SimpleProgressiveJpegConfig.DynamicValueConfig() {
            @Override
            public List<Integer> getScansToDecode() {
                return progressivePackets;
            }

            @Override
            public int getGoodEnoughScanNumber() {
                return progressivePackets.size();
            }
        });
    }

    /**
     * imageUrl goes straight to Uri.parse with no empty check, unlike the load methods. Callbacks
     * run on CallerThreadExecutor, that is on whichever pipeline thread delivers the result, so
     * the bitmap is saved off the UI thread and toasts are posted to the main looper. Failures are
     * ignored without any message.
     */
    public static void saveImage(final Context context, String imageUrl) {
        ImageRequest r = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageUrl)).setProgressiveRenderingEnabled(true).build();
        Fresco.getImagePipeline().fetchDecodedImage(r, context).subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }

            @Override
            protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                CloseableReference<CloseableImage> imageReference = dataSource.getResult();
                try {
                    CloseableImage image = imageReference.get();
                    // Results that are not CloseableBitmap images are ignored, with no toast.
                    if (image instanceof CloseableBitmap) {
                        Bitmap bitmap = ((CloseableBitmap) image).getUnderlyingBitmap();
                        Logger.infoWithTag("inff", "bitmap=" + bitmap);
                        if (ImageUtils.saveBitmapWithTimestamp(context, bitmap)) {
                            showToast(context, "已保存到" + ImageUtils.imageDir);
                        } else {
                            showToast(context, "暂时无法保存图片");
                        }

                    }
                } finally {
                    // Releases the pipeline's reference once saving is done; the Bitmap must not
                    // be used after this point.
                    CloseableReference.closeSafely(imageReference);
                }
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * A Toast needs a Looper thread, so it is posted to the main looper instead of being shown on
     * the calling pipeline thread.
     */
    private static void showToast(final Context context, final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }


}
