/*
 * Downloads image bytes with HttpURLConnection for the Fresco pipeline, which
 * ImageLoader.getPipelineConfig sets up with this class as its network fetcher. fetch queues each
 * download on a fixed pool of three threads, so at most three run at once and the rest wait. A 200
 * response hands the body stream to the pipeline's callback, and anything else reports a failure.
 * A cancellation hook on the producer context cancels the queued task.
 */
package com.cmic.mmnews.common.utils;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLHandshakeException;

public class UrlImageFetcher extends BaseNetworkFetcher<FetchState> {
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext producerContext) {
        return new FetchState(consumer, producerContext);
    }

    @Override
    public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                fetchState.getUri();
                String url = fetchState.getUri().toString();
                HttpURLConnection connection = null;
                // An exception, even after a 200 response, ends the request with a failure report
                while (true) {
                    Exception ex = null;
                    int h = -1;
                    try {
                        URL _url = new URL(url);
                        connection = (HttpURLConnection) _url.openConnection();
                        connection.addRequestProperty("Content-type",
                                "application/x-www-form-urlencoded");
                        // Connect and read timeouts are 30 seconds each; a timeout throws and ends
                        // in onFailure.
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        int status = connection.getResponseCode();
                        h = status;
                        Logger.info(UrlImageFetcher.class, "url = " + url + ", status = " + status);
                        if (status == 200) {
                            InputStream in = connection.getInputStream();
                            // -1 tells the pipeline that the response length is unknown.
                            callback.onResponse(in, -1);
                            return;
                        } else {
                            // Any status other than 200, including other 2xx codes such as 206,
                            // becomes a failure whose message carries the code.
                            ex = new Exception("ResponseCode=" + connection.getResponseCode());
                        }
                    } catch (Exception e) {
                        if (e != null) {
                            ex = e;
                        }
                        // A TLS handshake failure is marked with h = -2, but it still ends in the
                        // same onFailure call as other errors.
                        if (e instanceof SSLHandshakeException) {
                            h = -2;
                        }
                    } finally {
                        // This also runs after the return on a 200, so the connection closes once
                        // callback.onResponse(in, -1) returns. The stream must be consumed inside that
                        // call.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    if (h != HttpURLConnection.HTTP_OK || ex != null) {
                        if (null != callback) {
                            callback.onFailure(ex);
                        }
                        return;
                    }
                }
            }
        });

        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                // cancel(false) never interrupts a download that is already running. It returns
                // false only when the task has already finished or been cancelled, and
                // onCancellation is reported only when it returns true.
                if (future.cancel(false)) {
                    callback.onCancellation();
                }
            }
        });
    }
}
