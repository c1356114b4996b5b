/*
 * Builds a list dialog of four share targets. When one is tapped, it wraps the page as a web share
 * (link, title, a thumbnail loaded from the image address, and the description) and sends it
 * through the share library to the platform at the tapped position.
 */
package com.example.base;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Sharing a page: the user picks where, and the share service sends title, link, picture and
 * description.
 */
public class Util_Share {
    /**
     * NAMES and PLATFORMS are matched by index, since the dialog's tapped position picks the
     * platform, so both arrays must keep the same order and length.
     */
    private static final String[] NAMES = {"微信", "朋友圈", "微博", "QQ"};
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ};

    public static void showDialog(Activity act, String title, String url, String image, String description) {
        new AlertDialog.Builder(act)
                .setTitle("分享到")
                .setItems(NAMES, (dialog, which) -> {
                    UMWeb web = new UMWeb(url);
                    web.setTitle(title);
                    web.setThumb(new UMImage(act, image));
                    web.setDescription(description);
                    new ShareAction(act).setPlatform(PLATFORMS[which]).withMedia(web).share();
                })
                .show();
    }
}
