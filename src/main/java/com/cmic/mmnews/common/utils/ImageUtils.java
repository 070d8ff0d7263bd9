/*
 * Saves a Bitmap as a JPEG file and announces it to the system gallery. saveBitmapWithTimestamp
 * names the file from the current time and writes it at full quality into imageDir. imageDir is a
 * folder under the external storage root that CacheUtils.clearCache also deletes.
 */
package com.cmic.mmnews.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 图片保存
 * 
 */
public class ImageUtils {
	
	/**
	 * Read from Environment once, when the class loads; the field is non-final, so it can be
	 * reassigned.
	 */
	public static String imageDir = Environment.getExternalStorageDirectory().getPath()+"/mmnews/MMTT";
	
    public static boolean saveBitmap(Context context, String dirPath, String filename, Bitmap bm, int quality, boolean override) {
    	File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dirPath, filename);
        // With override false an existing file is kept here, but FileOutputStream below still
        // truncates and rewrites it.
        if (override && file.exists()) {
            file.delete();
        }
        if (!file.exists()) {
            try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
        }
        FileOutputStream fileoutstream = null;
        try {
            fileoutstream = new FileOutputStream(file);
            // A failed compress deletes the partly written file, so no broken image is left
            // behind.
            if (bm.compress(Bitmap.CompressFormat.JPEG, quality, fileoutstream)) {
                fileoutstream.flush();
            } else {
                file.delete();
                return false;
            }
            //将要保存图片的路径插入到图库中
            try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), filename, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
            //发送广播通知更新图库
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        finally {
            // A failed close returns false even when the image was already written and registered.
            try {
                if (fileoutstream != null) {
                	fileoutstream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }
    
    /**
     * 以当前时间为文件名保存图片
     */
    public static boolean saveBitmapWithTimestamp(Context context, Bitmap bitmap) {
        GregorianCalendar gc = new GregorianCalendar();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // Names in the yyyyMMddHHmmss.jpg form have one-second resolution, and override is true,
        // so two saves in the same second leave only the second image.
        String filename = fmt.format(gc.getTime())+".jpg";
        return saveBitmap(context, imageDir, filename, bitmap, 100, true);
    }
}
