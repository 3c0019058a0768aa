/*
 * Click handler for the guide dialog's button: it opens the Play Store page for the keyboard and
 * then closes the dialog.
 */
package cmcm.com.keyboard.themeapk.base;

import android.view.View;

import cmcm.com.keyboard.themeapk.base.view.GuideDialog;

class InstallClickListener implements View.OnClickListener {
    final ThemeApplyActivity activity;
    final boolean uninstall;
    final GuideDialog dialog;

    InstallClickListener(ThemeApplyActivity activity, boolean uninstall, GuideDialog dialog) {
        this.activity = activity;
        this.uninstall = uninstall;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.openStorePage(activity, ThemeApplyActivity.buildStoreUrl(activity), uninstall);
        dialog.dismiss();
    }
}
