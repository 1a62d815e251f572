/*
 * Declares the metrics bindings: a worker executor, a MetricsFactory looked up from the system
 * with a library fallback, and a MetricsReporter tied to the application context.
 */
package com.selvivo.kindle.dagger.modules;

import android.content.Context;

import com.amazon.client.metrics.AndroidMetricsFactoryImpl;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.goodreads.metrics.FastMetricsMetricsReporter;
import com.amazon.goodreads.metrics.MetricsReporter;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@Module
public final class AnalyticsModule {

    @Provides
    public ExecutorService provideExecutorService() {
        // Each call starts a new single-thread executor, because the method carries no scope
        // annotation.
        return Executors.newSingleThreadExecutor();
    }

    @Provides
    public MetricsFactory provideMetricsFactory(Context context) {
        MetricsFactory metricsFactory = (MetricsFactory) context.getSystemService("com.amazon.client.metrics.api");
        // getSystemService returns null for a name with no registered service. In that case the
        // library's shared instance is used.
        if(metricsFactory == null) {
            metricsFactory = AndroidMetricsFactoryImpl.getInstance(context);
        }
        return metricsFactory;
    }

    @Provides
    public MetricsReporter provideFastMetricsReporter(Context context) {
        // The application context is used so the reporter does not keep the injected context
        // alive.
        return new FastMetricsMetricsReporter(context.getApplicationContext(), "2.54.1 Build 3 Kindle");
    }

}
