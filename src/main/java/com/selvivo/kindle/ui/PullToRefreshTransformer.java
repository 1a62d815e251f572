package com.selvivo.kindle.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.utils.UiUtils;

import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher;

/**
 * Custom {@code HeaderTransformer} that shows a progress bar and a header
 * text while the user pulls to refresh.
 */
public class PullToRefreshTransformer extends PullToRefreshAttacher.HeaderTransformer {
    private final View ptrBackground;
    private final TextView ptrText;
    private final ProgressBar ptrProgressBar;
    private final Animation backgroundInAnim;
    private final Animation backgroundOutAnim;
    private final Animation textInAnim;
    private final Animation textOutAnim;
    private final Interpolator progressInterpolator = new AccelerateInterpolator();

    private boolean refreshStarted;

    public PullToRefreshTransformer(View viewGroupParent, Context context) {
        super();
        ptrBackground = UiUtils.findViewById(viewGroupParent, R.id.ptr_background);
        ptrText = (TextView) UiUtils.findViewById(viewGroupParent, R.id.ptr_text);
        ptrProgressBar =  (ProgressBar) UiUtils.findViewById(viewGroupParent, R.id.ptr_progress);
        backgroundInAnim = AnimationUtils.loadAnimation(context, R.anim.fade_in_short);
        backgroundOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out_medium);
        textInAnim = AnimationUtils.loadAnimation(context, R.anim.slide_in_down_short);
        textOutAnim = AnimationUtils.loadAnimation(context, R.anim.slide_out_up_short);

        backgroundInAnim.setAnimationListener(new AnimationListenerStubs() {
            @Override
            public void onAnimationStart(Animation animation) {
                ptrBackground.setVisibility(View.VISIBLE);
            }
        });
        backgroundOutAnim.setAnimationListener(new AnimationListenerStubs() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ptrBackground.setVisibility(View.GONE);
            }
        });
        textInAnim.setAnimationListener(new AnimationListenerStubs() {
            @Override
            public void onAnimationStart(Animation animation) {
                ptrText.setVisibility(View.VISIBLE);
            }
        });
        textOutAnim.setAnimationListener(new AnimationListenerStubs() {
            @Override
            public void onAnimationEnd(Animation animation) {
                ptrText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * We update and show the progress bar when the user pulls down.
     */
    @Override
    public void onPulled(float percentagePulled) {
        ptrProgressBar.setVisibility(View.VISIBLE);
        percentagePulled = progressInterpolator.getInterpolation(percentagePulled);
        ptrProgressBar.setProgress(Math.round(ptrProgressBar.getMax() * percentagePulled));
    }

    /**
     * Shows the pull to refresh header.
     * 
     * @return true if the header was made visible as a result of this call.
     */
    @Override
    public boolean showHeaderView() {
        if (refreshStarted) {
            //we skip this call if onRefreshStarted() is called first.
            refreshStarted = false;
            return false;
        }
        ptrBackground.announceForAccessibility(ptrText.getText());
        ptrBackground.startAnimation(backgroundInAnim);
        ptrText.startAnimation(textInAnim);
        return true;
    }

    /**
     * Hides the pull to refresh header.
     * 
     * @return true if the header was visible and has been made invisible as a result of this call. 
     */
    @Override
    public boolean hideHeaderView() {
        ptrProgressBar.setVisibility(View.GONE);
        ptrProgressBar.setProgress(0);

        // If the text background isn't already hidden then we fade it and its text out
        if (ptrBackground.getVisibility() != View.GONE || ptrBackground.getAnimation() == backgroundInAnim) {
            ptrBackground.startAnimation(backgroundOutAnim);
            ptrText.startAnimation(textOutAnim);
            return true;
        }

        return false;
    }

    @Override
    public void onRefreshMinimized() {}

    /**
     * When the refresh starts we hide the pull to refresh header and the progress bar.
     */
    @Override
    public void onRefreshStarted() {
        // First make sure the pull-to-refresh text header is hidden.
        hideHeaderView();
        refreshStarted = true;
        ptrProgressBar.setVisibility(View.GONE);
    }

    /**
     * When the user reaches the release point, we show the maxed out progress bar. 
     */
    @Override
    public void onReleaseToRefresh() {
        ptrProgressBar.setProgress(ptrProgressBar.getMax());
    }

    @Override
    public void onReset() {}

    private static class AnimationListenerStubs implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {}
        @Override
        public void onAnimationEnd(Animation animation) {}
        @Override
        public void onAnimationRepeat(Animation animation) {}
    }
}
