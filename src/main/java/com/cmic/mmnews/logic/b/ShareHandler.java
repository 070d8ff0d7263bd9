/*
 * One share destination: shareLink sends a titled link with an image URL, shareBitmap sends an
 * image.
 */
package com.cmic.mmnews.logic.b;

import android.content.Context;
import android.graphics.Bitmap;

public interface  ShareHandler {
    void shareLink(Context context, String title, String desc, String imageUrl, String url);
    void shareBitmap(Context context, Bitmap bitmap);
}
