/*
 * Drives MainActivity under Robolectric using the shadow package manager, a service binding and
 * captured log output. installKeyboard fakes the keyboard app, start builds a fresh activity with
 * its AsyncTask work held in a list, and idle runs main-thread and held work in order. Assertions
 * read the action button's label, started intents, dialogs, toasts and the ReportHelper log lines.
 * Static flags on LogConfig, DebugPrefs and ThemeManagerService carry state between calls, so the
 * tests set or reset them explicitly.
 */
package cmcm.com.keyboard.themeapk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.cm.kinfoc.LogConfig;
import com.cmcm.keyboard.theme.ThemeManagerService;

import cmcm.com.keyboard.themeapk.base.view.GuideDialog;
import cmcm.com.keyboard.themeapk.base.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package the activity treats as the keyboard: the store id, the service package and the
     * PACKAGE_ADDED data all use it.
     */
    static final String KEYBOARD = "panda.keyboard.emoji.theme";
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * AsyncTask work held back by start() until idle() runs it.
     */
    final List<Runnable> background = new ArrayList<>();

    /**
     * Registers the keyboard package at a version plus a resolver entry for the theme-service
     * action; per the start test, version 0 reads as Update and 1 as Apply.
     */
    void installKeyboard(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = KEYBOARD;
        service.serviceInfo.name = "com.cmcm.keyboard.theme.ThemeManagerService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("android.service.keyboardTheme.ManagerService"), service);
    }

    MainActivity start() {
        // Set before the activity is built, so tasks started during setup are held too.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    TextView button(MainActivity activity) {
        return activity.findViewById(R.id.theme_controll);
    }

    /**
     * Returns the part after the table name in that table's latest log line, or null; e.g.
     * "cminputbeautify_active action=1" gives "action=1".
     */
    String lastReport(String table) {
        String last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReportHelper")) {
            if (item.msg.startsWith(table + " ")) last = item.msg.substring(table.length() + 1);
        }
        return last;
    }

    /** Runs the main looper, then the queued background work (the apply task), then the main looper again. */
    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        while (!background.isEmpty()) background.remove(0).run();
        // This second pass delivers what the held work posts back to the main thread; the button,
        // dialog and toast checks depend on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsPreviewAndKeyboardStatus() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = start();
        // The activity window must be fullscreen.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(activity.<android.widget.ImageView>findViewById(R.id.pic).getDrawable() instanceof GradientDrawable);
        // With no keyboard installed, the button reads Install and the active report carries
        // action=1 and keyboard_installed=0.
        assertEquals("Install", button(activity).getText().toString());
        assertEquals("action=1&inlet=2&keyboard_installed=0", lastReport("cminputbeautify_active"));

        // Each start() builds a new activity, which reads the installed version at startup:
        // version 0 yields Update and action=2.
        installKeyboard(0);
        assertEquals("Update", button(start()).getText().toString());
        assertEquals("action=2&inlet=2&keyboard_installed=1", lastReport("cminputbeautify_active"));

        installKeyboard(1);
        assertEquals("Apply", button(start()).getText().toString());
    }

    @Test
    public void moreThanThirtyQuickTapsSwitchDebugLogOn() {
        MainActivity activity = start();
        // All taps share time 0; 31 taps leave debug logging off and the 32nd turns it on.
        for (int i = 0; i < 31; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        }
        assertFalse(LogConfig.debugEnabled);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(LogConfig.debugEnabled);
        assertTrue(app.getSharedPreferences("config_prf", 0).getBoolean("debugLog", false));

        // Clearing both static flags and then building DebugPrefs shows the saved preference
        // restores debug logging; the last line clears the flag again because it is static.
        LogConfig.debugEnabled = false;
        DebugPrefs.debugEnabled = false;
        new DebugPrefs(app);
        assertTrue(LogConfig.debugEnabled);
        LogConfig.debugEnabled = false;
    }

    @Test
    public void keyboardInstalledWhileOpenTurnsButtonToApply() {
        MainActivity activity = start();
        installKeyboard(1);
        // The package: URI names the added app; after idle the activity has rechecked the
        // keyboard.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + KEYBOARD)));
        idle();
        assertEquals("Apply", button(activity).getText().toString());
    }

    @Test
    public void noKeyboardOpensStorePage() {
        MainActivity activity = start();
        button(activity).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        // The referrer decodes to utm_source=k_theme_base&cm_cn=200001, the channel coming from
        // MainActivity.loadAppChannel.
        assertEquals("https://play.google.com/store/apps/details?id=panda.keyboard.emoji.theme"
                + "&referrer=utm_source%3Dk_theme_base%26cm_cn%3D200001", store.getDataString());
        // The store path reports click=1, while the apply path below reports click=2.
        assertEquals("click=1", lastReport("cminputbeautify_guide_click"));
    }

    @Test
    public void guideDialogOpensStorePage() {
        MainActivity activity = start();
        // With true, the dialog's text and positive button offer Install.
        activity.showGuideDialog(true);
        GuideDialog dialog = (GuideDialog) ShadowDialog.getLatestDialog();
        assertEquals("Install Cheetah Keyboardto use this theme.",
                dialog.<TextView>findViewById(R.id.guide_word_content).getText().toString());
        assertEquals("Install", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The positive press closes the dialog before the store opens.
        assertFalse(dialog.isShowing());
        assertEquals("com.android.vending", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void applyThroughKeyboardThemeService() throws Exception {
        installKeyboard(1);
        // Binding to the keyboard's ThemeManagerService component returns this in-process binder,
        // so the activity's calls reach its applyTheme directly.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(KEYBOARD, ThemeManagerService.class.getName()), new ThemeManagerService().onBind(null));
        MainActivity activity = start();

        // Result 1: the button is highlighted at once, and after idle the sent JSON, the click=2
        // report, the hidden loading dialog, the cancelled timer and the failure toast are
        // checked.
        ThemeManagerService.result = 1;
        button(activity).performClick();
        assertTrue(button(activity).getBackground() instanceof ColorDrawable);
        idle();
        JSONObject data = new JSONObject(ThemeManagerService.data);
        assertEquals(app.getPackageName(), data.getString("PACKAGE_NAME"));
        assertEquals("200001", data.getString("CN"));
        assertEquals("click=2", lastReport("cminputbeautify_guide_click"));
        assertFalse(activity.loadingDialog.isShowing());
        // Scheduling failing with IllegalStateException shows the timeout timer no longer accepts
        // tasks.
        assertThrows(IllegalStateException.class, () -> activity.timeoutTimer.schedule(new TimeoutTask(activity), 0));
        assertEquals("Failed to apply the theme, please try again.", ShadowToast.getTextOfLatestToast());

        // Result 2: a loading dialog shows until idle, then a guide dialog offering Update becomes
        // the latest dialog.
        ThemeManagerService.result = 2;
        button(activity).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idle();
        GuideDialog guide = (GuideDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update", guide.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Update Cheetah Keyboardto use this theme.",
                guide.<TextView>findViewById(R.id.guide_word_content).getText().toString());

        // Resetting toasts first makes sure the failure toast comes from the timeout task alone.
        ShadowToast.reset();
        new TimeoutTask(activity).run();
        idle();
        assertEquals("Failed to apply the theme, please try again.", ShadowToast.getTextOfLatestToast());

        // Result 0: the activity starts the keyboard's theme-center action with the apply flag
        // extra and then finishes.
        ThemeManagerService.result = 0;
        button(activity).performClick();
        idle();
        Intent center = shadowOf(activity).getNextStartedActivity();
        assertEquals("cmcm.keyboard.theme.center", center.getAction());
        assertEquals(KEYBOARD, center.getPackage());
        assertTrue(center.getBooleanExtra("start_from_apk_apply_theme", false));
        assertTrue(activity.isFinishing());
    }
}
