package com.cmcm.keyboard.aidl;

interface ApplyCallback {
    void onResult(int msg);
}
