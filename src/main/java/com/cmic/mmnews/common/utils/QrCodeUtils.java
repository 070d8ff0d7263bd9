/*
 * Renders a text string as a square QR code bitmap with a scaled logo painted over its centre. The
 * writer encodes with UTF-8, the highest error-correction level and no margin. Each pixel of a
 * size-by-size ARGB buffer is then filled either from the logo or as black or white from the bit
 * matrix. The static logoSize is rewritten on every call, so it is shared state across all
 * callers.
 */
package com.cmic.mmnews.common.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {


    private static int logoSize = 50;
    private static int defaultSize = 600;


    public static Bitmap createQrCode(String data, Bitmap logo) {
        return createQrCodeOfSize(data, defaultSize, logo);
    }

    public static Bitmap createQrCodeOfSize(String data, int size, Bitmap logo) {

        Bitmap bitmap = null;
        try {
            // Half-width of the centre logo square. For size 600 it is 60, giving a 120x120 logo
            // area.
            logoSize = size/10;
            Hashtable hs = new Hashtable();
            hs.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hs.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hs.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, size, size, hs);
            int m_iWidth = bitMatrix.getWidth();
            int m_iHeight = bitMatrix.getHeight();
            int halfW = m_iWidth / 2;
            int halfH = m_iHeight / 2;
            //创建一个半径为 分辨率 10分之一的logo
            Matrix m = new Matrix();
            // These factors stretch the logo to exactly 2*logoSize on each side, whatever its own
            // aspect ratio.
            float sx = 2f * logoSize / logo.getWidth();
            float sy = 2f * logoSize / logo.getHeight();
            m.setScale(sx, sy);// 设置缩放信息
            logo = Bitmap.createBitmap(logo, 0, 0,
                    logo.getWidth(), logo.getHeight(), m, false);
            int[] mPixels = new int[size * size];
            for (int y = 0; y < size; y++) {//横着排列
                for (int x = 0; x < size; x++) {//竖着排列
                    // The bounds are strict. With halfW 300 and logoSize 60, x runs 241..359, so
                    // logo pixels 1..119 are read on each axis.
                    if (x > halfW - logoSize && x < halfW + logoSize
                            && y > halfH - logoSize && y < halfH + logoSize) {//这里截取出来一个以中点为中心的区域，半宽和半高为logoSize
                        //该位置用于存放图片信息
                        //记录图片每个像素信息
                        mPixels[y * m_iWidth + x] =  logo.getPixel(x - halfW + logoSize,
                                y - halfH + logoSize);

                    } else {
                        // Set modules become opaque black and unset ones opaque white.
                        if (bitMatrix.get(x, y) ) {
//						设置二维码二进制数组元素值，设置二维码白色区域对应的数组元素为0xffffffff
                            mPixels[y * size + x] = 0xff000000;

                        } else {
                            mPixels[
                                    y * size + x ] = 0xffffffff;
                        }

                    }
                }

            }
            bitmap = Bitmap.createBitmap(size, size,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(mPixels, 0,
                    size, 0, 0, size, size);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Stays null when the encoder threw WriterException.
        return bitmap;
    }



}
