package com.selvivo.kindle.ui.statecontainers;

import com.selvivo.kindle.ui.LoadingState;
import com.selvivo.kindle.ui.viewstatemanagers.ListItemLoadingViewStateManager;

/**
 * Base class for state containers, holding the loading state and missing data flag.
 *
 */
public abstract class GoodContainer {
    /**
     * Both values start unset: a null loading state and no missing data.
     */
    private LoadingState loadingState;
    private boolean missingData;
    private ListItemLoadingViewStateManager loadingViewStateManager;

    public LoadingState getLoadingState() {
        return loadingState;
    }

    public boolean isMissingData() {
        return missingData;
    }

    public void setLoadingState(LoadingState loadingState) {
        this.loadingState = loadingState;
        // Shown on the row's manager while that manager still belongs to this container.
        if (loadingViewStateManager != null && loadingViewStateManager.getContainer() == this && loadingState != null) {
            loadingViewStateManager.onState(loadingState);
        }
    }

    /** Binds the row's manager (rebound as rows are recycled) to this container and shows its state. */
    public void setLoadingViewStateManager(ListItemLoadingViewStateManager loadingViewStateManager) {
        this.loadingViewStateManager = loadingViewStateManager;
        loadingViewStateManager.setContainer(this);
        setLoadingState(loadingState);
    }

    public void setMissingData(boolean missingData) {
        this.missingData = missingData;
    }
}
