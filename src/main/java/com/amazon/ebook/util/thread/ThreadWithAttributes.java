/*
 * Thread subclass that carries per-thread state: a stage string, a parameter, an array of notes, a
 * thread-data array and an attribute table. Stage, parameter and note access compares the caller's
 * control object by identity with the one given at construction; on a mismatch setters do nothing
 * and getters return null.
 */
package com.amazon.ebook.util.thread;

import java.util.Hashtable;

class ThreadWithAttributes extends Thread {

	public static int MAX_NOTES = 16;

	private String mCurrentStage;
	private Object mParam;
	/**
	 * Sized from MAX_NOTES when the thread is built, so valid note indexes run from 0 to MAX_NOTES
	 * - 1.
	 */
	private Object[] mNotes = new Object[MAX_NOTES];
	private Object[] mThreadData;
	private Hashtable mAttributes = new Hashtable();

	private Object mControl;

	ThreadWithAttributes(Object control, Runnable r) {
		super(r);
		
		mControl = control;
	}

	final Object[] getThreadData(Object control) {
		return mThreadData;
	}

	final void setThreadData(Object control, Object[] tdata) {
		mThreadData = tdata;
	}

	final void setNote(Object control, int idx, Object param) {
		if (mControl == control) {
			mNotes[idx] = param;
		}
	}

	final String getCurrentStage(Object control) {
		return (mControl == control ? mCurrentStage : null);
	}

	final Object getParam(Object control) {
		return (mControl == control ? mParam : null);
	}

	final void setCurrentStage(Object control, String stage) {
		if (mControl == control) {
			mCurrentStage = stage;
		}
	}

	final void setParam(Object control, Object param) {
		if (mControl == control) {
			mParam = param;
		}
	}

	final Object getNote(Object control, int idx) {
		return (mControl == control ? mNotes[idx] : null);
	}

	final Hashtable getAttributes(Object control) {
		return mAttributes;
	}

}
