/*
 * Keeps one process-wide pool of daemon worker threads that run submitted Runnables. runIt takes
 * an idle ControlRunnable from the top of the mPool stack. When all workers are busy it grows the
 * pool by mMinSpareThreads up to mMaxThreads, and past that limit it queues the request in
 * mDeferredRunList. A worker that finishes takes the next deferred request itself or hands itself
 * back through returnController. A MonitorRunnable wakes every minute to terminate idle workers
 * beyond mMaxSpareThreads, and the counters and stack these threads share are changed under the
 * pool's lock.
 */
package com.amazon.ebook.util.thread;

import com.amazon.ebook.util.log.LogMessage;
import com.amazon.ebook.util.log.PlatformLog;

import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

/**
 * A thread pool.
 */
public final class ThreadPool {
    // general
    private static final int MAX_THREADS = 50;
    /**
     * adjustLimits raises a positive mMaxThreads below this floor up to it.
     */
    private static final int MAX_THREADS_MIN = 10;
    private static final int MIN_SPARE_THREADS = 9;
    private static final int MAX_SPARE_THREADS = 10;
    private static final int WORK_WAIT_TIMEOUT = 1000 * 60;
    /**
     * Looked up by name through reflection in dumpThreads; if the class is absent, the failure is
     * only logged.
     */
    private static final String INSPECTOR_CLASSNAME = "sun.misc.VMInspector";
    private static final String DUMP_THREAD_METHOD = "dumpAllThreads";
    private static final PlatformLog PLATFORM_LOG = PlatformLog.getInstance("ThreadPool");

    // log messages
    private static final LogMessage THREAD_FINISHED =
            new LogMessage("FinishedWaiting", new String[] {"CTC", "CTB"});
    private static final LogMessage RUNNABLE_DEFERRED =
            new LogMessage("DeferringRunnable", new String[] {"CTC", "CTB", "name",
                    "deferCount"});
    private static final LogMessage THREAD_STATS =
            new LogMessage("Threads", new String[] {"count", "busy"});
    private static final LogMessage THREAD_NAME_EMPTY =
        new LogMessage("ThreadNameEmpty", null);

    // delegates
    private MonitorRunnable mMonitor;

    // members
    private ControlRunnable mPool[] = null;
    /**
     * Each entry is an Object[] of runnable, name and Integer priority, taken oldest first by
     * finishing workers.
     */
    private List mDeferredRunList = Collections.synchronizedList(new LinkedList());
    /**
     * Maps each worker Thread to its ControlRunnable. The entry is added when the worker is built
     * and removed when its run loop exits.
     */
    private Hashtable mThreads = new Hashtable();
    private int mMaxThreads = MAX_THREADS;
    private int mMaxSpareThreads = MAX_SPARE_THREADS;
    private int mMinSpareThreads = MIN_SPARE_THREADS;
    private int mCurrentThreadCount = 0;
    /**
     * Always at most mCurrentThreadCount; the difference is the number of idle slots filled in
     * mPool.
     */
    private int mCurrentThreadsBusy = 0;
    private boolean mTerminate = false;

    /**
     * Singleton pattern
     */
    private static class Holder {
        /**
         * The field is initialized the first time getInstance touches Holder, so the pool and its
         * threads are created once and only on first use, under the JVM's class-initialization
         * locking.
         */
        private static final ThreadPool INSTANCE = new ThreadPool();
    }

    /**
     * Singleton pattern
     * @return Class instance
     */
    public static ThreadPool getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Constructor.
     */
    ThreadPool() {
        // Starting here means the first getInstance caller already finds mMinSpareThreads workers
        // waiting.
        start();
    }

    /**
     * Runs the given runnable on a pool thread. If there are no threads
     * available, the runnable is deferred until a thread becomes available.
     * @param name the thread name will be ThreadPool:&lt;name&gt;.
     *
     * @exception IllegalStateException if the thread pool has been shutdown.
     */
    public void runIt(Runnable r, String name) {
        runIt(r, name, Thread.NORM_PRIORITY);
    }

