/*
 * Declares one no-argument callback that notifies its implementer of an interaction.
 */
package com.selvivo.kindle.ui.listeners;

public interface InteractionListener {
    void onInteracted();
}
