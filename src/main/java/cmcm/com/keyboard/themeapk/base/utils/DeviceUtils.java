package cmcm.com.keyboard.themeapk.base.utils;

import android.content.Context;

import cmcm.com.keyboard.themeapk.base.ThemeApplyActivity;

public class DeviceUtils {

    /** The channel number (cn) of this theme, as loaded by ThemeApplyActivity. */
    public static String getCn(Context context) {
        // context is unused; the value is the static channel held by ThemeApplyActivity.
        return ThemeApplyActivity.getAppChannel();
    }
}
