/*
 * Supplies ThemeApplyActivity with a key, channel and source; the test finds this channel in the
 * store referrer and the applied theme data.
 */
package cmcm.com.keyboard.themeapk.base;

public class MainActivity extends ThemeApplyActivity {

    @Override
    protected String loadAppKey() {
        return getPackageName();
    }

    @Override
    protected String loadAppChannel() {
        return "200001";
    }

    @Override
    protected String loadAppSource() {
        return "theme_apk";
    }
}
