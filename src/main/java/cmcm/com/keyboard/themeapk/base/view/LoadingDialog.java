/*
 * A Dialog holding only an indeterminate ProgressBar; the test sees it showing while an apply
 * request awaits its result.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        setContentView(progress);
    }
}
