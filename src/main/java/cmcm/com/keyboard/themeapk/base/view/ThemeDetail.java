/*
 * A FrameLayout wrapping the theme preview image (R.id.pic) and the action button
 * (R.id.theme_controll). Each method looks these children up by id on every call, so the methods
 * work only once the children are inflated. The button label follows LauncherStatus, and pause or
 * resume stops or starts an animated preview.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cmcm.com.keyboard.themeapk.base.LauncherStatus;
import cmcm.com.keyboard.themeapk.base.R;

public class ThemeDetail extends FrameLayout {

    public ThemeDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnThemeClickListener(OnClickListener listener) {
        findViewById(R.id.theme_controll).setOnClickListener(listener);
    }

    public void setLauncherStatus(LauncherStatus status) {
        // Apply is the default, so CanApply and a null status both show it.
        int text = R.string.theme_detail_btn_apply;
        if (status == LauncherStatus.UnInstall) text = R.string.theme_detail_btn__install;
        else if (status == LauncherStatus.NeedUpdate) text = R.string.theme_detail_btn_update;
        ((TextView) findViewById(R.id.theme_controll)).setText(text);
    }

    public void pause() {
        Drawable preview = ((ImageView) findViewById(R.id.pic)).getDrawable();
        // Previews that are not animated are left untouched.
        if (preview instanceof Animatable) ((Animatable) preview).stop();
    }

    public void resume() {
        Drawable preview = ((ImageView) findViewById(R.id.pic)).getDrawable();
        if (preview instanceof Animatable) ((Animatable) preview).start();
    }
}
