/*
 * Sends the apply request to the bound theme service off the main thread. The answer comes back
 * asynchronously through the given callback, not through this task.
 */
package cmcm.com.keyboard.themeapk.base;

import android.os.AsyncTask;
import android.os.RemoteException;

import cmcm.com.keyboard.themeapk.base.utils.DeviceUtils;
import com.cmcm.keyboard.aidl.ApplyCallback;

import org.json.JSONException;
import org.json.JSONObject;

class ApplyThemeTask extends AsyncTask<Void, Void, Void> {
    final ThemeApplyActivity activity;
    final String packageName;
    final ApplyCallback callback;

    ApplyThemeTask(ThemeApplyActivity activity, String packageName, ApplyCallback callback){
        this.activity = activity;
        this.packageName = packageName;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // When the keyboard package is readable, the payload becomes a JSON object holding the
        // package name and CN. Otherwise the bare package name is sent.
        boolean needPassKey = activity.isVersionAtLeast(0);
        String data = packageName;
        if (needPassKey) {
            JSONObject jsonObject = new JSONObject();
            // If a put fails, the exception is dropped and whatever was already added is still
            // sent.
            try {
                jsonObject.put("PACKAGE_NAME", packageName);
                jsonObject.put("CN", DeviceUtils.getCn(ThemeApplyActivity.getAppContext()));
            } catch (JSONException e) {
                // ignore
            }
            data = jsonObject.toString();
        }
        try {
            // themeService is read without a null check and must already be connected. startApply
            // is only reached once it is.
            activity.themeService.applyTheme(data, callback);
        } catch (RemoteException e) {
            // A failed remote call is reported as code 1, the same code the timeout uses, so the
            // user sees the failure toast.
            activity.handler.sendEmptyMessage(1);
        }
        return null;
    }
}
