// Stand-in for the visual-search scanning engine library, which no registry serves: the camera view; it shows the host's
// overlay views and passes each camera frame (onCameraFrame) to the engine. There is no camera
// here: the run supplies the frames.
package com.valrorel.android.engine.library.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.valrorel.android.engine.library.FlowStateEngineController;
import com.valrorel.android.engine.library.FlowStateEngineProvider;
import com.valrorel.android.engine.library.sensors.FSESensorManager;

public class FlowStateEngineFragment extends Fragment {
    private FlowStateEngineController controller;
    private FSESensorManager sensorManager;

    private FlowStateEngineProvider provider() {
        return (FlowStateEngineProvider) (getParentFragment() != null ? getParentFragment() : getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(requireContext());
        for (View overlay : provider().getCameraOverlayViews()) {
            if (overlay.getParent() == null) view.addView(overlay);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        sensorManager = new FSESensorManager(this);
        controller = new FlowStateEngineController(requireActivity(), provider());
        controller.startEngine(false, !provider().isAutoResumeScanningDisabled());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) controller.stopEngine();
    }

    public FlowStateEngineController getFseController() {
        return controller;
    }

    public void pauseEngine() {
        if (controller != null) controller.pauseEngine();
    }

    public void unpauseEngine() {
        if (controller != null) controller.resumeEngine();
    }

    public boolean isEnginePaused() {
        return controller == null || controller.isEnginePaused();
    }

    /** A camera frame: the engine reads its bytes. */
    public void onCameraFrame(byte[] data) {
        if (controller != null) {
            controller.process(data, 0, 0, 0, 0, 0, 0, 0, 0, System.currentTimeMillis(), sensorManager);
        }
    }
}
