/*
 * Tracks the binding to the theme service and stores its proxy on the activity. If a tap asked to
 * apply before the binding was ready, it runs that apply once connected.
 */
package cmcm.com.keyboard.themeapk.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cmcm.keyboard.aidl.IThemeManager;

class ThemeServiceConnection implements ServiceConnection {
    final ThemeApplyActivity activity;

    private boolean pendingApply;

    ThemeServiceConnection(ThemeApplyActivity activity){
        this.activity = activity;
        pendingApply = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.themeService = IThemeManager.Stub.asInterface(service);
        try {
            // A failure while fetching the service data is only printed. The connection stays
            // usable and serviceData keeps its previous value.
            activity.serviceData = activity.themeService.getServiceData();
        } catch (Exception e){
            e.printStackTrace();
        }
        if(pendingApply) {
            // startApply runs before the flag is cleared. Clearing it afterwards means a later
            // reconnect doesn't start another apply.
            activity.startApply();
            pendingApply = false;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the proxy makes the next tap bind again instead of calling a dead service.
        activity.themeService = null;
    }

    public void markPendingApply() {
        pendingApply = true;
    }
}
