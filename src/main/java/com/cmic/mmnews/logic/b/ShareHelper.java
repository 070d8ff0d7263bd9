/*
 * Sends WeChat shares through WeChatManager without tracking their result. sendWithThumbnail
 * builds a 200 by 200 thumbnail from the cached image at the given URL, falling back to the
 * share_logo drawable. sendBitmap sends an image, or toasts share_error when the bitmap is null.
 */
package com.cmic.mmnews.logic.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.text.TextUtils;

import com.cmic.mmnews.common.ui.view.toast.ToastManager;
import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.logic.R;
import com.cmic.mmnews.logic.freeflow.WeChatManager;

/**
 * Helper：只关注发送消息，不关注成功与失败
 */
public class ShareHelper {
    public void sendWithThumbnail(Context context, String scene, String title, String content, String thumbnailUrl, String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            bitmap = ImageLoader.getCachedImage(context, thumbnailUrl);
        }

        // The logo fallback covers both an empty URL and an image missing from the cache, so both
        // cases end the same way.
        if (bitmap != null) {
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_logo);
        }

        WeChatManager.getInstance(context).shareWebpage(scene, title, content, bitmap, url);
    }

    public void sendBitmap(Context context, Bitmap bmp, String scene) {
        if (bmp == null) {
            ToastManager.getInstance().show(context.getResources().getString(R.string.share_error));
        } else {
            WeChatManager.getInstance(context).shareImage(bmp, scene);
        }
    }
}
