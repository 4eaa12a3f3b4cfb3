/*
 * Shows a reward tips dialog with a title, optional content, a close button, an optional
 * double-reward button and an optional native ad. Callers set clickListener before the dialog is
 * created in order to show the double button. The ad loads only when a placement name is given,
 * and its view replaces the container's content. show does not display over an Activity that is
 * finishing or destroyed.
 */
package app.turntable.reward;

import app.ads.mediation.SdkFacade;
import app.util.DisplayUtil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnorex.AdSdk;
import com.calnorex.R;

public class RewardTipsDialog extends Dialog {

    /**
     * Read only in onCreate, so it must be set before the first show; null hides the double
     * button.
     */
    public View.OnClickListener clickListener;
    /**
     * Assigned in onCreate, and DialogAdListener also writes into it, so it is null until the
     * dialog is created.
     */
    public LinearLayout adContainer;
    public String dialogTitle;
    public String dialogContent;
    public String adPlacement;
    public View doubleButton;

    public Context context;

    /**
     * name is the native ad placement; null or empty skips ad loading.
     */
    public RewardTipsDialog(Context context, String title, String content, String name) {
        super(context, R.style.Corner_Dialog_Theme);
        this.adPlacement = name;
        this.dialogTitle = title;
        this.dialogContent = content;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_reward_tips);
        // Outside taps do not dismiss; only the close button and code do.
        setCanceledOnTouchOutside(false);
        RelativeLayout parent = findViewById(R.id.rl_parent);
        TextView title = findViewById(R.id.dialog_title);
        TextView content = findViewById(R.id.dialog_content);
        ImageView close = findViewById(R.id.dialog_btn_close);
        adContainer = findViewById(R.id.ll_ad_container);
        doubleButton = findViewById(R.id.btn_double);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) parent.getLayoutParams();
        // Places the card at half the screen height minus 312 dp. With a 1920 px screen and
        // dpToPx(312) returning 936, the margin is 960 - 936 = 24; shorter screens can make it
        // negative.
        params.topMargin = DisplayUtil.getScreenHeight(getContext()) / 2 - DisplayUtil.dpToPx(getContext(), 312);
        parent.setLayoutParams(params);
        if (clickListener != null) {
            doubleButton.setVisibility(View.VISIBLE);
            doubleButton.setOnClickListener(clickListener);
        } else {
            doubleButton.setVisibility(View.GONE);
        }
        // Loads a native ad only when a placement name was given; otherwise the container keeps its
        // layout visibility.
        if (!TextUtils.isEmpty(adPlacement)) {
            adContainer.setVisibility(View.VISIBLE);
            SdkFacade.getInstance().loadAndShowNative(new AdSdk.ViewCallback() {
                @Override
                public void onViewReady(View view) {
                    // A null ad view leaves any existing container content untouched.
                    if (view != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(view);
                    }
                }
            }, getContext(), adPlacement, DisplayUtil.dpToPx(getContext(), 253));
        }
        // An empty title keeps the layout's own text, while empty content hides the content view.
        if (!TextUtils.isEmpty(dialogTitle)) {
            title.setText(dialogTitle);
        }
        if (!TextUtils.isEmpty(dialogContent)) {
            content.setText(dialogContent);
        } else {
            content.setVisibility(View.GONE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtil.getScreenWidth(getContext());
            params.height = DisplayUtil.getScreenHeight(getContext());
        }
    }

    @Override
    public void show() {
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check isFinishing
        // alone. Any non-Activity Context shows directly.
        if (context instanceof Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    super.show();
                }
            } else {
                if (!((Activity) context).isFinishing()) {
                    super.show();
                }
            }
        } else {
            super.show();
        }
    }

}
