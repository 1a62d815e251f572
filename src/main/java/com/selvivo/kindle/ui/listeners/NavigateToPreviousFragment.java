package com.selvivo.kindle.ui.listeners;

/**
 * An interface to navigate back to the previous Fragment
 */
public interface NavigateToPreviousFragment
{

    /**
     * Navigate back to the previous Fragment
     */
    void navigateToPreviousFragment();
}
