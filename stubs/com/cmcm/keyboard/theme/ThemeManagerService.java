package com.cmcm.keyboard.theme;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.cmcm.keyboard.aidl.ApplyCallback;
import com.cmcm.keyboard.aidl.IThemeManager;

/**
 * Stand-in for the theme service of the Cheetah keyboard app (panda.keyboard.emoji.theme), which can't be had here.
 * It keeps the data of the last apply and answers with the keyboard's result:
 * 0 applied, 1 failed, 2 keyboard to install or update.
 */
public class ThemeManagerService extends Service {
    public static int result = 0;
    public static String data;

    @Override
    public IBinder onBind(Intent intent) {
        return new IThemeManager.Stub() {
            @Override
            public void applyTheme(String themeData, ApplyCallback callback) throws RemoteException {
                data = themeData;
                callback.onResult(result);
            }

            @Override
            public String getServiceData() {
                return data;
            }
        };
    }
}
