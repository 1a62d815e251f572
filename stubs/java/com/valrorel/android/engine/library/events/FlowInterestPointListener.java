// Stand-in for the visual-search scanning engine library, which no registry serves: told of the points of interest found in a frame.
package com.valrorel.android.engine.library.events;

import java.util.List;

public interface FlowInterestPointListener {
    void onReceiveInterestPoints(List points);
}
