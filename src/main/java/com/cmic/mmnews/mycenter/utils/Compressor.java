/*
 * Decodes the image twice: first only its bounds, to choose a power-of-two sample size, then its
 * pixels at that size. The pixels are written as JPEG at quality 80 to a new file in
 * cache/feedback, and that file is returned. The source file is left as it is.
 */
package com.cmic.mmnews.mycenter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a photo before upload: at most 1280 px on the longer side, saved as JPEG in the cache.
 */
public class Compressor {
    private static final int MAX_SIDE = 1280;
    private final Context context;

    public Compressor(Context context) {
        this.context = context;
    }

    public File compressToFile(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(file, options);
        options.inSampleSize = 1;
        // Example: 4000×3000 gives 4000/2 = 2000, still over 1280, then 4000/4 = 1000, so
        // inSampleSize is 4 and the bitmap is about 1000×750. Only powers of two are tried, so the
        // result can be well under 1280.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(file, options);
        // decodeStream returns null for data it cannot decode.
        if (bitmap == null) {
            throw new IOException("not an image: " + file);
        }
        File dir = new File(context.getCacheDir(), "feedback");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // The time prefix keeps repeated compressions of the same file from overwriting each
        // other.
        File out = new File(dir, System.currentTimeMillis() + "_" + file.getName() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        } finally {
            bitmap.recycle();
        }
        return out;
    }

    /**
     * Each decode opens its own stream, because the bounds pass has already read the first one.
     */
    private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
