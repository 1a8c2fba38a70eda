package com.solrenia.seach;

import com.solrenia.seach.util.ReferrerUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.IOException;

import standin.PlayStoreReferrerService;
import standin.ReferrerServer;
import storage.Prefs;

/**
 * App as tests and the start run it: the Play Store's referrer service and the referrer service
 * are stand-ins on this machine, set up before App starts.
 */
public class ReferrerTestApp extends App {

    public static final String REFERRER = "utm_source=google&utm_medium=cpc&gclid=Cj0KCQiA";

    public ReferrerServer server;

    protected String serverKey() {
        return "YOUR_KEY";
    }

    @Override
    public void onCreate() {
        // The instance is static, so it is cleared before App starts; otherwise one left from an
        // earlier test would be reused.
        ReferrerUtil.instance = null;
        PlayStoreReferrerService.register(this, REFERRER);
        try {
            server = new ReferrerServer(serverKey());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Prefs.put(ReferrerUtil.referrerUrlKey, server.url());
        super.onCreate();
    }

    /** Waits until the referrer service has answered and the app has handled its reply. */
    public void awaitReply() {
        TestSupport.until(() -> server.answered() > 0
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
    }

    /** A referrer service whose replies ReferrerUtil can't decrypt. */
    public static class WrongKey extends ReferrerTestApp {
        @Override
        protected String serverKey() {
            return "OTHERKEY";
        }
    }
}
