package com.amazon.mShop.vision.ui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.amazon.mShop.vision.R;

/**
 * A low light warning toast notification.
 */
public class LowLightNotification extends TextView {
    /**
     * The notification duration in ms; this class never reads it, only setDurationMs writes it.
     */
    private long mDurationMs = 5000;
    private long mDisableDurationMs = 10000;
    private boolean mIsDisabled = false;
    private Animation mFadeInAnimation;

    public LowLightNotification(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LowLightNotification(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setBackgroundResource(R.drawable.toast_low_light_bg);
        setTextColor(context.getResources().getColor(android.R.color.black));
        setText(R.string.vision_common_low_light_message);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Starts hidden, so isShowing() is false until code outside this class makes it visible.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });
    }

    /**
     * Dismisses the low light message and disables it for a while.
     */
    public void cancel() {
        // Only a visible notification starts the disable period; cancelling a hidden one leaves
        // mIsDisabled and the timer unchanged.
        if(isShowing()) {
            // This class sets the flag but never reads it; only scheduleEnable clears it again.
            mIsDisabled = true;
            animateOut();
            // Every cancel on a visible notification starts a new timer, and the first one to
            // finish clears the flag.
            scheduleEnable();
        }
    }

    /**
     * Sets the notification duration.
     *
     * @param durationMs duration in ms.
     */
    public void setDurationMs(long durationMs) {
        mDurationMs = durationMs;
    }

    /**
     * Set How long you want to disable the low light notification after
     * the user has manually cancelled it.
     *
     * @param disableDurationMs duration in ms.
     */
    public void setDisableDurationMs(long disableDurationMs) {
        mDisableDurationMs = disableDurationMs;
    }

    /**
     * Sets a countdown timer to enable showing the toast after a duration.
     */
    private void scheduleEnable() {
        // The tick interval equals the full duration, so only onFinish does anything; with the
        // default it fires after 10000 ms.
        new CountDownTimer(mDisableDurationMs, mDisableDurationMs) {

            public void onTick(long millisUntilFinished) {
                // Do nothing.
            }

            public void onFinish() {
                mIsDisabled = false;
            }
        }.start();
    }

    /** @return true if low light notification is shown. */
    public synchronized boolean isShowing() {
        // INVISIBLE counts as showing here; only GONE counts as hidden.
        return !(getVisibility() == ViewGroup.GONE);
    }

    private void animateOut() {
        if(mFadeInAnimation != null) {
            // Stops a running fade-in so it does not fight the fade-out.
            mFadeInAnimation.cancel();
        }
        Animation fadeOutAnim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        fadeOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Intentionally empty
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible until the fade ends, so isShowing() is still true during
                // the fade and cancel can run again.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Intentionally empty
            }
        });

        startAnimation(fadeOutAnim);
    }
}
