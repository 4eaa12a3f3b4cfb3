/*
 * A prize wheel view that stacks a glow image, a TurntableWheelView and a start button, spins the
 * wheel with ObjectAnimator and flips the glow angle on a timer. selectWinner only acts once
 * setWheelConfigs has stored a non-empty list, and it uses the sector count stored there to work
 * out targetOffset. startSpin starts a rotation and hands its end to a TurntableSpinListener,
 * while selectWinner records the stop sector in targetOffset, forcedResult and winningConfig. A
 * Timer started at construction runs a TurntableTickTask every 400ms until resetWheel or detaching
 * cancels it.
 */
package com.calnorex.ui.widget.turntable;

import app.util.DisplayUtil;
import app.util.Logger;
import app.ui.reward.turntable.TurntableSpinListener;
import app.ui.reward.turntable.TurntableStatusListener;
import app.ui.reward.turntable.TurntableTickTask;
import app.ui.reward.turntable.TurntableWheelView;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.calnorex.R;
import com.calnorex.bean.TurntableConfig;

import java.util.List;
import java.util.Timer;

public class TurntableFrameLayout extends FrameLayout {

    // 转盘是否正在转动
    public boolean spinning;
    // 转盘启动动画
    public ObjectAnimator spinAnimator;
    public ObjectAnimator loopAnimator;
    public ObjectAnimator stopAnimator;

    public ImageView startButton;
    public ImageView glowImage;
    public TurntableWheelView wheelView;

    public Timer tickTimer;

    public int measuredWidth;

    // 转盘转动圈数
    public int spinTurns = 1;
    /**
     * Rotation in degrees where the next spin starts; startSpin animates from this value.
     */
    public float startRotation;

    public int sectorCount;
    // 分段转动结束时指向的索引
    public int targetOffset;
    /**
     * Length of the spin animation in milliseconds.
     */
    public long spinDuration = 500;

    /**
     * Set by selectWinner; startSpin clears it together with winningConfig at the start of each
     * spin.
     */
    public boolean forcedResult;

    public TurntableConfig.Config winningConfig;

    public TurntableStatusListener statusListener;

    public int tickCount = 0;

