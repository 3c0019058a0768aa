/*
 * Base screen of a theme package: subclasses supply the key, channel and source, and it shows the
 * theme preview with one action button. A tap checks the keyboard's status. If the theme can be
 * applied, it binds the theme service or uses the existing binding, then shows a loading dialog,
 * starts ApplyThemeTask and arms a 60-second timeout. Otherwise it opens the Play Store. Results
 * come back as codes through ServiceCallback or TimeoutTask into ApplyHandler. The helper classes
 * share this activity's package-private fields.
 */
package cmcm.com.keyboard.themeapk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.report.ReportHelper;
import cmcm.com.keyboard.themeapk.base.utils.DeviceUtils;
import cmcm.com.keyboard.themeapk.base.view.GuideDialog;
import cmcm.com.keyboard.themeapk.base.view.HighlightTextView;
import cmcm.com.keyboard.themeapk.base.view.LoadingDialog;
import cmcm.com.keyboard.themeapk.base.view.ThemeDetail;
import com.cmcm.keyboard.aidl.IThemeManager;

import java.util.List;
import java.util.Timer;
import java.util.regex.Pattern;

public abstract class ThemeApplyActivity extends Activity implements View.OnClickListener{
    /**
     * The referrer query value is URL-encoded ("%3D" is "=", "%26" is "&"), and buildStoreUrl
     * appends the theme id and CN to it.
     */
    private static String STORE_URL = "https://play.google.com/store/apps/details?id=panda.keyboard.emoji.theme&referrer=utm_source%3Dk_theme_";

    /**
     * These statics are filled in onCreate and stay null until an instance has been created. A
     * later instance overwrites them.
     */
    static Context appContext = null;
    private static Application application = null;
    private static String appKey = null;
    private static String appSource = null;
    private static String appChannel = null;

    /**
     * These defaults hold until updateScreenSize runs.
     */
    private static int screenWidth = 480;
    private static int screenHeight = 800;

    private FrameLayout container;
    IThemeManager themeService;
    String serviceData;
    private ThemeServiceConnection serviceConnection = new ThemeServiceConnection(this);

    /**
     * This is created during construction, so the handler is bound to the main looper that the
     * activity is built on.
     */
    Handler handler = new ApplyHandler(this);

    protected ThemeDetail themeDetail;
    LoadingDialog loadingDialog;

    private PackageChangeReceiver packageReceiver;
    private String servicePackage;
    private String serviceClass;
    private DebugPrefs prefsConfig;
    private long lastTouchTime;
    /**
     * This is replaced on each apply request and cancelled by ServiceCallback when a result
     * arrives.
     */
    Timer timeoutTimer;
    private int touchCount;

    private boolean fromThemeCenter = false;

    /**
     * Besides building the view, this registers packageReceiver, which onDestroy unregisters. It
     * is called once per instance, since a second call would replace the receiver reference.
     */
    private View createThemeDetailView() {
        themeDetail = (ThemeDetail) LayoutInflater.from(this).inflate(R.layout.theme_detail, null);
        themeDetail.setOnThemeClickListener(this);
        LauncherStatus status = getLauncherStatus();
        themeDetail.setLauncherStatus(status);

        WindowManager wm = (WindowManager) themeDetail.getContext().getSystemService(Context.WINDOW_SERVICE);
        // The detail view is at least one display tall, even when its content is shorter.
        themeDetail.setMinimumHeight(wm.getDefaultDisplay().getHeight());

        packageReceiver = new PackageChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        intentFilter.addDataScheme("package");
        registerReceiver(packageReceiver, intentFilter);
        return themeDetail;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSource() {
        return appSource;
    }

    /**
     * The theme id is looked up by resource name in the caller's package. If "theme_id" is
     * missing, getIdentifier gives 0 and getString throws. Example: with id "abc" and CN "xy" the
     * URL ends in "k_theme_abc%26cm_cn%3Dxy".
     */
    public static String buildStoreUrl(Context context) {
        int rid = context.getResources().getIdentifier("theme_id", "string", context.getPackageName());
        String appId = context.getResources().getString(rid);
        return STORE_URL + appId + "%26cm_cn%3D" + DeviceUtils.getCn(getAppContext());
    }

    @SuppressWarnings("deprecation")
    public static void updateScreenSize(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);

        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if(landscape) {
            screenWidth = dm.heightPixels;
            screenHeight = dm.widthPixels;
        } else {
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
        }
    }

