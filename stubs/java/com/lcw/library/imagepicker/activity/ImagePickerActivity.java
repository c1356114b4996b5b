package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the image picker library's screen (not served): a grid of the device's pictures
 * and videos (DCIM and Pictures); a tap chooses or drops one, up to the maximum, and the button
 * returns the chosen paths under "selectItems".
 */
public class ImagePickerActivity extends Activity {
    private final List<String> media = new ArrayList<>();
    private ArrayList<String> chosen;
    private int maxCount;
    private Button done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra("maxCount", 1);
        chosen = intent.getStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES);
        if (chosen == null) {
            chosen = new ArrayList<>();
        }
        setTitle(intent.getStringExtra("title"));
        for (String folder : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            collect(Environment.getExternalStoragePublicDirectory(folder),
                    intent.getBooleanExtra("showImage", true), intent.getBooleanExtra("showVideo", false));
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new MediaAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = media.get(position);
            if (chosen.contains(path)) {
                chosen.remove(path);
            } else if (chosen.size() < maxCount) {
                chosen.add(path);
            }
            ((BaseAdapter) grid.getAdapter()).notifyDataSetChanged();
            showCount();
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        done = new Button(this);
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, chosen));
            finish();
        });
        root.addView(done);
        setContentView(root);
        showCount();
    }

    private void showCount() {
        done.setText(String.format(Locale.ROOT, "确定(%d/%d)", chosen.size(), maxCount));
    }

    private void collect(File folder, boolean images, boolean videos) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (file.isDirectory()) {
                collect(file, images, videos);
            } else if ((images && name.matches(".*\\.(jpg|jpeg|png|gif|webp)"))
                    || (videos && name.matches(".*\\.(mp4|3gp|mov)"))) {
                media.add(file.getAbsolutePath());
            }
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public Object getItem(int position) {
            return media.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(ImagePickerActivity.this);
            image.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String path = media.get(position);
            if (ImagePicker.getInstance().getImageLoader() != null) {
                ImagePicker.getInstance().getImageLoader().loadImage(image, path);
            }
            image.setBackgroundColor(chosen.contains(path) ? Color.parseColor("#409DFE") : Color.TRANSPARENT);
            image.setPadding(8, 8, 8, 8);
            return image;
        }
    }
}
