package cn.cb.watermarkcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the watermark camera (not served; the camera is a device): shows the watermark,
 * and its button saves it as the photo, a JPEG in "outPath", handed back as "fileOutPath",
 * "fileOutType" and "fileOutName".
 */
public class CameraActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        byte[] watermark = getIntent().getByteArrayExtra("bitmap");
        Bitmap bitmap = watermark == null ? null : BitmapFactory.decodeByteArray(watermark, 0, watermark.length);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(bitmap);
        root.addView(preview);
        Button shoot = new Button(this);
        shoot.setText("拍照");
        shoot.setOnClickListener(v -> shoot(bitmap));
        root.addView(shoot);
        setContentView(root);
    }

    private void shoot(Bitmap bitmap) {
        String name = "IMG_" + System.currentTimeMillis() + ".jpg";
        File file = new File(getIntent().getStringExtra("outPath"), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra("fileOutPath", file.getAbsolutePath())
                .putExtra("fileOutType", "image/jpeg")
                .putExtra("fileOutName", name));
        finish();
    }
}
