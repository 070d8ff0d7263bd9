/*
 * Measures and clears the app's cached files. getTotalCacheSize adds up the internal cache
 * directory and, only while external storage is mounted, the external cache directory plus
 * Fresco's main disk cache, then formats the byte count with formatSize. clearCache removes the
 * internal and external cache directories and the mmnews folder at the external storage root.
 * ImageUtils saves pictures under that folder, so they are removed too.
 */
package com.cmic.mmnews.common.utils;

import android.content.Context;
import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理器
 *
 */
public class CacheUtils {

    /**
     * 获取总缓存
     *
     * @param context Context
     * @return String
     * @throws Exception Exception
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long catchSize = getFileSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            catchSize += getFileSize(context.getExternalCacheDir()) + getFrescoCacheSize();
        }
        return formatSize(catchSize);
    }

    /**
     * 获取fresco图片缓存
     *
     * @return long
     */
    public static long getFrescoCacheSize() {
        // A negative size from the cache is reported as 0, so it cannot lower the total.
        long size = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
        return size < 0 ? 0 : size;
    }

    /**
     * 清除缓存
     *
     * @param context Context对象
     */
    public static void clearCache(Context context) {
        // deleteFile removes the directory itself as well, not only its contents.
        deleteFile(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteFile(context.getExternalCacheDir());
            String path = Environment.getExternalStorageDirectory().getPath() + "/mmnews";
            deleteFile(new File(path));
        }
    }

    /**
     * 删除文件
     *
     * @param dir 需要删除的对象 File
     * @return boolean
     */
    private static boolean deleteFile(File dir) {
        // Works depth first, deleting children before their directory. The first child that fails
        // to delete stops the walk and returns false, leaving the rest in place. A null file
        // returns false, and a directory whose listing is null returns true without being deleted.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            if (children == null) {
                return true;
            }
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteFile(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        //此时为文件则直接删除
        return dir != null && dir.delete();
    }

    /**
     * 获取文件的内存大小
     *
     * @param f File
     * @return long
     * @throws Exception Exception
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a plain file or an unreadable directory. The exception
            // from fList.length is then caught and logged, and the method returns the size summed
            // so far, which is 0 for a null argument.
            File[] fList = f.listFiles();
            for (int i = 0; i < fList.length; i++) {
                if (fList[i].isDirectory()) {
                    size = size + getFileSize(fList[i]);
                } else {
                    size = size + fList[i].length();
                }
            }
        } catch (Exception e) {
            Logger.logException(CacheUtils.class, e);
        }
        return size;
    }

    /**
     * 格式化文件的大小为常见的格式
     *
     * @param size double
     * @return String
     */
    public static String formatSize(double size) {
        String suffix;

        // Divides by 1024 per step until the value is under 1 of the next unit, rounding half up
        // to one decimal. 500 gives "500.0B" because a double is concatenated, 1536 gives 1.5K and
        // 1572864 gives 1.5M.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            //单位 B
            suffix = size + "B";
        } else {
            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                //单位 K
                BigDecimal bigDecimal = new BigDecimal(Double.toString(kiloByte));
                bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                suffix = bigDecimal.toPlainString() + "K";
            } else {
                double gigaByte = megaByte / 1024;
                if (gigaByte < 1) {
                    //单位 M
                    BigDecimal bigDecimal = new BigDecimal(Double.toString(megaByte));
                    bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                    suffix = bigDecimal.toPlainString() + "M";
                } else {
                    double teraByte = gigaByte / 1024;
                    if (teraByte < 1) {
                        //单位 G
                        BigDecimal bigDecimal = new BigDecimal(Double.toString(gigaByte));
                        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                        suffix = bigDecimal.toPlainString() + "G";
                    } else {
                        //单位 T
                        BigDecimal bigDecimal = new BigDecimal(teraByte);
                        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
                        suffix = bigDecimal.toPlainString() + "T";
                    }
                }
            }
        }
        return suffix;
    }


}
