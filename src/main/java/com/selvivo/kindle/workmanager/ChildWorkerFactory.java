/*
 * A contract for objects that build a ListenableWorker from an application Context and
 * WorkerParameters.
 */
package com.selvivo.kindle.workmanager;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

public interface ChildWorkerFactory {
    ListenableWorker create(Context appContext, WorkerParameters params);
}
