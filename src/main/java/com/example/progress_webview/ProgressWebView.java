/*
 * Creates a horizontal progress bar as a child of the web view. It installs a chrome client that
 * drives the bar from load progress and forwards each received page title to the listener set by
 * setTitleText.
 */
package com.example.progress_webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A web view with a thin loading bar along its top, which tells its listener the page's title.
 */
public class ProgressWebView extends WebView {
    private final ProgressBar progressBar;
    private OnTitleText mTitleListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 6));
        addView(progressBar);
        // Calling setWebChromeClient again elsewhere would replace this client, stopping both the
        // bar and the title updates.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar shows while progress is under 100 and hides once loading completes; the
                // next load's progress brings it back.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles that arrive before a listener is set are dropped.
                if (mTitleListener != null) {
                    mTitleListener.onTitle(title);
                }
            }
        });
    }

    public interface OnTitleText {
        void onTitle(String text);
    }

    public void setTitleText(OnTitleText listener) {
        this.mTitleListener = listener;
    }
}
