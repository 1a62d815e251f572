// Stand-in for the visual-search scanning engine library, which no registry serves: why the engine failed.
package com.valrorel.android.engine.library.events;

public enum FlowErrorEvent {
    ENGINE_ERROR, MISSING_CREDENTIALS_ERROR, PARSE_ERROR, SERVER_INTERNAL_ERROR, UNKNOWN_ERROR
}