    private void requestApply(String packageName) {
        new ApplyThemeTask(this, packageName, new ServiceCallback(this)).execute();
        timeoutTimer = new Timer();
        // If no callback cancels it within 60000 ms, TimeoutTask posts code 1 and the failure
        // toast shows.
        timeoutTimer.schedule(new TimeoutTask(this), 60000);
    }

    protected abstract String loadAppKey();

    protected abstract String loadAppChannel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These are set first because later steps read them through getAppContext, such as the CN
        // lookup inside buildStoreUrl.
        appContext = getApplicationContext();
        application = getApplication();
        appKey = loadAppKey();
        appSource = loadAppSource();
        appChannel = loadAppChannel();

        prefsConfig = new DebugPrefs(getApplicationContext());

        fromThemeCenter = getIntent().getBooleanExtra("from_theme_center", false);

        setFullScreen(true);

        updateScreenSize(this);

        setContentView(R.layout.activity_main);
        container = findViewById(R.id.container);
        // createThemeDetailView calls getLauncherStatus, which also fills servicePackage and
        // serviceClass. bindThemeService needs both fields later.
        View detailView = createThemeDetailView();
        LauncherStatus status = getLauncherStatus();

        container.addView(detailView);

        ImageView imageView = findViewById(R.id.pic);
        int rid = getResources().getIdentifier("keyboard_theme_preview", "drawable", themeDetail.getContext().getPackageName());
        imageView.setImageResource(rid);

