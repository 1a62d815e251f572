/*
 * Describes the navigation action to the genre-selection destination as a NavDirections value. The
 * static factory makes an action whose argument map starts empty. getArguments turns that map into
 * a Bundle whose came_from_ratings flag defaults to false. equals, hashCode and toString are all
 * built from that flag and the action id, so two actions compare by content rather than by
 * identity.
 */
package com.selvivo.kindle.ui.fragments.readingchallenge;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.selvivo.kindle.R;

import java.util.HashMap;

public abstract class MyChallengeSectionedFragmentDirections {
  public static ActionSelectGenres actionSelectGenres() {
    return new ActionSelectGenres();
  }

  public static class ActionSelectGenres implements NavDirections {
    /**
     * Raw map from argument name to boxed value, so each read casts the value back to boolean.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private so that instances are only made through actionSelectGenres.
     */
    private ActionSelectGenres() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // The flag is written into the Bundle in both branches, so the destination sees false rather
      // than a missing entry when the key was never set.
      if (arguments.containsKey("came_from_ratings")) {
        boolean cameFromRatings = (boolean) arguments.get("came_from_ratings");
        __result.putBoolean("came_from_ratings", cameFromRatings);
      } else {
        __result.putBoolean("came_from_ratings", false);
      }
      return __result;
    }

    /**
     * Nothing in this class ever puts "came_from_ratings" into the map, so an absent key reads as
     * false, matching getArguments.
     */
    public boolean getCameFromRatings() {
      return arguments.containsKey("came_from_ratings") && (boolean) arguments.get("came_from_ratings");
    }

    @Override
    public int getActionId() {
      return R.id.action_select_genres;
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) return true;
      if (object == null || getClass() != object.getClass()) return false;
      ActionSelectGenres that = (ActionSelectGenres) object;
      // Key presence is compared as well as the value, so an unset flag and an explicit false are
      // unequal even though hashCode gives both the same result.
      if (arguments.containsKey("came_from_ratings") != that.arguments.containsKey("came_from_ratings")) {
        return false;
      }
      if (getCameFromRatings() != that.getCameFromRatings()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: with the flag false this gives 31 * 1 + 0 = 31, then 31 * 31 + actionId = 961 +
      // actionId.
      result = 31 * result + (getCameFromRatings() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionSelectGenres(actionId=" + getActionId() + "){"
          + "cameFromRatings=" + getCameFromRatings()
          + "}";
    }
  }
}
