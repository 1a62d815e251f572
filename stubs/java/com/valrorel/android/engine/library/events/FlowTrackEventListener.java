// Stand-in for the visual-search scanning engine library, which no registry serves: told of tracked objects.
package com.valrorel.android.engine.library.events;

public interface FlowTrackEventListener {
}
