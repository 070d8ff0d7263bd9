/*
 * Draws a ScrollView into a new bitmap that is as wide as the screen and as tall as its children's
 * combined height, over a white background. It returns null for a null view or zero size.
 */
package com.cmic.mmnews.logic.freeflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ScrollView;

public class ScrollViewCapture {
    public static Bitmap captureScrollView(ScrollView view){
        if (view == null){
            return null;
        }

        Bitmap bitmap = null;
        int h = 0;

        // ScrollView allows one direct child, so h is that child's content height. A child not yet
        // laid out has height 0, which makes the method return null.
        for (int i = 0;i < view.getChildCount();i++){
            h += view.getChildAt(i).getHeight();
        }
        int w = getScreenWidth(view.getContext());

        if (h > 0 && w > 0){
            // ARGB_4444 uses 2 bytes per pixel, e.g. 1080×5000 needs about 10.8 MB.
            bitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            // White is painted first so transparent areas come out white.
            canvas.drawColor(Color.parseColor("#ffffff"));
            view.draw(canvas);
        }

        return bitmap;
    }

    /**
     * Reads the default display's width in pixels through WindowManager.
     */
    public static int getScreenWidth(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
