/*
 * Listens for package add and remove broadcasts, which createThemeDetailView registers and
 * onDestroy unregisters. When the keyboard package changes, it refreshes the detail view's status.
 */
package cmcm.com.keyboard.themeapk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PackageChangeReceiver extends BroadcastReceiver {
    final ThemeApplyActivity activity;

    PackageChangeReceiver(ThemeApplyActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For package broadcasts the data URI is "package:<name>", so the scheme-specific part is
        // the package name.
        String packageName = intent.getData().getSchemeSpecificPart();
        if ("panda.keyboard.emoji.theme".equals(packageName)) {
            // getLauncherStatus queries the package manager again, so the button follows an
            // install or uninstall made while this screen is open.
            if (null != activity.themeDetail) activity.themeDetail.setLauncherStatus(activity.getLauncherStatus());
        }
    }
}
