// Stand-in for the ActionBar-PullToRefresh library, which no registry serves in a usable form:
// keeps the refreshable views and their listeners, and tells the header when a refresh completes;
// it adds no touch handling of its own.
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

    /**
     * Each call here builds a new attacher and ignores the activity; the library keeps one
     * attacher per activity and returns it on later calls.
     */
    public static PullToRefreshAttacher get(Activity activity, Options options) {
        return new PullToRefreshAttacher(options);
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

    public static abstract class HeaderTransformer {
        public abstract void onReset();

        public abstract void onPulled(float percentagePulled);

        public abstract void onRefreshStarted();

        public abstract void onReleaseToRefresh();

        public abstract void onRefreshMinimized();

        public abstract boolean showHeaderView();

        public abstract boolean hideHeaderView();
    }
}
