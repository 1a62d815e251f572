/*
 * Wraps a FlowStateEngine for an activity. The constructor builds an event interceptor from the
 * provider and validates its parameters. It then fills a FlowStateEngineIO with server,
 * credential, device, version and session data, and creates the engine unless native libraries
 * fail to load. Callers then start, pause, resume or stop the engine and feed camera frames to
 * process, which forwards a frame only while an engine exists and is not paused. Session ID and
 * version string are filled lazily on first access. The context is held weakly, so engine creation
 * and version lookup are skipped once it is gone.
 */
package com.valrorel.android.engine.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valrorel.android.engine.library.events.FlowErrorEvent;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;
import com.valrorel.android.engine.library.impl.servermatch.ClientDeviceInfo;
import com.valrorel.android.engine.library.sensors.FSESensorManager;
import com.valrorel.android.engine.library.userdata.FlowUserDataManager;
import com.valrorel.android.engine.models.FlowStateEngineIO;

import java.lang.ref.WeakReference;
import java.util.Set;
import java.util.UUID;

public class FlowStateEngineController implements FlowStateEngineEventInterceptor.DecodeCompleteListener
{

	
	/**
	 * Static, so every new controller overwrites the value that other instances also read.
	 */
	private static String mDeviceId;
	private WeakReference mContext;
	private FlowStateEngineEventInterceptor mFseInterceptor;
	private FlowStateEngine mEngine;
	private FlowStateEngineIO mFseIO;
	/**
	 * Starts true, so process drops frames until startEngine runs with resume set or resumeEngine
	 * is called.
	 */
	private boolean mIsEnginePaused = true;
	private boolean mIsLoggingEnabled;
	private boolean mIsLogToFileEnabled;
	private FlowStateEngineProvider mFseProvider;
	private String mPlatformVersionString;
	private String mSessionId;

    private boolean mProcessSingleImageResponseReceived = false;
	
	public FlowStateEngineController(Activity activity, FlowStateEngineProvider fseProvider)
	{
		mContext = new WeakReference(activity.getApplicationContext());
		// Set before initEngine, so that the getDeviceId call there returns this value as long as
		// it is non-null.
		mDeviceId = FlowUserDataManager.getInstance().getDeviceId(activity);
		initEngine(fseProvider);
	}

	

	public boolean isEngineReady()
	{
		return mEngine != null && mEngine.didLibrariesLoad();
	}

	private void initEngine(FlowStateEngineProvider fseProvider)
	{
		mFseProvider = fseProvider;
		// The controller registers itself as the decode-complete listener, which is how
		// onDecodeResponseComplete gets called.
		mFseInterceptor = new FlowStateEngineEventInterceptor(mFseProvider, this);
		FlowStateEngineParameters params = mFseProvider.getFlowStateEngineParameters();

		FlowErrorEvent error = validateParameters(params);

		// When the parameters or credentials are missing, the error goes to the interceptor and
		// mFseIO and mEngine stay null, so every later engine call is skipped or returns 0.
		if(error != null)
		{
			mFseInterceptor.onError(error);
			return;
		}

		mFseIO = new FlowStateEngineIO();


        if(params != null)
        {
            // Configuration Parameters
            mFseIO.setImgServer(params.getImageServerUrl());
            mFseIO.setTextServer(params.getTextServerUrl());
            mFseIO.setErrorReportingServer(params.getErrorReportingUrl());
            mFseIO.setAmazonSessionId(params.getAmazonSessionId());
            mFseIO.setLocale(params.getLocale());

            if (params.getCredentials() != null) {
                mFseIO.setSecret(params.getCredentials().getSecret());
                mFseIO.setApplication(params.getCredentials().getApplication());
                mFseIO.setUsername(params.getCredentials().getUsername());
            }
        }

		// Meta data parameters
		// Setting Device ID
		mDeviceId = getDeviceId();
		mFseIO.setClientDeviceID(mDeviceId);  							  // Device ID from user data.
		// The first getter that finds its field null runs initDeviceParams, which sets both
		// version and session ID, so getSessionId on the next line reuses that UUID instead of
		// making a second one.
		mFseIO.setClientVersion(getClientVersionString());  // Application version name
		mFseIO.setClientSessionID(getSessionId());  		 // Session ID

		mFseIO.setPrintToScreen(mIsLoggingEnabled);
		mFseIO.setUseLogFile(mIsLogToFileEnabled);
		mFseIO.setCurrentMode(params.getCurrMode());
		mFseIO.setCardsVersion(params.getCardsVersion());
        mFseIO.setClientMessageVersion(params.getClientMessageVersion());

        try
        {
            // If the context has already been collected, no engine is created and no error is
            // reported.
            if (mContext.get() != null)
            {
                mEngine = new FlowStateEngine(mFseInterceptor, (Context) mContext.get(), mFseIO);
            }
        }
        catch(UnsatisfiedLinkError x)
        {
            // A native library that fails to link is reported as ENGINE_ERROR, and mEngine stays
            // null.
            mFseInterceptor.onError(FlowErrorEvent.ENGINE_ERROR);
        }
	}

