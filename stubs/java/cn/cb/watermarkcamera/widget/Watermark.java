package cn.cb.watermarkcamera.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the watermark camera library (not served): draws the watermark, time and week
 * large, then address and name, white on a dark band.
 */
public class Watermark {

    public static Bitmap getStyle1(String time, String week, String address, String name, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        Bitmap bitmap = Bitmap.createBitmap((int) (300 * density), (int) (110 * density), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.argb(128, 0, 0, 0));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(28 * density);
        canvas.drawText(time, 10 * density, 36 * density, paint);
        paint.setTextSize(14 * density);
        canvas.drawText(week, 100 * density, 34 * density, paint);
        canvas.drawText(address, 10 * density, 64 * density, paint);
        canvas.drawText(name, 10 * density, 90 * density, paint);
        return bitmap;
    }

    public static byte[] bitmap2ByteArr(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
