/*
 * Stand-in for the Play Store's install-referrer service (a device service), for tests and the
 * start: registered with Robolectric's package manager so that Google's installreferrer client
 * binds to it, and answers the referrer it is given.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.robolectric.shadows.ShadowPackageManager;

public class PlayStoreReferrerService {

    public static void register(Application app, String referrer) {
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.addServiceIfNotPresent(service);
        packageManager.addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        packageManager.getInternalMutablePackageInfo("com.android.vending").versionCode = 80837300;
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                new IGetInstallReferrerService.Stub() {
                    @Override
                    public Bundle c(Bundle request) {
                        // Only the referrer is set, so the client reads both the click and
                        // install-begin timestamps as zero; the Play Store service fills them in.
                        Bundle details = new Bundle();
                        details.putString("install_referrer", referrer);
                        return details;
                    }
                });
    }
}
