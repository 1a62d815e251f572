package com.selvivo.kindle.ui.statecontainers;

import com.selvivo.kindle.ui.LoadingState;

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

    public LoadingState getLoadingState() {
        return loadingState;
    }

    public boolean isMissingData() {
        return missingData;
    }

    public void setLoadingState(LoadingState loadingState) {
        this.loadingState = loadingState;
    }

    public void setMissingData(boolean missingData) {
        this.missingData = missingData;
    }
}