    /**
     * Runs the given runnable on a pool thread. If there are no threads
     * available, the runnable is deferred until a thread becomes available.
     * @param name the thread name will be ThreadPool:&lt;name&gt;.
     * @param priority The thread priority
     *
     * @exception IllegalStateException if the thread pool has been shutdown.
     */
    public void runIt(Runnable r, String name, int priority) {
        // Priorities outside Thread.MIN_PRIORITY to Thread.MAX_PRIORITY (1 to 10) are rejected,
        // while a blank name only logs a warning below.
        if (r == null || name == null || priority > Thread.MAX_PRIORITY || priority < Thread.MIN_PRIORITY) {
            throw new IllegalArgumentException();
        }
        if (name.trim().length() == 0) {
        	// The Exception is never thrown; it only gives the log entry a stack trace leading to
        	// the caller.
        	PLATFORM_LOG.warning(THREAD_NAME_EMPTY, null, "Thread name is Empty", new Exception("name"));
        }
        synchronized (this) {
            // Throws IllegalStateException after shutdown; null means all mMaxThreads workers are
            // busy.
            ControlRunnable c = findControlRunnable();
            if (c == null) {
                // The deferCount logged is the list size after this request is added.
                PLATFORM_LOG.warning(RUNNABLE_DEFERRED,
                                new String[] {Integer.toString(mCurrentThreadCount),
                                              Integer.toString(mCurrentThreadsBusy),
                                              name,
                                              Integer.toString(mDeferredRunList.size()+1)},
                                              "No threads available, deferring run request");
                if (PlatformLog.isDebugOn()) {
                    dumpThreads();
                }
                // The priority is boxed so the whole request fits in one Object[], which
                // checkForDeferredRunnables later hands to a finishing worker.
                mDeferredRunList.add(new Object[] {r, name, new Integer(priority)});
            } else {
                // Name and priority are set before c.runIt wakes the worker, so they are in place
                // when the runnable starts.
                c.mThread.setName("ThreadPool:" + name);
                c.mThread.setPriority(priority);
                c.runIt(r);
            }
        }
    }

    private static void dumpThreads() {
        try {
            Class c = Class.forName(INSPECTOR_CLASSNAME);
            if (c != null) {
                // A null target calls the static, no-argument dumpAllThreads. Any failure,
                // including a missing class or method, lands in the catch and is only logged.
                c.getMethod(DUMP_THREAD_METHOD).invoke(null, null);
            }
        } catch (Throwable t) {
            PLATFORM_LOG.error(PlatformLog.CATCHALL_EX, null, t.getMessage());
        }
    }

