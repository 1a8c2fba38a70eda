/*
 * Tests ReferrerUtil through a full app start. Robolectric builds a ReferrerTestApp for each test,
 * and its startup posts the Play Store referrer to the loopback ReferrerServer. Each test waits
 * for that reply, then reads what ReferrerUtil stored and what was logged under the
 * FirebaseAnalytics tag. parseQuery is checked directly on a string.
 */
package com.solrenia.seach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solrenia.seach.util.ReferrerUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReferrerTestApp.class)
public class ReferrerUtilTest {

    private final ReferrerTestApp app = (ReferrerTestApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Every app starts its own server on a fresh port, so each one is stopped after its test.
        app.server.stop();
    }

    @Test
    public void paidReferrerFromAppStartIsStoredAndReported() {
        app.awaitReply();
        int index = ReferrerUtil.getReferrerIndex();
        // The server gives a referrer with gclid or utm_medium=cpc an index of 400 plus its hash
        // mod 51, so it lands between 400 and 450.
        assertTrue(index >= 400 && index <= 450);
        assertFalse(ReferrerUtil.isOrganic());
        assertFalse(ReferrerUtil.isFirstReferrer());
        assertEquals(1, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(item -> item.msg.startsWith("logEvent referrer {")
                        && item.msg.contains("ir_gclid=Cj0KCQiA")
                        && item.msg.contains("ir_utm_medium=cpc")
                        && item.msg.contains("referrer=ads"))
                .count());
    }

    @Test
    @Config(application = ReferrerTestApp.WrongKey.class)
    public void replyThatDoesNotDecryptLeavesTheFirstReferrerFlag() {
        app.awaitReply();
        assertTrue(ReferrerUtil.isFirstReferrer());
        assertEquals(0, ReferrerUtil.getReferrerIndex());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").isEmpty());
    }

    @Test
    public void parseQueryCutsValuesAndDropsPairsWithoutOneEquals() {
        // This is 150 'x' characters, of which only the first 100 are expected back.
        String longValue = new String(new char[150]).replace('\0', 'x');
        Map<String, String> expected = new HashMap<>();
        expected.put("ir_utm_source", "google");
        expected.put("ir_long", longValue.substring(0, 100));
        // Only utm_source and long are kept, each key prefixed with ir_; flag, empty= and a=b=c
        // are all dropped.
        assertEquals(expected, ReferrerUtil.parseQuery(
                "utm_source=google&flag&empty=&a=b=c&long=" + longValue));
    }
}
