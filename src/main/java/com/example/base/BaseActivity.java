package com.example.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: act is the screen itself, and every screen is collected while it
 * lives.
 */
public class BaseActivity extends AppCompatActivity {
    protected Activity act;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        ActivityCollectorTJ.addActivity(this);
    }

    /** The back button of a screen's title bar closes it. */
    protected void finishAct(ImageView finish) {
        finish.setOnClickListener(v -> finish());
    }

    /** Starts a screen; one that is open comes forward, and the screens above it close. */
    protected void startAct(Class<?> screen) {
        startActivity(new Intent(act, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollectorTJ.removeActivity(this);
    }
}
