/*
 * Stores the given SiriusApolloClient in the siriusApolloClient field of a WriteReviewFragment
 * instance; nothing is checked or returned.
 */
package com.selvivo.kindle.ui.fragments;

import com.selvivo.kindle.apollo.SiriusApolloClient;

public abstract class WriteReviewFragment_MembersInjector {
    public static void injectSiriusApolloClient(WriteReviewFragment instance,
                                                SiriusApolloClient siriusApolloClient) {
        instance.siriusApolloClient = siriusApolloClient;
    }
}
