package com.solrenia.seach;

import com.solrenia.seach.util.ReferrerUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** Starts the app (README: mvn -q test -Dtest=Start) and prints what it did. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReferrerTestApp.class)
public class Start {

    @Test
    public void start() {
        ReferrerTestApp app = (ReferrerTestApp) RuntimeEnvironment.getApplication();
        app.awaitReply();
        // The server is stopped here because this class has no @After to do it.
        app.server.stop();
        System.out.println("Install referrer: " + ReferrerTestApp.REFERRER);
        System.out.println("Stored referrer index: " + ReferrerUtil.getReferrerIndex());
        System.out.println("isOrganic(): " + ReferrerUtil.isOrganic());
        System.out.println("First referrer still to ask: " + ReferrerUtil.isFirstReferrer());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            System.out.println("Analytics: " + item.msg);
        }
    }
}
