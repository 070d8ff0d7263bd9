/*
 * Renders a news article's HTML body in an embedded WebView. bind stores the article's image URL
 * list and loads the wrapped HTML, only once per holder. While the page loads, image requests
 * whose URL is in that list are answered with a PNG from the image cache, or with a default
 * picture. When the page finishes, the JS bridge script is loaded and each image URL is pushed to
 * the page through the "updateImage" handler, after a prefetch if it is not cached. The page calls
 * "showImage" to open the zoom viewer, and links that are followed open in a separate web page
 * activity. imageUrls is the state that bind, interception, page finish and showImage all read.
 */
package com.cmic.mmnews.hot.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cmic.mmnews.common.bean.NewsDetailUICellInfo;
import com.cmic.mmnews.common.holder.BaseViewHolder;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.common.utils.Logger;
import com.cmic.mmnews.hot.R;
import com.cmic.mmnews.hot.activity.PhotoZoomActivity;
import com.cmic.mmnews.logic.activity.WebViewActivity;
import com.cmic.mmnews.logic.view.MMNewsWebViewClient;
import com.cmic.mmnews.logic.view.MMWebview;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class WebContentViewHolder extends BaseViewHolder<Object> {

    private MMWebview webView;
    private ArrayList<String> imageUrls;
    /**
     * Once true, later binds are ignored even when they carry a different cell, so imageUrls and
     * the page stay those of the first text cell.
     */
    private boolean bound = false;

    public WebContentViewHolder(Context context, View itemView) {
        super(itemView);
        webView = (MMWebview) itemView.findViewById(R.id.detail_content);

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE makes the WebView skip its own cache for the page's requests.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Returning true consumes every long press, so the WebView's own long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                    return true;
            }
        });

        webView.setWebViewClient(new MMNewsWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs the base client does not handle open in WebViewActivity with an empty
                // title. Returning true in every case keeps this embedded view on the article.
                if (!super.shouldOverrideUrlLoading(view, url)) {
                    try {
                        WebContentViewHolder.this.context.startActivity(
                                WebViewActivity.getIntent(WebContentViewHolder.this.context, url, ""));
                    } catch (Exception e) {
                        Logger.logException(WebContentViewHolder.class, e);
                    }
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
                WebResourceResponse response = interceptImage(url);
                // A null from interceptImage means the URL is not one of the article's images, so
                // the base client decides.
                return response == null ? super.shouldInterceptRequest(webView, url) : response;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                WebResourceResponse response = null;
                // request.getUrl needs API 21 (Lollipop). Below that, every request goes to the
                // base client through this overload.
                if (android.os.Build.VERSION_CODES.LOLLIPOP <= android.os.Build.VERSION.SDK_INT) {
                    String url = request.getUrl().toString().trim();

                    response = interceptImage(url);
                }

                return response == null ? super.shouldInterceptRequest(view, request) : response;
            }


            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                // The bridge script is loaded after the page finishes, before any updateImage call
                // is sent to the page.
                BridgeUtil.webViewLoadLocalJs(WebContentViewHolder.this.webView, "jsbridge_webview.js");
                // With a null or empty list nothing is pushed to the page. Empty URLs inside the
                // list are skipped one by one.
                if (imageUrls != null && imageUrls.size() > 0) {
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (!TextUtils.isEmpty(imageUrls.get(i))) {
                            final String imageUrl = imageUrls.get(i);
                            // Uncached images are prefetched first, and the page is told only from
                            // onNewResult. Cached images are reported straight away.
                            if(ImageLoader.getCachedImageFile(view.getContext(), imageUrl)==null){
                                ImageLoader.prefetchImage(view.getContext(), imageUrl, false, null, new com.facebook.datasource.DataSubscriber() {
                                    @Override
                                    public void onNewResult(com.facebook.datasource.DataSource dataSource) {
                                        Logger.info(WebContentViewHolder.class, dataSource.getResult().toString());

                                        // post runs callHandler on the WebView's UI thread,
                                        // whatever thread the prefetch callback arrives on.
                                        view.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                WebContentViewHolder.this.webView.callHandler("updateImage", imageUrl, new CallBackFunction() {
                                                    @Override
                                                    public void onCallBack(String data) {

                                                    }
                                                });
                                            }
                                        });
                                    }

                                    // Failure, cancellation and progress are ignored, so the page
                                    // gets no updateImage call for an image that fails to
                                    // prefetch.
                                    @Override
                                    public void onFailure(com.facebook.datasource.DataSource dataSource) {

                                    }

                                    @Override
                                    public void onCancellation(com.facebook.datasource.DataSource dataSource) {

                                    }

                                    @Override
                                    public void onProgressUpdate(com.facebook.datasource.DataSource dataSource) {

                                    }
                                });
                            }else{
                                // A cached image is reported to the page at once, with no
                                // prefetch.
                                WebContentViewHolder.this.webView.callHandler("updateImage", imageUrl, new CallBackFunction() {
                                    @Override
                                    public void onCallBack(String data) {

                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
        webView.registerHandler("showImage", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBack) {
                // An empty payload from the page is ignored.
                if (TextUtils.isEmpty(data)) {
                    return;
                }
                if (imageUrls != null && imageUrls.size() > 0) {
                    // An unknown URL falls back to the first image, e.g. list [a, b, c]: "b" opens
                    // at 1, and "x" opens at 0. With no list, nothing opens.
                    int position = imageUrls.indexOf(data);
                    if (position < 0) {
                        position = 0;
                    }
                    PhotoZoomActivity.goToPage(context, imageUrls, position);
                }
            }
        });
    }

    // Serves the article's images to the WebView as PNG, using the default picture when none is cached.
    private WebResourceResponse interceptImage(String url) {
        InputStream inputStream = null;
        WebResourceResponse response = null;
        // Only these suffixes are intercepted. ".gif" is not among them, so a GIF is intercepted
        // only when it arrives as "….gif.image".
        if (!(url.endsWith(".image")
                || url.endsWith(".png") || url.endsWith(".jpeg") || url.endsWith(".jpg") || url.endsWith(".bmp")
                || url.endsWith(".webp") || url.endsWith(".PNG") || url.endsWith(".JPEG") || url.endsWith(".JPG") || url.endsWith(".BMP")
                || url.endsWith(".WEBP"))) {
            return null;
        }

        if (url.endsWith(".image")) {
            url = url.substring(0, url.indexOf(".image"));
        }
        if (imageUrls == null) {
            return null;
        }
        // Images that are not part of this article are left to the WebView's normal loading.
        if (!imageUrls.contains(url)) {
            return null;
        }
        try {
            Bitmap bitmap = null;
            // A GIF never uses the cached bitmap, so it always gets the default picture.
            if (!url.endsWith(".gif") && !url.endsWith(".GIF")) {
                bitmap = ImageLoader.getCachedImage(context, url);
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_default_l);
            }
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            byte[] array = os.toByteArray();
            inputStream = new ByteArrayInputStream(array);
            response = new WebResourceResponse("image/*", "utf-8", inputStream);
        } catch (Exception e) {
            Logger.logException(WebContentViewHolder.class, e);
        } finally {
            // Closing a ByteArrayInputStream has no effect, so the returned response can still be
            // read afterwards.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logException(WebContentViewHolder.class, e);
                }
            }
        }
        return response;
    }


    public static View inflate(Context context, ViewGroup parent) {
        View uiView = BaseViewHolder
                .inflateViewWithParent(context, R.layout.item_news_detail_content, parent);
        return uiView;
    }

    @Override
    public void bind(int currentPosition, Object uiObject) {
        //如果己经绑定完，不再重复绑定
        if (uiObject instanceof NewsDetailUICellInfo.TextCellInfo && !bound) {
            NewsDetailUICellInfo.TextCellInfo cellInfo = (NewsDetailUICellInfo.TextCellInfo) uiObject;
            // imageUrls is set before loading, so request interception during the load already
            // sees the list.
            imageUrls = cellInfo.urlList;
            String html = wrapHtml(cellInfo.text);
            // With a null base URL, the images in the HTML are fetched by their own absolute URLs,
            // and those requests pass through interceptImage.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
            bound = true;
        }
    }

    private String wrapHtml(String content) {
        // The content is inserted as is, inside a body with an 18 px font and no margin. Images
        // are capped at the page width, and paragraphs get 1.5 line spacing with 12 px vertical
        // margins.
        String content_styled = "<html><head><style> div,p{line-height:1.5;margin-top:12;margin-bottom:12;} img{max-width: 100%;margin-top:0.5rem;}</style></head>" + "<body style='font-size:18;margin:0;padding:0;'>" + content + "</body></html>";
        return content_styled;
    }
}
