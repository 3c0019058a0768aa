/*
 * Three states of the keyboard app that decide the label on the theme's action button.
 */
package cmcm.com.keyboard.themeapk.base;

public enum LauncherStatus {
    UnInstall,
    NeedUpdate,
    CanApply
}
