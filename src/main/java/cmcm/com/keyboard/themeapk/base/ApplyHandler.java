/*
 * Turns the numeric result codes of a theme-apply request into UI steps on the activity. The
 * handler is created by a field initializer of the activity, so it is bound to the thread that
 * builds the activity and runs these steps there. Codes arrive from the service callback, from the
 * 60-second timeout and from a failed remote call. Codes other than 0, 1 and 2 are ignored.
 */
package cmcm.com.keyboard.themeapk.base;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ApplyHandler extends Handler{
    final ThemeApplyActivity activity;

    ApplyHandler(ThemeApplyActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // isVersionAtLeast(0) is false when the keyboard package's info can't be read, so
                // the theme center opens only when that package is present. The activity finishes
                // in both branches.
                if (activity.isVersionAtLeast(0)) activity.openThemeCenter();
                else {
                    if (null != activity.loadingDialog) activity.loadingDialog.dismiss();
                }
                activity.finish();
                break;
            case 1:
                if (null != activity.loadingDialog) activity.loadingDialog.dismiss();
                // Code 1 also comes from TimeoutTask and from a RemoteException in ApplyThemeTask,
                // so a timeout shows this same failure toast.
                Toast.makeText(activity, R.string.theme_changing_fail, Toast.LENGTH_LONG).show();
                break;
            case 2:
                if (null != activity.loadingDialog) activity.loadingDialog.dismiss();
                // The guide dialog offers install when the keyboard is absent and update
                // otherwise.
                activity.showGuideDialog(activity.getLauncherStatus() == LauncherStatus.UnInstall);
                break;
        }
    }
}
