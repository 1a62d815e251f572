/* Stand-in for the ActionBar-PullToRefresh library's 0.7-era attacher, which no registry serves
 * (only 0.5 as an apklib and 0.9.9, whose API differs): it keeps the refreshable views and their
 * listeners and resets the header when a refresh completes; no pull gesture is tracked. */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.WeakHashMap;

public class PullToRefreshAttacher {
    private final Options options;
    private final WeakHashMap<View, OnRefreshListener> refreshableViews = new WeakHashMap<>();

    private PullToRefreshAttacher(Options options) {
        this.options = options;
    }

    public static PullToRefreshAttacher get(Activity activity, Options options) {
        return new PullToRefreshAttacher(options == null ? new Options() : options);
    }

    public void addRefreshableView(View view, OnRefreshListener listener) {
        refreshableViews.put(view, listener);
    }

    public void removeRefreshableView(View view) {
        refreshableViews.remove(view);
    }

    public void setRefreshComplete() {
        if (options.headerTransformer != null) {
            options.headerTransformer.hideHeaderView();
            options.headerTransformer.onReset();
        }
    }

    public static class Options {
        public EnvironmentDelegate environmentDelegate;
        public HeaderTransformer headerTransformer;
    }

    public interface EnvironmentDelegate {
        Context getContextForInflater(Activity activity);
    }

    public interface OnRefreshListener {
        void onRefreshStarted(View view);
    }

    public abstract static class HeaderTransformer {
        public void onPulled(float percentagePulled) {
        }

        public boolean showHeaderView() {
            return false;
        }

        public boolean hideHeaderView() {
            return false;
        }

        public void onRefreshMinimized() {
        }

        public void onRefreshStarted() {
        }

        public void onReleaseToRefresh() {
        }

        public void onReset() {
        }
    }
}
