package cmcm.com.keyboard.themeapk.base;

import com.cmcm.keyboard.aidl.ResultCallbackBase;

class ServiceCallback extends ResultCallbackBase {
    final ThemeApplyActivity activity;

    ServiceCallback(ThemeApplyActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(int msg) {
        if (activity.timeoutTimer != null) activity.timeoutTimer.cancel();
        activity.handler.sendEmptyMessage(msg);
    }
}
