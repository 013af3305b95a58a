/*
 * Bitmap helpers: dp-to-pixel conversion, downloading an image, drawing a watermark or centered
 * text, and saving a PNG to the public Pictures folder followed by a media scan. The drawing
 * methods return a new bitmap and leave their input unchanged.
 */
package com.galtenix.sx.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import com.galtenix.sx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Desc:图片工具
 */
public class ImageUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 30dp at density 2.75 is 82.5,
        // plus 0.5 gives 83.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 下载网络图片（在子线程调用）
     */
    public static Bitmap getBitmap(String url) throws IOException {
        // This is a blocking network read. The finally block closes the stream even if decoding
        // throws. decodeStream returns null for data that is not an image.
        InputStream in = new URL(url).openStream();
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * 把水印图画在底图正中；底图为null时返回null
     */
    public static Bitmap createWaterMaskCenter(Bitmap src, Bitmap watermark) {
        if (src == null) {
            return null;
        }
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(src, 0, 0, null);
        // These offsets center the watermark. A watermark larger than src gets negative offsets
        // and is cropped on both sides. watermark must be non-null.
        canvas.drawBitmap(watermark, (src.getWidth() - watermark.getWidth()) / 2f,
                (src.getHeight() - watermark.getHeight()) / 2f, null);
        return result;
    }

    /**
     * 把金额和提示文字画在图片中央：金额在上，提示在下
     */
    public static Bitmap drawTextToCenter(Context context, Bitmap bitmap, String cue, String amount) {
        // Drawing happens on a mutable ARGB_8888 copy, so it works even on immutable input and
        // leaves the caller's bitmap untouched.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.color_CC2B2F));
        paint.setTextAlign(Paint.Align.CENTER);
        float x = result.getWidth() / 2f;
        // y is a text baseline, so the amount sits just above the center. At height 600 and
        // density 2, the amount baseline is 300 and the cue's is 300 + 60 = 360.
        float y = result.getHeight() / 2f;
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(dp2px(context, 30));
        canvas.drawText(amount, x, y, paint);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setTextSize(dp2px(context, 16));
        canvas.drawText(cue, x, y + dp2px(context, 30), paint);
        return result;
    }

    /**
     * 保存图片到相册（Pictures目录）并通知媒体库
     */
    public static void SaveBitmapFromView(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "sx_" + System.currentTimeMillis() + ".png");
        // mkdirs runs before the stream opens. If the folder still can't be created, opening the
        // file throws an IOException and the failure toast shows.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.showShort("保存失败");
            return;
        }
        // This is reached only when writing finished without an IOException, so the media scan is
        // asked about a file that exists.
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        ToastUtils.showShort("已保存到相册");
    }
}