	public void startEngine(boolean isSingleImageScanMode, boolean resume)
    {
        if(mEngine != null)
	    {
	        // Modules and the tracking flag are pushed to the engine on every call, even when
	        // resume is false.
	        Set<FSEModule> fseModules = mFseInterceptor.getFseModules();

	        mEngine.setFSEModules(fseModules);

            mEngine.setPerformTracking(mFseInterceptor.shouldPerformTracking());

            // With resume false, the engine is configured but not started and the paused flag
            // keeps its value, yet onEngineReady still fires.
            if(resume)
            {
                if(!isSingleImageScanMode)
                {
                    mEngine.start();
                }
                else
                {
                    mEngine.startSingleImageScanMode();
                }

                mIsEnginePaused = false;
            }

	        mFseInterceptor.onEngineReady();
	    }
	}

	public void stopEngine()
	{
		if(mEngine != null)
		{
			mEngine.stop();
			mIsEnginePaused = true;
		}
	}

	public int getCameraFrameMinHeight()
	{
		// Returns 0 when no engine exists; the max-height getter below works the same way.
		return mEngine != null ? mEngine.getMinImageHeight() : 0;
	}

	public int getCameraFrameMaxHeight()
	{
		return mEngine != null ? mEngine.getMaxImageHeight() : 0;
	}

	public final void sendEngineMetrics()
	{
		if(mEngine != null)
		{
			mEngine.sendFSEMetrics();
		}
	}

    public void process(byte[] croppedImageData, int viewfinderWidth, int viewfinderHeight,
                        int left, int top, int width, int height, int rowStride, int offset,
                        long timstamp, FSESensorManager sensorManager)
    {
        // sensorManager must be non-null here because its rotation and orientation state are read
        // for every forwarded frame.
        if(mEngine != null && !mIsEnginePaused)
        {

            mEngine.process(croppedImageData, viewfinderWidth, viewfinderHeight, left, top, width,
                    height, rowStride, offset, sensorManager.getClockwiseRotation(),
                    sensorManager.isDeviceOrientationUnknown(), timstamp);

        }
    }

	public String getSessionId() {

		if(mSessionId == null)
		{
			initDeviceParams();
		}
		return mSessionId;
	}

	public String getDeviceId() {

		if(mDeviceId == null)
		{
			initDeviceParams();
		}
		return mDeviceId;
	}

	public String getClientVersionString() {
		if(mPlatformVersionString == null)
		{
			initDeviceParams();
		}

		return mPlatformVersionString;
	}

	/**
	 * Each call replaces the session ID with a fresh UUID, even when only the version string was
	 * missing.
	 */
	private void initDeviceParams()
	{
		initSessionId();
		try
		{
			if(mContext.get() != null)
			{
				// Get client version
				Context context = (Context)mContext.get();
				// Flag 0 asks only for basic package info, which is enough to read versionName.
				PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				mPlatformVersionString = info.versionName;

			}
		} catch (PackageManager.NameNotFoundException e)
		{
			mPlatformVersionString = "1.0"; //Instead of crashing, fall back to 1.0.
		}
	}

	private void initSessionId() {
		mSessionId = UUID.randomUUID().toString();
		// The new session ID is also stored as the client ID of the shared ClientDeviceInfo, when
		// one exists.
		ClientDeviceInfo info = FlowUserDataManager.getInstance().getClientDeviceInfo();
		if(info != null)
		{
			info.setClientId(mSessionId);
		}
	}

	public void pauseEngine()
	{
		// The flag is set before the engine call, so process stops forwarding frames even when no
		// engine exists.
		mIsEnginePaused = true;
		if(mEngine != null)
		{
			mEngine.pause();
		}
	}

	public void resumeEngine()
	{
		if(mEngine != null)
		{
			mEngine.resume();
		}
		// Cleared even without an engine, but process still checks mEngine first, so no frame
		// reaches a null engine.
		mIsEnginePaused = false;

	}

    /**
     * Returns null when params and credentials are both present, and otherwise the error to
     * report.
     */
    private static FlowErrorEvent validateParameters(FlowStateEngineParameters params)
    {
        if(params == null || params.getCredentials() == null)
        {
            return FlowErrorEvent.MISSING_CREDENTIALS_ERROR;
        }

        return null;
    }

	public void clearEngine() {
        // Afterwards isEngineReady returns false, engine calls are skipped, getFseInterceptor
        // returns null, and mIsEnginePaused keeps its last value.
        mEngine = null;
        mFseProvider = null;
        mFseInterceptor = null;
    }

    public FlowStateEngineEventInterceptor getFseInterceptor() {
        return mFseInterceptor;
    }

    public boolean isEnginePaused() {
        return mIsEnginePaused;
    }

    @Override
    public void onDecodeResponseComplete()
    {
        mProcessSingleImageResponseReceived = true;

    }

}
