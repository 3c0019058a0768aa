/*
 * Keeps the debug-logging switch in the "config_prf" preferences under "debugLog".
 */
package cmcm.com.keyboard.themeapk.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.cm.kinfoc.LogConfig;

public class DebugPrefs {
    private SharedPreferences prefs;

    public static boolean debugEnabled = false;

    public DebugPrefs(Context context){
        try {
            // Any failure here leaves prefs null. A later enableDebugLog then throws at the edit,
            // which its own catch swallows after both flags are set.
            prefs = context.getSharedPreferences("config_prf", Context.MODE_PRIVATE);
            LogConfig.debugEnabled = prefs.getBoolean("debugLog", false);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Turns logging on for the running process and persists it. commit() writes synchronously, so
     * the flag is on disk before this returns.
     */
    public void enableDebugLog(){
        try {
            LogConfig.debugEnabled = true;
            debugEnabled = true;
            prefs.edit().putBoolean("debugLog", true).commit();
        } catch (Exception e) {
            // ignore
        }
    }
}
