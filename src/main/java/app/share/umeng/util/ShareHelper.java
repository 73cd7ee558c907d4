/*
 * Opens the share panel limited to the given platforms, carrying a title, a text and a URL for the
 * chosen platform.
 */
package app.share.umeng.util;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享链接
 */
public class ShareHelper {

    /**
     * iconRes：分享图标，系统分享面板不使用
     */
    public static void share(Activity activity, SHARE_MEDIA[] platforms, int iconRes, String url, String description, String title) {
        // Each with call adds one part of the share content to the same builder; open() comes last
        // because it shows the panel with what has been set.
        new ShareAction(activity)
                .setDisplayList(platforms)
                .withTitle(title)
                .withText(description)
                .withUrl(url)
                .open();
    }
}
