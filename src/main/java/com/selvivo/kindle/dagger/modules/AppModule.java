/*
 * Binds application-level objects around a Context fixed at construction, which provideAppContext
 * returns. Most other methods take a Context parameter to build preferences, configuration and
 * permission checking. Release and developer flags are read once from the application singleton:
 * they set the AppConfig mode and decide whether a DebugAppConfig exists.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.AppConfig;
import com.selvivo.kindle.application.DebugAppConfig;
import com.selvivo.kindle.application.IAppConfig;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.utils.PermissionsChecker;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {

    private Context context;
    /**
     * Both flags are read in field initializers. The application singleton must therefore already
     * be available when the module is constructed, and later changes to the flags are not seen.
     */
    private boolean isRelease = MyApplication.getInstance().isRelease();
    private boolean devEnabled = MyApplication.getInstance().isDevEnabled();

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    public PreferenceManager providePreferenceManager(Context appContext) {
        return new PreferenceManager(appContext, "com.selvivo.kindle.preferences", Context.MODE_PRIVATE);
    }

    @Provides
    public BundleSizeReporter provideBundleSizeReporter(AnalyticsReporter analyticsReporter) {
        return new BundleSizeReporter(analyticsReporter);
    }

    @Provides
    public IAppConfig provideAppConfig(Context appContext) {
        return new AppConfig(appContext, this.isRelease);
    }

    @Provides
    public DebugAppConfig provideDebugAppConfig(Context appContext) {
        if (this.devEnabled) {
            return new DebugAppConfig(appContext);
        }
        // Null means no debug configuration. The matching factory passes it through without a null
        // check, so injection sites must accept null.
        return null;
    }

    @Provides
    public PermissionsChecker providePermissionsChecker(Context appContext) {
        return new PermissionsChecker(appContext);
    }

    @Provides
    public Context provideAppContext() {
        return this.context;
    }
}
