/*
 * Encodes text as a QR code with ZXing at high error correction and paints the module matrix into
 * an ARGB bitmap pixel by pixel. It then scales a logo into the central fifth of the image.
 */
package com.galtenix.sx.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Desc:二维码生成（ZXing）
 */
public class QRCodeUtil {

    /**
     * 生成二维码，logo画在中央（占宽高的1/5）；编码失败返回null
     */
    public static Bitmap createQRImage(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content, such as Chinese text, encode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // High error correction keeps the code readable under the logo.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A one-module quiet zone, instead of ZXing's default of four, leaves more of the bitmap
        // for the code itself.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The buffer is row-major: pixel (x, y) sits at y * width + x, which matches the stride of
        // width passed to setPixels.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        float logoWidth = width / 5f;
        float logoHeight = height / 5f;
        // For a 500 by 500 code, the logo box is 100 by 100 and runs from (200, 200) to (300,
        // 300). The whole logo is stretched into this box, and logo must be non-null.
        RectF target = new RectF((width - logoWidth) / 2, (height - logoHeight) / 2,
                (width + logoWidth) / 2, (height + logoHeight) / 2);
        new Canvas(bitmap).drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()), target, null);
        return bitmap;
    }
}
