/*
 * Supplies the navigation action from recommendations to the follow-readers destination, with no
 * arguments.
 */
package com.selvivo.kindle.ui.fragments;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.selvivo.kindle.R;

public abstract class RecommendationsFragmentDirections {
    public static NavDirections actionFollowReaders() {
        return new ActionOnlyNavDirections(R.id.action_follow_readers);
    }
}
