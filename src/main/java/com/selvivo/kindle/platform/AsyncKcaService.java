/*
 * Runs any KcaService on a background executor and delivers the outcome on the thread that called
 * execute (the main thread for a caller with no Looper). Each execute creates a Handler on the
 * calling thread, then submits a Runnable that runs a delegating task on the wrapped service. That
 * task only packs a success or failure into a Message; the Handler then calls the caller's original
 * task. The caller's task therefore never receives callbacks on the worker thread.
 */
package com.selvivo.kindle.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvivo.kca.KcaBatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaService;
import com.selvivo.kca.KcaSingleTask;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * Delegates to an underlying KcaService, guaranteeing asynchronous execution.
 */
public class AsyncKcaService implements KcaService
{
    private final KcaService kcaService;

    private final ExecutorService executor;

    /**
     * Values for Message.what; the handlers treat any value other than SUCCESS as a failure.
     */
    private static final int FAIL = 0;
    private static final int SUCCESS = 1;

    public AsyncKcaService(KcaService kcaService, ExecutorService executor)
    {
        this.kcaService = kcaService;
        this.executor = executor;
    }

    @Override
    public void execute(final KcaSingleTask task)
    {
        // Results run on the calling thread's Looper; a caller without one (a coroutine worker)
        // gets them on the main thread.
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper(), new Handler.Callback()
        {
            @Override
            public boolean handleMessage(Message msg)
            {
                if (msg.what == SUCCESS)
                {
                    task.onSuccess((KcaResponse)msg.obj);
                }
                else
                {
                    task.handleException((Exception)msg.obj);
                }
                return true;
            }
        });
        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Its callbacks may run on whatever thread the wrapped service uses, but they only
                // post messages, so no caller code runs on that thread.
                KcaSingleTask myTask = new DelegateKcaSingleTask(task)
                {
                    @Override
                    public void onSuccess(KcaResponse amazonResponse)
                    {
                        Message msg = new Message();
                        msg.what = SUCCESS;
                        msg.obj = amazonResponse;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public boolean handleException(Exception exception)
                    {
                        Message msg = new Message();
                        msg.what = FAIL;
                        msg.obj = exception;
                        handler.sendMessage(msg);
                        // Always reports the error as handled to the wrapped service; the original
                        // task's own handleException return value is ignored when the message is
                        // processed.
                        return true;
                    }
                };
                // An exception thrown synchronously by the wrapped execute takes the same route as
                // a reported failure, so the caller still gets handleException on its own thread.
                try
                {
                    kcaService.execute(myTask);
                }
                catch (Exception e)
                {
                    myTask.handleException(e);
                }
            }
        };

        // execute returns as soon as the Runnable is queued; the callbacks come later through the
        // Handler.
        executor.execute(runnable);
    }

    @Override
    public void execute(final KcaBatchTask task)
    {
        // Same flow as the single-task path, except that the Message carries the whole response
        // map.
        Looper looper = Looper.myLooper();
        final Handler handler = new Handler(looper != null ? looper : Looper.getMainLooper(), new Handler.Callback()
        {
            @SuppressWarnings("unchecked")
            @Override
            public boolean handleMessage(Message msg)
            {
                if (msg.what == SUCCESS)
                {
                    task.handleResponses((Map<Integer, KcaResponse>)msg.obj);
                }
                else
                {
                    task.handleException((Exception)msg.obj);
                }
                return true;
            }
        });
        final Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                KcaBatchTask myTask = new DelegateKcaBatchTask(task)
                {
                    @Override
                    public void handleResponses(Map<Integer, KcaResponse> idsToResponses)
                    {
                        Message msg = new Message();
                        msg.what = SUCCESS;
                        msg.obj = idsToResponses;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public boolean handleException(Exception exception)
                    {
                        Message msg = new Message();
                        msg.what = FAIL;
                        msg.obj = exception;
                        handler.sendMessage(msg);
                        return true;
                    }
                };
                try
                {
                    kcaService.execute(myTask);
                }
                catch (Exception e)
                {
                    myTask.handleException(e);
                }
            }
        };

        executor.execute(runnable);
    }
}
