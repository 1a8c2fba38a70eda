/*
 * Robolectric tests that collect the messages AnalyticsTracker logged under the FirebaseAnalytics
 * tag and compare them in order. They fix the expected shapes: logEvent and the one-parameter
 * methods log a setUserProperty line for FLAVOR before each event, while logEventWithBundle logs
 * only the event line.
 */
package com.solrenia.seach;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.solrenia.seach.util.AnalyticsTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps only the message text of each entry, in logging order, so the assertions compare whole
     * lines.
     */
    private static List<String> sent() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void logEventSendsTheCountryUnderTheEventNameAndSetsTheFlavor() {
        // With FRANCE as the default locale the logged parameter value is FR, so the country is
        // taken from the default locale.
        Locale.setDefault(Locale.FRANCE);
        AnalyticsTracker.logEvent(context, AnalyticsTracker.MAIN_PHOTO);
        assertEquals(Arrays.asList("setUserProperty FLAVOR=G_GooglePlay_recovery",
                "logEvent main_photo {main_photo=FR}"), sent());
    }

    @Test
    public void logEventWithBundleSendsTheMapUnderTheSanitizedName() {
        // Example of the name rule: "scan-done now!" is logged as "scan_done_now_", where the
        // hyphen, the space and the "!" each turn into one underscore, and the bundle's map is
        // logged unchanged.
        AnalyticsTracker.logEventWithBundle(context, "scan-done now!",
                AnalyticsTracker.toBundle(Collections.singletonMap("source", "home")));
        assertEquals(Collections.singletonList("logEvent scan_done_now_ {source=home}"), sent());
    }

    @Test
    public void oneParameterEventsSanitizeTheNameAndTheParameterKey() {
        AnalyticsTracker.logEventWithValue(context, "rate-app", "5");
        // The key "btn-id" is logged as "btn_id", and MAIN_CLICK is logged as Main_click;
        // logEventWithValue uses its sanitized name, rate_app, as the parameter key too.
        AnalyticsTracker.logEventWithKeyValue(context, AnalyticsTracker.MAIN_CLICK, "btn-id", "ok");
        assertEquals(Arrays.asList("setUserProperty FLAVOR=G_GooglePlay_recovery",
                "logEvent rate_app {rate_app=5}",
                "setUserProperty FLAVOR=G_GooglePlay_recovery",
                "logEvent Main_click {btn_id=ok}"), sent());
    }
}