        // The first launch is reported as action "1" and later launches as "2", because the flag
        // is set right after being read as false.
        boolean usePref = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_keyboard_theme", false);
        if(!usePref) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("pref_keyboard_theme", true).apply();
        }
        ReportHelper.report(true, "cminputbeautify_active", "action", usePref?"2":"1", "inlet", fromThemeCenter ? "1" : "2",
                "keyboard_installed", status == LauncherStatus.UnInstall ? "0" : "1");
    }


    final void openThemeCenter(){
        Intent intent = new Intent("cmcm.keyboard.theme.center");
        // NEW_TASK lets the theme center start in its own task. If no activity in that package
        // matches, the exception is swallowed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            intent.setPackage("panda.keyboard.emoji.theme");
            intent.putExtra("start_from_apk_apply_theme", true);
            startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Any earlier loading dialog is closed before a new one is made. The dialog isn't shown on a
     * finishing activity, but the request is still sent, with loadAppKey() as the package name.
     */
    final void startApply() {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        if(!isFinishing()) loadingDialog.show();
        requestApply(loadAppKey());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Once logging is on, taps are no longer counted. Trace: the first ACTION_DOWN finds
        // lastTouchTime 0 and resets the count to 0. Each later down within 1000 ms adds 1, so the
        // 32nd quick down reaches 31 and enables logging. Any gap of 1 s or more starts over.
        if(DebugPrefs.debugEnabled) return super.dispatchTouchEvent(ev);
        // more than 30 quick successive taps switch debug logging on
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            long downTime = System.currentTimeMillis();
            if(downTime - lastTouchTime < 1000) touchCount += 1;
            else touchCount = 0;
            lastTouchTime = downTime;
            if(touchCount > 30) {
                prefsConfig.enableDebugLog();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The service fields are set as a side effect. When several services answer the action, the
     * last usable entry wins. The keyboard package is always mapped to its fixed service class.
     * Because servicePackage keeps its old value, a removed package fails getPackageInfo and
     * yields UnInstall.
     */
    final LauncherStatus getLauncherStatus() {
        final PackageManager pm = getPackageManager();
        if (null == pm) return LauncherStatus.UnInstall;

        Intent intent = new Intent("android.service.keyboardTheme.ManagerService");
        List<ResolveInfo> infos = null;
        try {
            infos = getPackageManager().queryIntentServices(intent,
                    PackageManager.GET_SERVICES);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (infos != null) {
            for (ResolveInfo resolveInfo : infos) {
                if (resolveInfo == null || resolveInfo.serviceInfo == null) continue;
                String pkgName = resolveInfo.serviceInfo.packageName;
                if (TextUtils.isEmpty(pkgName)) continue;
                if ("panda.keyboard.emoji.theme".equals(pkgName)) {
                    servicePackage = "panda.keyboard.emoji.theme";
                    serviceClass = "com.cmcm.keyboard.theme.ThemeManagerService";
                } else {
                    servicePackage = pkgName;
                    serviceClass = resolveInfo.serviceInfo.name;
                }
            }
        }
        if (!TextUtils.isEmpty(servicePackage)) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = pm.getPackageInfo(servicePackage, 0);
            } catch (Exception e) {
                // ignore
            }
            if (packageInfo != null) {
                int versionCode = packageInfo.versionCode;
                // versionCode 1 or higher gives CanApply. Lower values give NeedUpdate.
                if (versionCode >= 1) {
                    return LauncherStatus.CanApply;
                } else {
                    return LauncherStatus.NeedUpdate;
                }
            }
        }
        return LauncherStatus.UnInstall;
    }

    /**
     * This returns false when the package info can't be read. With target 0, as every caller here
     * passes, it is in effect an installed check.
     */
    boolean isVersionAtLeast(int target) {
        try {
            return getPackageManager().getPackageInfo("panda.keyboard.emoji.theme", 0).versionCode >= target;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the theme control button is handled. Any other view that reaches this listener is
        // ignored.
        if (v.getId() == R.id.theme_controll) {
            LauncherStatus status = getLauncherStatus();
            String action;
            if (status == LauncherStatus.CanApply) {
                ((HighlightTextView) v).highlight();
                // When not yet connected, the pending flag makes ThemeServiceConnection call
                // startApply as soon as the binding completes.
                if (null == themeService) {
                    serviceConnection.markPendingApply();
                    bindThemeService();
                } else {
                    startApply();
                }
                action = "2";
            } else {
                boolean uninstall = status == LauncherStatus.UnInstall;
                openStorePage(this, buildStoreUrl(this), uninstall);
                action = "1";
            }
            // The report's click value is "2" for an apply attempt and "1" for a store redirect.
            ReportHelper.report(true, "cminputbeautify_guide_click", "click", action);
        }
    }

    /**
     * If building the message view fails, the error is swallowed and the dialog is still shown,
     * without that content.
     */
    final void showGuideDialog(boolean uninstall) {
        GuideDialog dialog = new GuideDialog(this);
        View.OnClickListener installClickListener = new InstallClickListener(this, uninstall, dialog);
        try {
            View msg = LayoutInflater.from(this).inflate(R.layout.launcher_guide_install_layout, null);
            ((TextView) msg.findViewById(R.id.guide_word_title)).getPaint().setFakeBoldText(true);
            String content = getString(uninstall ? R.string.keyboard_guide_uninstall_word : R.string.keyboard_guide_content_word);
            try {
                // Newlines are stripped from the resource text so the message shows as one run of
                // text.
                content = Pattern.compile("\n").matcher(content).replaceAll("");
            } catch (Exception e) {
                // ignore
            }
            ((TextView) msg.findViewById(R.id.guide_word_content)).setText(content);
            dialog.setButton(msg, uninstall ? R.string.theme_detail_btn__install : R.string.theme_detail_btn_update, -1, installClickListener, null);
        } catch (Throwable e) {
            // ignore
        }
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        // The service is unbound only when themeService is set, which first happens in
        // onServiceConnected. The binding was made on the application context, so it is released
        // on that same context.
        if(themeService != null) getApplicationContext().unbindService(serviceConnection);
        dismissLoadingDialog();
        if(packageReceiver != null) unregisterReceiver(packageReceiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if(themeDetail != null) themeDetail.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        if(themeDetail != null) themeDetail.resume();
        super.onResume();
    }

    /**
     * The intent is pinned to the Play Store app. The method returns true whenever context and url
     * are non-null, even if starting the activity failed.
     */
    final boolean openStorePage(Context context, String url, boolean uninstall) {
        if(context == null || url == null) return false;
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
        return true;
    }

    protected abstract String loadAppSource();

    private void dismissLoadingDialog() {
        if(loadingDialog != null) {
            // The field is nulled so ApplyHandler's null checks skip a dialog that is already
            // closed.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void setFullScreen(boolean fullscreen) {
        if(fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static Application getThemeApplication() {
        return application;
    }

    public static Context getAppContext(){
        return appContext;
    }

    private void bindThemeService() {
        Intent intent = new Intent("android.service.keyboardTheme.ManagerService");
        // The explicit component comes from the fields that getLauncherStatus filled.
        // BIND_AUTO_CREATE starts the service if it isn't running.
        intent.setClassName(servicePackage, serviceClass);
        getApplicationContext().bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }
}
