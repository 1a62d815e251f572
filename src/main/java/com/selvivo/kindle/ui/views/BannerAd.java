/*
 * Banner ad view that inflates its own layout, shows an ad through AdUtilsKt.placeBannerAd and
 * lets the user dismiss it with a close button or a swipe. Construction injects the analytics
 * reporter, inflates the layout, attaches swipe-to-dismiss and wires the close button. loadAd
 * wraps the caller's AdResultListener so that, after the caller is notified, the close button
 * appears on success, while an error hides the whole banner and records an analytics error. Both
 * dismissal paths go through dismissAd.
 */
package com.selvivo.kindle.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.utils.AdResultListener;
import com.selvivo.kindle.utils.AdUtilsKt;
import com.selvivo.kindle.utils.UserTargetingFetcher;
import com.selvivo.kindle.utils.ad.BannerAdUnit;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import kotlinx.coroutines.CoroutineScope;

public class BannerAd extends CoordinatorLayout {

    private View rootView;

    private View closeButtonView;
    @Inject
    AnalyticsReporter analyticsReporter;

    public BannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The two -1 style arguments are accepted by init but not read there.
        init(context, attrs, -1, -1);
    }

    private void init(@NonNull Context context,
                      @Nullable AttributeSet attrs,
                      int defStyleAttrs,
                      int defStyleRes) {
        // Injection runs first so analyticsReporter is set before any ad callback can use it.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);

        // Inflating with a null parent returns a view without layout params; addView then gives it
        // default CoordinatorLayout params, which setSwipeToDismissBehavior reads, so it must come
        // after addView.
        rootView = inflate(context, R.layout.banner_ad_layout, null);
        addView(rootView);
        setSwipeToDismissBehavior();

        closeButtonView = findViewById(R.id.close_button);
        closeButtonView.setOnClickListener(v -> dismissAd());
    }

    public void loadAd(CoroutineScope coroutineScope,
                       WeakReference<Activity> activityRef,
                       BannerAdUnit bannerAdUnit,
                       String analyticsPageName,
                       UserTargetingFetcher userTargetingFetcher,
                       AdResultListener adResultListener) {

        // The caller's listener is always notified before this view changes its own visibility or
        // logs the error.
        AdUtilsKt.placeBannerAd(coroutineScope,
                activityRef,
                bannerAdUnit,
                (ViewGroup) findViewById(R.id.ad_content),
                new AdResultListener() {
                    @Override
                    public void onAdLoaded() {
                        adResultListener.onAdLoaded();
                        // The close button is shown only once an ad has loaded, so nothing can be
                        // dismissed while the slot is empty.
                        closeButtonView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAdError(AdResultListener.AdError adError) {
                        adResultListener.onAdError(adError);
                        closeButtonView.setVisibility(GONE);
                        rootView.setVisibility(GONE);
                        // The error message is the page name and the ad error description joined
                        // by " - ", for example "Home - No fill" for a page "Home" and a
                        // description "No fill".
                        analyticsReporter.recordError(
                                "BannerAdError",
                                analyticsPageName + " - " + adError.getDescription()
                        );
                    }
                },
                userTargetingFetcher,
                analyticsReporter,
                true);
    }

    private void dismissAd() {
        AdUtilsKt.dismissAllAds();

        // The transition is begun before hiding rootView so that the visibility change is animated
        // as a slide toward the end edge.
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.END);
        TransitionManager.beginDelayedTransition(this, slide);

        rootView.setVisibility(GONE);
    }

    private void setSwipeToDismissBehavior() {
        SwipeDismissBehavior<View> swipeDismissBehavior = new SwipeDismissBehavior<>();

        // Any swipe direction dismisses, and a completed swipe takes the same dismissAd path as
        // the close button.
        swipeDismissBehavior.setSwipeDirection(SwipeDismissBehavior.SWIPE_DIRECTION_ANY);
        swipeDismissBehavior.setListener(new SwipeDismissBehavior.OnDismissListener() {
            @Override
            public void onDismiss(View view) {
                dismissAd();
            }

            @Override
            public void onDragStateChanged(int state) {
            }
        });

        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) rootView.getLayoutParams();
        params.setBehavior(swipeDismissBehavior);
    }
}
