// Stand-in for the visual-search scanning engine library, which no registry serves: what the host of the engine gives it.
package com.valrorel.android.engine.library;

import android.view.View;

import com.valrorel.android.engine.library.events.FlowInterestPointListener;
import com.valrorel.android.engine.library.events.FlowMessageListener;
import com.valrorel.android.engine.library.events.FlowObjectDecodeListener;
import com.valrorel.android.engine.library.events.FlowTrackEventListener;
import com.valrorel.android.engine.library.fragments.FlowStateEngineParameters;

import java.util.List;
import java.util.Set;

public interface FlowStateEngineProvider {
    FlowStateEngineParameters getFlowStateEngineParameters();

    boolean isAutoResumeScanningDisabled();

    List<? extends View> getCameraOverlayViews();

    FlowObjectDecodeListener getDecodeListener();

    boolean shouldPerformTracking();

    Set<FSEModule> getFSEModules();

    FlowMessageListener getMessageListener();

    FlowInterestPointListener getInterestPointListener();

    FlowTrackEventListener getTrackEventListener();
}
