/*
 * Runs on the Timer's thread after 60 s and posts code 1, so an unanswered request looks like a
 * failure.
 */
package cmcm.com.keyboard.themeapk.base;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final ThemeApplyActivity activity;

    TimeoutTask(ThemeApplyActivity activity){
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(1);
    }
}
