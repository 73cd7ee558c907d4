/*
 * Application subclass that initialises the preferences store with the application context in
 * onCreate, before any activity reads or writes it.
 */
package com.pellezo.share;

import android.app.Application;

import com.app.base.util.SPUtils;

/**
 * The app's start: sets up what the screens need before the first one shows.
 */
public class ShareApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SPUtils.init(this);
    }
}
