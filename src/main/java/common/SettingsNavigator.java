/*
 * Single-method callback; MediaFileUtilsTest passes a lambda for it to setClickableLink.
 */
package common;

/**
 * Opens the settings screen; handed in by the screen that shows a settings link.
 */
public interface SettingsNavigator {
    void openSettings();
}
