package com.selvivo.kindle.dagger.modules

import dagger.Module
import dagger.Provides
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import javax.inject.Singleton

/**
 * Dagger module that provides one shared single-thread ExecutorService, so tasks submitted to it
 * run one at a time in the order they were submitted.
 */
@Module
class AdsModule {

    @Provides
    @Singleton
    fun provideExecutorService(): ExecutorService {
        return Executors.newSingleThreadExecutor()
    }
}
