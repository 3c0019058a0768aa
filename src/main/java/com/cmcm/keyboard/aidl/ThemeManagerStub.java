package com.cmcm.keyboard.aidl;

/** The service side of IThemeManager, which the keyboard's theme service implements. */
public abstract class ThemeManagerStub extends IThemeManager.Stub {
}
