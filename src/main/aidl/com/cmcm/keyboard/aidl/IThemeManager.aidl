package com.cmcm.keyboard.aidl;

import com.cmcm.keyboard.aidl.ApplyCallback;

interface IThemeManager {
    void applyTheme(String data, ApplyCallback callback);
    String getServiceData();
}
