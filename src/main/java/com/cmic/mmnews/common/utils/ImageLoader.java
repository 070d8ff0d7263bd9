package com.cmic.mmnews.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.datasource.a;
import com.facebook.drawee.backends.pipeline.b;
import com.facebook.drawee.backends.pipeline.d;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Static helpers around the image pipeline. Every subscription here uses ioExecutor, and the
 * config comes from getPipelineConfig.
 */
public class ImageLoader {
    /**
     * There is a single thread, so subscriber tasks handed to this executor run one at a time in
     * submission order.
     */
    private static final Executor ioExecutor = Executors.newSingleThreadExecutor();

    /**
     * Built lazily on the first getPipelineConfig call and reused after that.
     */
    private static com.facebook.imagepipeline.c.h pipelineConfig;

    public static void initialize(Context context) {
        b.a(context, getPipelineConfig(context));
    }

    /**
     * Same as loadImageDefault, except that fetchFromNet is true.
     */
    public static void loadImage(final DraweeView draweeView, final String url) {
        loadImageInner(draweeView, url, null, false, false, true, null, null);
    }

    public static void loadImageDefault(final DraweeView draweeView, final String url) {
        loadImageInner(draweeView, url, null, false, false, false, null, null);
    }

    /**
     * A null or empty url becomes Uri.EMPTY instead of being parsed. With fromCache the request
     * level is ENCODED_MEMORY_CACHE, so the request stops at the memory caches; otherwise the
     * level is FULL_FETCH.
     */
    private static void loadImageInner(final DraweeView draweeView, final String url, final String defShowUrl,
                                       final boolean progressive, final boolean fromCache,
                                       final boolean fetchFromNet,
                                       final com.facebook.imagepipeline.request.b requestListener,
                                       com.facebook.drawee.controller.b<com.facebook.imagepipeline.f.f> controllerListener) {
        ImageRequest request = ImageRequestBuilder.a(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url))
                .b(progressive)
                .a(fromCache ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel
                        .FULL_FETCH)
                .a(requestListener)
                .o();
        d builder = b.a().b(request)
                .a(fetchFromNet)
                .a(draweeView.getController());
        draweeView.setController(builder.a(controllerListener).j());
        // The fallback watch is set up only when the request is not cache-only and a fallback url
        // is given.
        if (!fromCache && !TextUtils.isEmpty(defShowUrl)) {
            subscribeWithRetry(request, draweeView, url, defShowUrl, progressive, fromCache, requestListener, controllerListener);
        }
        Logger.info(ImageLoader.class, "loadImageInner:progressive=" + progressive + ",fromCache=" + fromCache + "," + url);
    }

    /**
     * Watches the request and, on failure, loads defShowUrl into the same view. The reload passes
     * null as defShowUrl, so a failing fallback starts no further retry.
     */
    private static void subscribeWithRetry(final ImageRequest request, final DraweeView draweeView, final String url,
                                           final String defShowUrl, final boolean progressive, final boolean fromCache,
                                           final com.facebook.imagepipeline.request.b requestListener,
                                           final com.facebook.drawee.controller.b<com.facebook.imagepipeline.f.f> controllerListener) {
        final a<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSubscriber
                = new a<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>>() {
            @Override
            public void e(com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSource) {
                if (dataSource.b()) {
                    Logger.info(ImageLoader.class, "onNewResultImpl--" + url);
                }
            }

            @Override
            public void f(com.facebook.datasource.b dataSource) {
                Logger.info(ImageLoader.class, "onFailureImpl--" + url);

                if (!TextUtils.isEmpty(defShowUrl)) {
                    // The failure callback can arrive off the UI thread. post moves the controller
                    // change onto the view's thread.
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
            // A failure to subscribe is only logged. The controller already set on the view stays
            // in place.
            b.c().b(request, draweeView.getContext().getApplicationContext()).a(dataSubscriber, ioExecutor);
        } catch (Exception e) {
            Logger.errorWithException(ImageLoader.class, "subscribe", e);
        }
    }

    /**
     * Returns null when the cache holds no entry for the url. The key is built from a request made
     * from the uri alone.
     */
    public static File getCachedImageFile(Context context, String url) {
        Uri uri = TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
        com.facebook.cache.common.b cacheKey = getPipelineConfig(context).d()
                .c(ImageRequestBuilder.a(uri).o(), context.getApplicationContext());
        com.facebook.a.b resource = (com.facebook.a.b) b.b().g().a(cacheKey);
        return resource != null ? resource.c() : null;
    }

    /**
     * Returns null when no cached file exists or decoding fails. Every Throwable, including
     * OutOfMemoryError, is logged and swallowed.
     */
    public static Bitmap getCachedImage(Context context, String url) {
        Bitmap bitmap = null;
        FileInputStream is = null;
        File file = getCachedImageFile(context, url);
        if (file != null && file.exists()) {
            String localUrl = file.getAbsolutePath();
            try {
                BitmapFactory.Options bfOptions = new BitmapFactory.Options();
                // Only inInputShareable depends on the SDK level. inPurgeable is set on every
                // level.
                if (Build.VERSION.SDK_INT >= 19) {
                    bfOptions.inInputShareable = false;
                } else {
                    bfOptions.inInputShareable = true;
                }
                bfOptions.inPurgeable = true;
                is = new FileInputStream(localUrl);
                // Decodes through the stream's file descriptor. The finally block closes the
                // stream on every path.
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
     * Accepts null and ignores any exception thrown by close().
     */
    public static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (Exception e) {
        }
    }

    public static void clearCache() {
        b.c().c();
    }

    /**
     * A null subscriber is allowed, and results are then dropped. Subscription errors are logged,
     * not thrown.
     */
    public static void prefetchImage(Context context, final String url, final boolean fromCache,
                                     com.facebook.imagepipeline.common.d priority,
                                     final com.facebook.datasource.d subscriber) {
        ImageRequest request = ImageRequestBuilder.a(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url))
                .a(priority)
                .a(fromCache ? ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : ImageRequest.RequestLevel
                        .FULL_FETCH)
                .o();
        com.facebook.datasource.d<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSubscriber
                = createSubscriber(url, fromCache, subscriber);
        try {
            // The cache-only and full-fetch paths call different data-source methods but share the
            // same subscriber and executor.
            if (fromCache) {
                com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSource = b
                        .c().a(request, context.getApplicationContext());
                dataSource.a(dataSubscriber, ioExecutor);

            } else {
                com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSource = b.c().b(request,
                        context.getApplicationContext());
                dataSource.a(dataSubscriber, ioExecutor);
            }
        } catch (Exception e) {
            Logger.errorWithException(ImageLoader.class, "subscribe", e);
        }
    }

    /**
     * Unlike prefetchImage, errors while subscribing are not caught and reach the caller.
     */
    public static void loadImageWithSubscriber(final DraweeView draweeView, final String url, final boolean fromCache,
                                               final com.facebook.datasource.d subscriber) {
        com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.a(TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse
                (url))
                .a(fromCache ? com.facebook.imagepipeline.request.ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE : com.facebook.imagepipeline.request.ImageRequest.RequestLevel
                        .FULL_FETCH)
                .o();
        com.facebook.drawee.backends.pipeline.d builder = b.a().b(request)
                .a(draweeView.getController());
        draweeView.setController(builder.j());
        com.facebook.datasource.d<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSubscriber
                = createSubscriber(url, fromCache, subscriber);
        com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSource = b
                .c().b(request, draweeView.getContext().getApplicationContext());
        dataSource.a(dataSubscriber, ioExecutor);
    }

    /**
     * Forwards success to subscriber.a and failure to subscriber.b. A null subscriber turns both
     * into no-ops.
     */
    private static com.facebook.datasource.d<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> createSubscriber(
            final String url, final boolean fromCache, final com.facebook.datasource.d subscriber) {
        return new a<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>>() {
            @Override
            protected void e(com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSource) {
                if (subscriber != null) {
                    subscriber.a(dataSource);
                }
            }

            @Override
            protected void f(com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSource) {
                if (subscriber != null) {
                    subscriber.b(dataSource);
                }
            }
        };
    }

    public static com.facebook.imagepipeline.c.h getPipelineConfig(Context context) {
        if (pipelineConfig == null) {
            // 52428800, 31457280 and 10485760 are 50, 30 and 10 times 1024 × 1024.
            com.facebook.cache.disk.b diskCacheConfig = com.facebook.cache.disk.b.a(context)
                    .a(context.getCacheDir())
                    .a("fresco_cache")
                    .a(52428800L)
                    .b(31457280L)
                    .c(10485760L)
                    .a();
            pipelineConfig = com.facebook.imagepipeline.c.h.a(context.getApplicationContext())
                    .a(buildDecoderConfig())
                    .a(diskCacheConfig)
                    .a(new UrlImageFetcher())
                    .a(true)
                    .a();
        }
        return pipelineConfig;
    }

    public static com.facebook.imagepipeline.decoder.f buildDecoderConfig() {
        // This fixed-size list is shared by both methods, and b() returns its size, 5.
        final List<Integer> progressivePackets = Arrays.asList(2, 4, 6, 8, 10);
        return new com.facebook.imagepipeline.decoder.f(new com.facebook.imagepipeline.decoder.f.b() {
            @Override
            public List<Integer> a() {
                return progressivePackets;
            }

            @Override
            public int b() {
                return progressivePackets.size();
            }
        });
    }

    public static void saveImage(final Context context, String imageUrl) {
        // Unlike the other entry points, imageUrl goes straight to Uri.parse without the Uri.EMPTY
        // substitution.
        ImageRequest r = ImageRequestBuilder.a(Uri.parse(imageUrl)).b(true).o();
        b.c().b(r, context).a(new a<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>>() {
            // A failure ends silently, with no toast.
            @Override
            protected void f(com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSource) {

            }

            @Override
            protected void e(com.facebook.datasource.b<com.facebook.common.references.a<com.facebook.imagepipeline.f.c>> dataSource) {
                com.facebook.common.references.a<com.facebook.imagepipeline.f.c> imageReference = dataSource.d();
                com.facebook.imagepipeline.f.c image = imageReference.a();
                // Results that are not f.b images are ignored, with no toast.
                if (image instanceof com.facebook.imagepipeline.f.b) {
                    Bitmap bitmap = ((com.facebook.imagepipeline.f.b) image).f();
                    Logger.infoWithTag("inff", "bitmap=" + bitmap);
                    if (ImageUtils.saveBitmapWithTimestamp(context, bitmap)) {
                        Toast.makeText(context, "已保存到" + ImageUtils.imageDir, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "暂时无法保存图片", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }, com.facebook.common.b.a.a());
    }


}
