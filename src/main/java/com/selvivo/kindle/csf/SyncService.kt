/*
 * Android service that builds one SyncAdapter when it is created and returns that adapter's binder
 * to every client that binds to it. A class-wide lock guards the creation step.
 */
package com.selvivo.kindle.csf

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.amazon.security.DataClassification
import com.selvivo.android.log.Log

class SyncService: Service() {
    private var sSyncAdapter: SyncAdapter? = null

    override fun onCreate() {
        LOG.v(DataClassification.NONE, false, "onCreate()")
        synchronized(sSyncAdapterLock) {
            // The elvis operator keeps any adapter that already exists, and the application
            // context is used so the adapter does not hold on to the service.
            sSyncAdapter = sSyncAdapter ?: SyncAdapter(applicationContext)
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        LOG.v(DataClassification.NONE, false, "onBind(...)")
        // The same IllegalStateException is thrown whether the adapter is still null or its binder
        // is null.
        return (sSyncAdapter ?: throw IllegalStateException("onBind() should not be called before onCreate()"))
            .syncAdapterBinder ?: throw IllegalStateException("onBind() should not be called before onCreate()")
    }

    companion object {
        private val LOG = Log("GR.SyncService")
        private val sSyncAdapterLock = Any()
    }
}
