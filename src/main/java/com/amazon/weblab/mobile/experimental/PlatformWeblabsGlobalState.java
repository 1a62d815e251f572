/*
 * Keeps platform weblab treatment assignments for the process in two concurrent maps: one replaced
 * on every set, and one that holds the first assignment for weblabs flagged update-only-once.
 * Reads fall back to a default built from the enum's default treatment; for example MBM_MINERVA
 * yields "C", so isMinervaActive stays false until an assignment with treatment T1 is set. clear
 * empties only the per-set map, so once-only assignments survive it.
 */
package com.amazon.weblab.mobile.experimental;

import android.util.Log;

import com.amazon.weblab.mobile.model.TreatmentAssignment;

import java.util.concurrent.ConcurrentHashMap;

public abstract class PlatformWeblabsGlobalState {

	private static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mInternalWeblabs = new ConcurrentHashMap<>();

    // Always return the same treatment assignment for this weblab while process is running
    static final ConcurrentHashMap<PlatformWeblabs, TreatmentAssignment> mUpdatedOnlyOnStartupWeblabs = new ConcurrentHashMap<>();

	private static long lastTriggeredTime = 0L;

	/**
	 * Associates a treatment assignment with a global weblab.
	 * @param weblab PlatformWeblab
	 * @param treatmentAssignment TreatmentAssignment
     */
	public static void setWeblabTreatment(PlatformWeblabs weblab, TreatmentAssignment treatmentAssignment) {

        // putIfAbsent keeps the first value; the map below is still updated but is not read for
        // these weblabs.
        if (weblab.isUpdateOnlyOnce()) {
            mUpdatedOnlyOnStartupWeblabs.putIfAbsent(weblab, treatmentAssignment);
        }

		mInternalWeblabs.put(weblab, treatmentAssignment);
	}

	/**
	 * Retrieves a local treatment assignment stored in the global state.
	 * @param weblab PlatformWeblabs
	 * @return TreatmentAssignment
     */
	public static TreatmentAssignment getWeblabTreatment(PlatformWeblabs weblab) {

        // no updates for this weblab
        if (weblab.isUpdateOnlyOnce()) {
            TreatmentAssignment assignment = mUpdatedOnlyOnStartupWeblabs.get(weblab);

            if (assignment == null) {
                Log.d("MWAC", "Internal one time update weblab " + weblab +
                        " get before setting it, using default this run");

                assignment = createDefaultTreatment(weblab.getWeblabName(), weblab.getDefaultTreatment());
                // Storing with putIfAbsent and reading back makes concurrent first callers all
                // return the same stored assignment, not each its own default.
                mUpdatedOnlyOnStartupWeblabs.putIfAbsent(weblab, assignment);
            }

            return mUpdatedOnlyOnStartupWeblabs.get(weblab);
        }

		TreatmentAssignment assignment = mInternalWeblabs.get(weblab);

		// The default is not stored, so each read before a set builds a new object stamped with
		// the current time.
		if (assignment == null) {
			assignment = createDefaultTreatment(weblab.getWeblabName(), weblab.getDefaultTreatment());
		}

		return assignment;
	}

    public static boolean isMinervaActive() {
        return getWeblabTreatment(PlatformWeblabs.MBM_MINERVA).getTreatment().equals(PlatformWeblabs.T1);
    }


	public static void clear() {
		mInternalWeblabs.clear();
	}

	private static TreatmentAssignment createDefaultTreatment(String weblabName, String defaultTreatment) {
		TreatmentAssignment ta = new TreatmentAssignment(weblabName, defaultTreatment, "com.amazon.weblab.mobile.version.Default", Long.valueOf(0), Long.valueOf(0), false, System.currentTimeMillis());
		ta.setLocked(false);

		return ta;
	}
}
