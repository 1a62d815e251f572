package com.selvivo.kindle.dataaccess;

/** Where a screen's data load stands: still loading, loaded, or failed. */
public enum LoadingStatus {
    LOADING,
    READY,
    ERROR
}
