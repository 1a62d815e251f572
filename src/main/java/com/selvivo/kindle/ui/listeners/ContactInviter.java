/*
 * Declares one callback that hands a contacts Destination to the implementer for inviting.
 */
package com.selvivo.kindle.ui.listeners;

import com.selvivo.android.contacts.Destination;

public interface ContactInviter {

    void sendInvite(Destination invitee);
}
