/*
 * Stores itself in a static field when constructed, so getInstance, which Prefs uses, works even
 * before onCreate, which then passes it to ReferrerUtil.getInstance.
 */
package com.solrenia.seach;

import android.app.Application;

import com.solrenia.seach.util.ReferrerUtil;

public class App extends Application {

    private static App instance;

    public App() {
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ReferrerUtil.getInstance(this);
    }
}
