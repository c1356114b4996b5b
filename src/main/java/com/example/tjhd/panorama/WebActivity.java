package com.example.tjhd.panorama;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.example.base.PlainActivity;
import com.example.tjhd.R;

/**
 * 网页: the page at the opener's "url" (a panorama's hot spot) in a web view.
 */
public class WebActivity extends PlainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView web = new WebView(act);
        web.getSettings().setJavaScriptEnabled(true);
        web.setWebViewClient(new WebViewClient());
        ((FrameLayout) findViewById(R.id.act_plain_content)).addView(web);
        web.loadUrl(getIntent().getStringExtra("url"));
    }
}
