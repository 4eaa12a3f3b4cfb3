/*
 * Native ad callback for a RewardTipsDialog: a non-null ad view replaces whatever the dialog's
 * adContainer holds, and null is ignored.
 */
package app.turntable.reward;

import android.view.View;

import com.calnorex.AdSdk;

public class DialogAdListener implements AdSdk.ViewCallback {
    public final RewardTipsDialog dialog;

    public DialogAdListener(RewardTipsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onViewReady(View view) {
        if (view != null) {
            dialog.adContainer.removeAllViews();
            dialog.adContainer.addView(view);
        }
    }
}
