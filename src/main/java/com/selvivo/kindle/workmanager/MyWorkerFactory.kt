/*
 * Builds WorkManager workers by looking up a ChildWorkerFactory provider, keyed by worker class,
 * in an injected map and handing creation to it. createWorker resolves the requested class name,
 * takes the first map entry whose key class is the named class or a subclass of it, and asks that
 * provider's factory to build the worker from the context and parameters. When no entry matches,
 * it logs warnings and falls back to reflection, calling a (Context, WorkerParameters)
 * constructor. A null return tells WorkManager that this factory made no worker.
 */
package com.selvivo.kindle.workmanager

import android.content.Context
import android.util.Log
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import javax.inject.Provider

/** A factory that creates workers and injects their dependencies. */
class MyWorkerFactory(
    private val workerFactories: Map<Class<out ListenableWorker>, @JvmSuppressWildcards Provider<ChildWorkerFactory>>
) : WorkerFactory() {

    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker? {
        // find returns the first matching entry in the map's iteration order. A key matches when
        // it equals or extends the named class, so a request for ListenableWorker itself would
        // match any key. Class.forName runs once per entry tested, and it throws
        // ClassNotFoundException if the name does not resolve.
        val foundEntry =
            workerFactories.entries.find { Class.forName(workerClassName).isAssignableFrom(it.key) }

        val factoryProvider = foundEntry?.value
        return if (factoryProvider != null) {
            // get() runs on every request, so the provider decides whether each worker gets a
            // fresh factory.
            factoryProvider.get().create(appContext, workerParameters)
        } else {
            Log.w("WorkerFactory", "Could not find child factory for worker class.  This might be a bug.")
            Log.w(
                "WorkerFactory",
                "Verify the Worker implements ChildWorkerFactory and the factory is bound in WorkerModule."
            )
            val cl = Class.forName(workerClassName)
            var worker: ListenableWorker? = null
            // ListenableWorker and its subclasses pass this check; any other class falls to the
            // else branch and null is returned.
            if (ListenableWorker::class.java.isAssignableFrom(cl)) {
                val sub = cl.asSubclass(ListenableWorker::class.java)
                // This throws NoSuchMethodException when no constructor takes exactly (Context,
                // WorkerParameters). Workers whose constructors take extra dependencies, such as
                // RefreshUserTargetingWorker, therefore need a map entry.
                val ctor = sub.getDeclaredConstructor(
                    Context::class.java,
                    WorkerParameters::class.java
                )
                worker = ctor.newInstance(appContext, workerParameters)
            } else {
                Log.e(
                    "WorkerFactory",
                    "Expected " + ListenableWorker::class.java.simpleName + " got " + cl.simpleName
                )
            }
            worker
        }
    }
}
