/*
 * Builds a VideoView with playback controls inside the plain screen's content frame, sets the
 * title from the extras when one is given, and starts playback at once.
 */
package com.example.tjhd_hy.project.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.base.PlainActivity;
import com.example.tjhd.R;

/**
 * 视频: plays the video that the opener hands over, a local "path" or else its address
 * ("docurl"), under its "name".
 */
public class LocalVideoActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            ((TextView) findViewById(R.id.act_title_Tv)).setText(name);
        }
        VideoView video = new VideoView(act);
        video.setMediaController(new MediaController(act));
        ((FrameLayout) findViewById(R.id.act_plain_content)).addView(video);
        // A non-empty "path" wins; a null or empty one falls back to "docurl". For example, path
        // "" with docurl set plays the address.
        video.setVideoURI(Uri.parse(path != null && !path.isEmpty() ? path : getIntent().getStringExtra("docurl")));
        video.start();
    }
}