    /**
     * Each message bumps tickCount, and its parity picks the glow angle, so the glow alternates
     * between 0 and 22.5 degrees. The no-argument Handler binds to the Looper of the thread that
     * builds this view.
     */
    @SuppressLint("HandlerLeak")
    public Handler tickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            tickCount++;
            // 两种切换，一种开始状态，一种旋转状态
            glowImage.setRotation((tickCount % 2) * 22.5f);
            super.handleMessage(msg);
        }
    };

    public List<TurntableConfig.Config> configs;

    // 每个扇区的角度
    public int sectorAngle;

    /**
     * sectorCount must be non-zero, because it divides 360. For example, 8 sectors give 45
     * degrees each. The remainder is dropped, so 7 sectors give 51.
     */
    public void setWheelConfigs(int sectorCount,List<TurntableConfig.Config> configs) {
        // 设置数据
        this.configs = configs;
        this.sectorCount = sectorCount;
        this.sectorAngle = 360 / sectorCount;
        // The wheel keeps its own fields for count, angle and list; invalidate makes it redraw
        // with the new values.
        wheelView.awardCount = sectorCount;
        wheelView.sectorAngle = this.sectorAngle;
        wheelView.awards = configs;
        wheelView.invalidate();
    }

    public TurntableFrameLayout(Context context) {
        super(context);
        initViews();
    }

    public TurntableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TurntableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Children are added in drawing order, so the glow lies under the wheel and the start button
     * is drawn on top of both.
     */
    public final void initViews() {
        // 起始转动角度
        startRotation = 0;
        glowImage = new ImageView(getContext());
        LayoutParams glowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        glowParams.gravity = Gravity.CENTER;
        glowImage.setLayoutParams(glowParams);
        glowImage.setImageResource(R.drawable.ic_turan_circle);
        glowImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // 添加外发光
        addView(glowImage);

        // 初始化转盘
        wheelView = new TurntableWheelView(getContext());
        LayoutParams wheelViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        wheelViewParams.gravity = Gravity.CENTER;
        // 边距
        int margin = DisplayUtil.dpToPx(getContext(), 40);
        // The 40dp margin on every side keeps the wheel smaller than the glow image behind it.
        wheelViewParams.rightMargin = margin;
        wheelViewParams.leftMargin = margin;
        wheelViewParams.topMargin = margin;
        wheelViewParams.bottomMargin = margin;
        addView(wheelView, wheelViewParams);

        // 开始点击 图片
        startButton = new ImageView(getContext());
        LayoutParams startParams = new LayoutParams(DisplayUtil.dpToPx(getContext(), 60), DisplayUtil.dpToPx(getContext(), 74));
        startParams.gravity = Gravity.CENTER;
        startButton.setLayoutParams(startParams);
        // The 20dp bottom padding pushes the start image up inside its 60 by 74dp box.
        startButton.setPadding(0, 0, 0, DisplayUtil.dpToPx(getContext(), 20));
        startButton.setImageResource(R.drawable.ic_turan_start_unpress);
        addView(startButton);



        // 定时任务，每400ms触发一次
        tickTimer = new Timer();
        TurntableTickTask showTask = new TurntableTickTask(this);
        // Starts at once and repeats every 400ms on the timer's own thread; resetWheel is the only
        // place that cancels it.
        tickTimer.schedule(showTask,0,400);
    }


    /**
     * Returns false and does nothing while a spin is running; otherwise marks spinning, clears the
     * previous result and starts a new rotation. spinning stays true until other code clears it,
     * for instance through setSpinning.
     */
    public boolean startSpin() {
        if (spinning) {
            return false;
        }
        spinning = true;
        forcedResult = false;
        winningConfig = null;
        if (spinAnimator != null && spinAnimator.isRunning())
        {
            spinAnimator.cancel();
        }
        // With startRotation 0 and spinTurns 1 the wheel turns from 0 to 360 degrees in 500ms,
        // speeding up under the AccelerateInterpolator.
        spinAnimator = ObjectAnimator.ofFloat(wheelView, "rotation", startRotation, 360 * spinTurns + startRotation);
        spinAnimator.setInterpolator(new AccelerateInterpolator());
        spinAnimator.setDuration(spinDuration);
        spinAnimator.addListener(new TurntableSpinListener(this));
        spinAnimator.start();

        // The status listener is told as soon as the spin starts, not when it ends.
        if (statusListener != null){
            statusListener.notifyDone();
        }
        return true;
    }

    /**
     * Static setter that also returns the value it wrote, so a caller can set and test the flag in
     * one expression.
     */
    public static boolean setSpinning(TurntableFrameLayout layout, boolean spinning) {
        layout.spinning = spinning;
        return spinning;
    }

    /**
     * Resets the glow angle and stops the tick timer; the timer is set to null and nothing here
     * rebuilds it, so ticking stays off for this view afterwards.
     */
    public void resetWheel(){
        if (glowImage != null) {
            glowImage.setRotation(0);
        }
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
    }

    /**
     * @param forcedResult 是否强制指定转盘
     * @param columnId     表示指定的奖项Id
     */
    public void selectWinner(boolean forcedResult, String columnId) {
        // With no configs it logs and leaves every result field untouched.
        if (configs == null || configs.size() == 0) {
            Logger.logError();
            return;
        }
        // target is a 1-based position in configs; 0 means nothing was picked.
        int target = 0;
        if (TextUtils.isEmpty(columnId)) {
            // Without a columnId the highest chance wins; the strict comparison keeps the earlier
            // of equal chances, and if no chance is above 0, target stays 0. winningConfig is not
            // set on this path.
            double max = 0.0d;
            for (TurntableConfig.Config bean : configs) {
                if (bean.getChance() > max) {
                    target = configs.indexOf(bean) + 1;
                    max = bean.getChance();
                }
            }
        } else {
            for (TurntableConfig.Config bean : configs) {
                if (bean.getColumnId() != null && bean.getColumnId().equals(columnId)) {
                    target = configs.indexOf(bean) + 1;
                    break;
                }
            }
            // When no config matches the columnId, target stays 0 and the first config becomes the
            // winner.
            winningConfig = configs.get(target - 1 >= 0 ? target - 1 : 0);

        }

        this.forcedResult = forcedResult;

        // Counts back from the last sector: with 8 sectors, target 3 gives 5, while target 0 and
        // target 8 both give 8.
        targetOffset = sectorCount - target % sectorCount;



    }

    public boolean isSpinning() {
        return spinning;
    }

    public void setOnTurntableStatusListener(TurntableStatusListener listener) {
        statusListener = listener;
    }

    /**
     * Cancels all three animators and the timer so nothing keeps running after the view leaves the
     * window.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (spinAnimator != null) {
            spinAnimator.cancel();
        }
        if (loopAnimator != null) {
            loopAnimator.cancel();
        }
        if (stopAnimator != null) {
            stopAnimator.cancel();
        }
        resetWheel();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Stores the size from the width spec the parent offered, not getMeasuredWidth.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
    }

}
