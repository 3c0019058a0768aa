/*
 * A TextView whose highlight() paints a light gray background; the test sees this on the theme
 * button right after an apply click.
 */
package cmcm.com.keyboard.themeapk.base.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class HighlightTextView extends TextView {

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void highlight() {
        setBackgroundColor(Color.LTGRAY);
    }
}
