/*
 * A plain stand-in for the third-party sign-in and sharing service. No platform app is reached:
 * a platform has an account only when a test's or the start's own call gives it one through
 * setAccount; getPlatformInfo hands over that account's profile, or reports the platform's app
 * as not installed.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_INFO = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> ACCOUNTS = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Gives the platform an account with this profile; null takes it away. */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> profile) {
        if (profile == null) {
            ACCOUNTS.remove(platform);
        } else {
            ACCOUNTS.put(platform, new HashMap<>(profile));
        }
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile;
        synchronized (UMShareAPI.class) {
            Map<String, String> account = ACCOUNTS.get(platform);
            profile = account == null ? null : new HashMap<>(account);
        }
        if (profile != null) {
            listener.onComplete(platform, ACTION_INFO, profile);
        } else {
            listener.onError(platform, platform == SHARE_MEDIA.QQ ? 2 : 0, new Throwable("not installed"));
        }
    }

    /**
     * Empty in this stub, and getPlatformInfo above answers at once on the caller's thread. The
     * service's own call passes a platform's sign-in results back to the waiting listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
