/*
 * Binder callback that receives the service's result code and hands it to the main-thread handler.
 */
package cmcm.com.keyboard.themeapk.base;

import com.cmcm.keyboard.aidl.ApplyCallback;

class ServiceCallback extends ApplyCallback.Stub {
    final ThemeApplyActivity activity;

    ServiceCallback(ThemeApplyActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(int msg) {
        // The timeout is cancelled first so a late TimeoutTask doesn't post code 1 after a real
        // result.
        if (activity.timeoutTimer != null) activity.timeoutTimer.cancel();
        activity.handler.sendEmptyMessage(msg);
    }
}
