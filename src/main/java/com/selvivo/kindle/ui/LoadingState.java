package com.selvivo.kindle.ui;

/**
 * The state of loading data in a fragment.
 *
 */
public enum LoadingState {
    NOTICE,  // The loading view - which can include a loading or error message (or notice).
    LOADING, // Indeterminate progress loading view.
    CONTENT  // Fragment's content view.
}