    /**
     * See if there's a deferred runnable
     * @return an array containing the runnable, the thread name and the priority,
     * or null if there's no deferred runnable
     */
    protected Object[] checkForDeferredRunnables() {
        if (mDeferredRunList.size() > 0) {
            // Takes the oldest request, so deferred work runs in arrival order.
            return (Object[])mDeferredRunList.remove(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the maximum number of threads that can be
     * allocated to the thread pool
     * @return maximum number of threads available to the pool
     */
    public int getMaxThreads() {
        return mMaxThreads;
    }

    /**
     * Returns the minimum number of threads left open in the
     * thread pool.
     * @return minimum number of open threads in the pool
     */
    public int getMinSpareThreads() {
        return mMinSpareThreads;
    }

    /**
     * Returns the maximum number of threads left open in the
     * thread pool.
     * @return maximum number of open threads in the pool
     */
    public int getMaxSpareThreads() {
        return mMaxSpareThreads;
    }

    /**
     * Returns the current number of threads created in the
     * thread pool (both busy and open).
     * @return current number of threads in the pool
     */
    public int getCurrentThreadCount() {
        return mCurrentThreadCount;
    }

    /**
     * Returns the current number of busy threads in the thread pool.  Note
     * that this is transient state and some busy threads might become available
     * after a value is returned and before it's used
     * @return current number of busy threads in the pool
     */
    public int getCurrentThreadsBusy() {
        return mCurrentThreadsBusy;
    }

    /**
     * Returns the number of deferred Runnables
     * @return the current number of runnables deferred until a thread becomes available
     */
    public int getDeferredRunnableCount() {
        return mDeferredRunList.size();
    }

    // keep track of the worker threads (they are daemon threads)
    private void addThread(Thread t, ControlRunnable cr) {
        mThreads.put(t, cr);
    }

    // after they die, remove them
    private void removeThread(Thread t) {
        mThreads.remove(t);
    }

    /* 
     * Find an open control runnable.
     */
    private ControlRunnable findControlRunnable() {
        ControlRunnable c = null;
        // This check is made without the lock; the state is checked again under the lock below.
        if (mTerminate) {
            throw new IllegalStateException();
        }
        synchronized (this) {
            // look for a free thread
            if (mCurrentThreadsBusy == mCurrentThreadCount) {	
                if (mCurrentThreadCount >= mMaxThreads) {
                    // will return null, caller must handle
                    return c;
                } else {
                    // Allocate new workers
                    openThreads(mCurrentThreadCount + mMinSpareThreads);
                }
            }
            if (mCurrentThreadCount == 0 || mTerminate) {
                throw new IllegalStateException();
            }

            // retrieve the next available controller from the list.  notice we get
            // pos and fill the spot in while holding the lock
            int pos = mCurrentThreadCount - mCurrentThreadsBusy - 1;
            // With 18 workers and 9 busy, pos is 8, the top idle slot. The slot is nulled and busy
            // becomes 10, so the next caller takes slot 7.
            c = mPool[pos];
            mPool[pos] = null;
            mCurrentThreadsBusy++;
        }
        return c;
    }

    /** shutdown thread pool, kill all threads, everything */
    public synchronized void shutdown() {
        if (!mTerminate) {
            if (PlatformLog.isDebugOn()) {
                PLATFORM_LOG.debug("shutdown.");
            }
            // Set first, while holding the lock, so that later runIt calls fail in
            // findControlRunnable and returning workers are terminated by returnController.
            mTerminate = true;

            if (mMonitor != null) {
                mMonitor.terminate();
                mMonitor = null;
            }

            // kill all remaining threadRunners waiting for work
            for (int i = 0; i < mCurrentThreadCount - mCurrentThreadsBusy; i++) {
                try {
                    // Idle workers occupy slots 0 to idle-1, so this terminates exactly them. Busy
                    // ones that later come back through returnController are terminated there.
                    mPool[i].terminate();
                } catch (Exception t) {
                    PLATFORM_LOG.error(PlatformLog.CATCHALL_EX, null,
                                       "Ignored exception while shutting down thread pool", t);
                }
            }
            // note that there are threads that may have been dispatched
            // to threadrunners.  the threadrunner's shouldn't run anymore
            // anyway (the executing thread won't decrement the count
            // if the controller is closed - resulting in it not being
            // returned to the pool)
            mCurrentThreadCount = 0;
            mCurrentThreadsBusy = 0;
            mPool = null;
        }
    }

    // frees the idle threads above the maximum spare count
    private synchronized void checkSpareControllers() {
        if (mTerminate) {
            return;
        }
        // With 30 workers and 5 busy, 25 are idle, which is more than 10. toFree is 15, so the
        // loop pops the 15 top idle slots, leaving 15 workers of which 10 are idle.
        if ((mCurrentThreadCount - mCurrentThreadsBusy) > mMaxSpareThreads) {
            int toFree = mCurrentThreadCount - mCurrentThreadsBusy - mMaxSpareThreads;
            if (PlatformLog.isDebugOn()) {
                PLATFORM_LOG.debug("freeing threads, count = " + toFree);
            }
            // Loop to toFree and flush all unused Threads
            for (int i = 0; i < toFree; i++) {
                // The index is recomputed on each pass because mCurrentThreadCount drops by one
                // each time, so every pass takes the new top of the idle stack.
                ControlRunnable c = mPool[mCurrentThreadCount - mCurrentThreadsBusy - 1];
                c.terminate();
                mPool[mCurrentThreadCount - mCurrentThreadsBusy - 1] = null;
                mCurrentThreadCount--;
            }
        }
    }

    /** 
     * returns a ThreadRunner to the pool of available ThreadRunners
     */
    private synchronized void returnController(ControlRunnable c) {
        if (mCurrentThreadCount == 0 || mTerminate) {
            // After shutdown the returning worker is terminated instead of being pushed, since
            // mPool is null by then.
            c.terminate();
        } else {
            mCurrentThreadsBusy--;
            if (PlatformLog.isDebugOn()) {
                PLATFORM_LOG.debug(THREAD_STATS,
                                   new String[] {Integer.toString(mCurrentThreadCount),
                                                 Integer.toString(mCurrentThreadsBusy)},
                                                 "Returning threads to pool");
            }
            // After the decrement, this is the slot just above the previous idle top. With 18
            // workers and busy falling from 10 to 9, the worker is stored at slot 8.
            mPool[mCurrentThreadCount - mCurrentThreadsBusy - 1] = c;
            // reset the thread name while it is idle in the pool
            c.mThread.setName("ThreadPool-Processor");
        }
    }

    /**
     * This should get called when a runnable has failed with an exception.
     * The thread is terminated in this case rather than being
     * returned to the pool
     */
    private synchronized void notifyThreadEnd(ControlRunnable c) {
        // Both counters drop because the failed worker leaves for good. Its slot was nulled when
        // it was handed out, so the idle stack needs no change.
        mCurrentThreadsBusy--;
        mCurrentThreadCount--;
    }

    private void adjustLimits() {
        // The limits are settled in order: maximum first, then spare maximum clamped to it, then
        // spare minimum clamped to that. A non-positive maximum becomes 50, and a positive one
        // below 10 becomes 10.
        if (mMaxThreads <= 0) {
            mMaxThreads = MAX_THREADS;
        } else {
            // ensure a minimum size pool
            if (mMaxThreads < MAX_THREADS_MIN) {
                mMaxThreads = MAX_THREADS_MIN;
            }
        }

        if (mMaxSpareThreads >= mMaxThreads) {
            mMaxSpareThreads = mMaxThreads;
        } 

        // A non-positive spare maximum becomes half of the maximum; 50 gives 25.
        if (mMaxSpareThreads <= 0) {
            if (1 == mMaxThreads) {
                mMaxSpareThreads = 1; 
            } else {
                mMaxSpareThreads = (mMaxThreads / 2);
            }
        }

        if (mMinSpareThreads > mMaxSpareThreads) {
            mMinSpareThreads = mMaxSpareThreads;
        }

        // A non-positive spare minimum becomes half of the spare maximum; 10 gives 5.
        if (mMinSpareThreads <= 0) {
            if (1 == mMaxSpareThreads) {
                mMinSpareThreads = 1;
            } else {
                mMinSpareThreads = (mMaxSpareThreads / 2);
            }
        }
    }

    /**
     * Grows the worker count to toOpen, capped at mMaxThreads. New workers fill the slots just
     * above the current idle top, and each one starts its thread at once.
     */
    private void openThreads(int toOpen) {
        if (toOpen > mMaxThreads) {
            toOpen = mMaxThreads;
        }

        for (int i = mCurrentThreadCount; i < toOpen; i++) {
            // With 9 workers all busy and toOpen 18, i runs from 9 to 17 and fills slots 0 to 8.
            mPool[i - mCurrentThreadsBusy] = new ControlRunnable(this);
        }

        mCurrentThreadCount = toOpen;
    }


    /** 
     * Starts the thread pool.  Sets up needed resources.
     */
    private void start() {
        if (PlatformLog.isDebugOn()) {
            PLATFORM_LOG.debug("start");
        }
        
        mTerminate = false;
        mCurrentThreadCount = 0;
        mCurrentThreadsBusy = 0;

        // With the default limits nothing changes: maximum 50, spare maximum 10, spare minimum 9.
        // So 9 workers are opened below, and a monitor is created because 10 < 50.
        adjustLimits();

        // Sized once to mMaxThreads, the bound openThreads never exceeds.
        mPool = new ControlRunnable[mMaxThreads];
        openThreads(mMinSpareThreads);
        // checkSpareControllers is only called from the monitor. When mMaxSpareThreads equals
        // mMaxThreads, the idle count can never exceed it, so no monitor is started.
        if (mMaxSpareThreads < mMaxThreads) {
            mMonitor = new MonitorRunnable(this);
        }
    }

    /********************************
     * Inner classes 
     ********************************/

    // worker that waits for runnables and runs them on its own thread
    static class ControlRunnable implements Runnable {
        private ThreadPool mPool;
        private Runnable mToRun;
        private boolean mShouldTerminate = false;
        /**
         * Set by runIt and cleared after each run; together with mShouldTerminate it is read and
         * written while holding this object's lock.
         */
        private boolean mShouldRun = false;
        private ThreadWithAttributes mThread;

        /**
         * Create the ThreadPool ControlRunnable to handle calling and
         * reuse of runnables
         */
        ControlRunnable(ThreadPool p) {
            mPool = p;
            mThread = new ThreadWithAttributes(p, this);
            // As a daemon, the worker does not keep the JVM alive once other threads end.
            mThread.setDaemon(true);
            mThread.setName("ThreadPool-Processor");
            mThread.setPriority(Thread.NORM_PRIORITY);
            // Registered before start, so the finally block in run always has an entry to remove.
            mPool.addThread(mThread, this);
            mThread.start();
        }

        public void run() {
        	try {
                while (true) {
                    try {
                        boolean shouldRun, shouldTerminate;
                        synchronized(this) {
                            // The loop re-checks the flags, so a spurious wakeup does not start
                            // work, and a runIt that came before the wait is seen through
                            // mShouldRun instead of being missed.
                            while (!mShouldRun && !mShouldTerminate) {
                                // sit here and wait to be called
                                this.wait();
                            }
                            // copy data to local vars so we can leave synchro block
                            shouldRun = this.mShouldRun;
                            shouldTerminate = this.mShouldTerminate;
                        }
                        // The flags were copied so the runnable runs outside the lock, letting
                        // runIt and terminate from other threads proceed meanwhile.
                        if (shouldTerminate) {
                            // user has invoked termination, break out of run
                            break;
                        }
                        try {
                            if (shouldRun) {
                                try {
                                    if (mToRun != null) {
                                        if (PlatformLog.isDebugOn()) {
                                            PLATFORM_LOG.debug("run: " + mToRun);
                                        }
                                        mToRun.run();
                                    } else {
                                        if (PlatformLog.isDebugOn()) {
                                            PLATFORM_LOG.debug("No toRun ???");
                                        }
                                    }
                                } catch (Throwable t) {
                                    // log the failure of the runnable
                                    PLATFORM_LOG.error(PlatformLog.CALLBACK_EXCEPTION,
                                            new String[] {"ThreadPool-runnable"},
                                            "exception", t);
                                    // since exception we'll terminate this thread
                                    shouldRun = false;
                                    // Clearing shouldRun keeps the finally block from taking
                                    // deferred work or returning this worker. notifyThreadEnd has
                                    // already removed it from both counts.
                                    shouldTerminate = true;
                                    mPool.notifyThreadEnd(this);
                                }
                            }
                        } finally {
                            if (shouldRun) {
                                mShouldRun = false;
                                // ask the pool for deferred commands.  Otherwise come
                                // back to the pool.
                                Object ret[];
                                synchronized (mPool) {
                                    ret = mPool.checkForDeferredRunnables();
                                    if (ret == null) {
                                        mPool.returnController(this);
                                    }
                                }
                                // A deferred request is taken directly and the worker stays
                                // counted as busy. mShouldRun is set back to true, so the next
                                // pass skips the wait and runs it.
                                if (ret != null) {
                                    PLATFORM_LOG.info(THREAD_FINISHED,
                                            new String[] {Integer.toString(mPool.mCurrentThreadCount),
                                                          Integer.toString(mPool.mCurrentThreadsBusy)},
                                            "thread has become available");
                                    mShouldRun = true;
                                    mToRun = (Runnable)ret[0];
                                    // The stored name is set as given, without the "ThreadPool:"
                                    // prefix that runIt adds on the direct path.
                                    mThread.setName((String)ret[1]);
                                    mThread.setPriority(((Integer)ret[2]).intValue());
                                }
                            }
                        }
                        if (shouldTerminate) {
                            break;
                        }
                    } catch (InterruptedException itc) {
                        // An interrupt while waiting is logged and the loop waits again; it does
                        // not end the worker.
                        PLATFORM_LOG.error(PlatformLog.CATCHALL_EX, null, "InterruptedException", itc);
                    }
                }
        	} finally {
                // Runs on every exit, so mThreads loses the entry even when a Throwable escapes
                // the loop.
                mPool.removeThread(Thread.currentThread());	
        	}
        }

        /**
         * Tell the ControlRunnable to run another Runnable
         */
        public synchronized void runIt(Runnable toRun) {
            // Written under the same lock the worker waits on, so the worker sees the new runnable
            // once notify wakes it.
            mToRun = toRun;
            mShouldRun = true;
            notify();
        }

        /** 
         * Stop the ControlRunnable and don't recycle it
         */
        public void stop() {
            terminate();
        }
        
        public synchronized void terminate() {
            // A worker in the middle of a runnable notices the flag only on its next loop pass,
            // after that runnable and its finally block have finished.
            mShouldTerminate = true;
            notify();		
        }
    }

    // this one is MUCH simpler, it always sleeps and when it's
    // awoken, it tries to possibly shutdown extra threads
    static class MonitorRunnable implements Runnable {		
        ThreadPool mPool;
        boolean mShouldTerminate;
        Thread mThread;
        //re-run window in ms
        int mInterval = 1000*60;

        MonitorRunnable(ThreadPool p) {
            mPool = p;
            mShouldTerminate = false;
            mThread = new Thread(this);
            mThread.setName("ThreadPool-Monitor");
            mThread.setDaemon(true);
            mThread.start();
        }

        /**
         * Takes milliseconds; it is read at each wait, so a change applies from the next sleep.
         */
        void setInterval(int i) {
            mInterval = i;
        }

        public void run() {
            while (true) {
                try {
                    synchronized(this) {
                        // wait for the interval or until notified
                        this.wait(mInterval);
                    }
                    // wait(mInterval) returns on timeout or on terminate's notify; this flag tells
                    // the two cases apart.
                    if (mShouldTerminate) {
                        break;
                    }
                    mPool.checkSpareControllers();
                } catch (Throwable th) {
                    // Any Throwable is logged and the loop goes on, so one failure does not stop
                    // later trimming.
                    PLATFORM_LOG.error(PlatformLog.CATCHALL_EX, null, "Unexpected exception", th);
                }
            }
        }


        void stop() {
            terminate();
        }

        synchronized void terminate() {
            mShouldTerminate = true;
            // Waking the monitor cuts its current sleep short, so it exits without waiting out the
            // rest of the interval.
            this.notify();
        }
    }

}
