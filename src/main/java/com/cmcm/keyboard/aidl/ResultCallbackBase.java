package com.cmcm.keyboard.aidl;

/** The theme app's side of ApplyCallback, through which the keyboard answers an apply. */
public abstract class ResultCallbackBase extends ApplyCallback.Stub {
}
