/*
 * An AlertDialog showing a caller's content view with a positive button and an optional negative
 * one. Each press is handed to the caller's View.OnClickListener together with the dialog's own
 * Button for that press.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class GuideDialog extends AlertDialog {

    public GuideDialog(Context context) {
        super(context);
    }

    /** Shows content above a positive button and, unless negativeTextId is -1, a negative one. */
    public void setButton(View content, int positiveTextId, int negativeTextId,
                          View.OnClickListener positive, View.OnClickListener negative) {
        setView(content);
        // getButton(which) passes the pressed button itself to the listener.
        setButton(BUTTON_POSITIVE, getContext().getText(positiveTextId), (dialog, which) -> positive.onClick(getButton(which)));
        if (negativeTextId != -1) {
            setButton(BUTTON_NEGATIVE, getContext().getText(negativeTextId), (dialog, which) -> negative.onClick(getButton(which)));
        }
    }
}
