package com.cmic.mmnews.common.utils;

import com.facebook.imagepipeline.f.e;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.af;
import com.facebook.imagepipeline.producers.ak;
import com.facebook.imagepipeline.producers.c;
import com.facebook.imagepipeline.producers.s;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLHandshakeException;

/**
 * ImageLoader.getPipelineConfig passes a new instance of this class into the pipeline config.
 */
public class UrlImageFetcher extends c<s> {
    /**
     * At most three downloads run at once; further submissions wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    @Override
    public s a(Consumer<e> consumer, ak producerContext) {
        return new s(consumer, producerContext);
    }

    @Override
    public void a(final s fetchState, final af.a callback) {
        final Future<?> future = executor.submit(new Runnable() {
            @Override
            public void run() {
                fetchState.e();
                String url = fetchState.e().toString();
                HttpURLConnection connection = null;
                // An exception after a 200 response starts the request over
                while (true) {
                    Exception ex = null;
                    int h = -1;
                    try {
                        URL _url = new URL(url);
                        connection = (HttpURLConnection) _url.openConnection();
                        connection.addRequestProperty("Content-type",
                                "application/x-www-form-urlencoded");
                        // Each timeout is 30000 ms, so a stalled connect or a stalled read fails
                        // after about 30 seconds.
                        connection.setConnectTimeout(30000);
                        connection.setReadTimeout(30000);
                        int status = connection.getResponseCode();
                        h = status;
                        Logger.info(UrlImageFetcher.class, "url = " + url + ", status = " + status);
                        if (status == 200) {
                            InputStream in = connection.getInputStream();
                            callback.a(in, -1);
                            return;
                        } else {
                            ex = new Exception("ResponseCode=" + connection.getResponseCode());
                        }
                    } catch (Exception e) {
                        if (e != null) {
                            ex = e;
                        }
                        if (e instanceof SSLHandshakeException) {
                            // -2 differs from 200, so a handshake failure also ends the loop with
                            // a failure report.
                            h = -2;
                        }
                    } finally {
                        // This also runs after the return on a 200, so the connection closes once
                        // callback.a(in, -1) returns. The stream must be consumed inside that
                        // call.
                        if (connection != null) {
                            connection.disconnect();
                        }
                    }
                    // ex is never null here. It holds either the non-200 status or the caught
                    // exception.
                    if (h != HttpURLConnection.HTTP_OK) {
                        if (null != callback) {
                            callback.a(ex);
                        }
                        return;
                    }
                }
            }
        });

        fetchState.b().a(new com.facebook.imagepipeline.producers.e() {
            @Override
            public void a() {
                // cancel(false) leaves a running download uninterrupted. It returns true whenever
                // the task has not completed, including while it is running.
                if (future.cancel(false)) {
                    callback.a();
                }
            }
        });
    }
}
