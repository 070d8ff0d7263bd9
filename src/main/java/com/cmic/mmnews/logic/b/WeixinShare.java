/*
 * Shares to the "weixin" scene through ShareHelper: links go out as web pages with a thumbnail,
 * bitmaps as images, and a null bitmap toasts an error.
 */
package com.cmic.mmnews.logic.b;

import android.content.Context;
import android.graphics.Bitmap;

public class WeixinShare extends ShareHelper implements ShareHandler {
    @Override
    public void shareLink(Context context, String title, String desc, String imageUrl, String url) {
        super.sendWithThumbnail(context, "weixin", title, desc, imageUrl, url);
    }

    @Override
    public void shareBitmap(Context context, Bitmap bitmap) {
        super.sendBitmap(context, bitmap, "weixin");
    }
}
