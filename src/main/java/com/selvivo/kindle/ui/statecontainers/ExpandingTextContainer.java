package com.selvivo.kindle.ui.statecontainers;

/**
 * Extends {@link TruncatedTextContainer} to provide expanded/unexpanded state
 * figuratively related to truncation.
 *
 */
public interface ExpandingTextContainer extends TruncatedTextContainer {
    /**
     * An expanded text is shown in full even when it is truncated.
     */
    public boolean isExpanded();

    public void setExpanded(boolean expanded);
}
