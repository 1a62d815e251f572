/*
 * Builds the navigation request that leads from genre selection to recommendations. A static
 * factory returns an action whose argument map getArguments turns into a Bundle, writing false for
 * an absent flag and null for an absent genre list. The getters read the same map, and equals,
 * hashCode and toString are built from them plus the action id.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.selvivo.android.ParcelableStringList;
import com.selvivo.kindle.R;

import java.io.Serializable;
import java.util.HashMap;

public abstract class GenreSelectionFragmentDirections {
  public static ActionGetRecommendations actionGetRecommendations() {
    return new ActionGetRecommendations();
  }

  public static class ActionGetRecommendations implements NavDirections {
    /**
     * Uses the same keys that are written into the Bundle, and whether a key is present is what
     * separates an explicitly set value from a default.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private, so instances come only from actionGetRecommendations().
     */
    private ActionGetRecommendations() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is made on every call, so changing a returned Bundle does not touch the map.
      Bundle __outBundle = new Bundle();
      if (arguments.containsKey("came_from_genres")) {
        boolean cameFromGenres = (boolean) arguments.get("came_from_genres");
        __outBundle.putBoolean("came_from_genres", cameFromGenres);
      } else {
        __outBundle.putBoolean("came_from_genres", false);
      }
      if (arguments.containsKey("came_from_ratings")) {
        boolean cameFromRatings = (boolean) arguments.get("came_from_ratings");
        __outBundle.putBoolean("came_from_ratings", cameFromRatings);
      } else {
        __outBundle.putBoolean("came_from_ratings", false);
      }
      if (arguments.containsKey("preferred_genres")) {
        ParcelableStringList preferredGenres = (ParcelableStringList) arguments.get("preferred_genres");
        // Parcelable is tried before Serializable, and a null list also takes this branch because
        // putParcelable accepts null without the class needing either interface.
        if (Parcelable.class.isAssignableFrom(ParcelableStringList.class) || preferredGenres == null) {
          __outBundle.putParcelable("preferred_genres", Parcelable.class.cast(preferredGenres));
        } else if (Serializable.class.isAssignableFrom(ParcelableStringList.class)) {
          __outBundle.putSerializable("preferred_genres", Serializable.class.cast(preferredGenres));
        } else {
          throw new UnsupportedOperationException(ParcelableStringList.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      } else {
        // Writing the key with a null value means the receiving side still finds the key present.
        __outBundle.putSerializable("preferred_genres", null);
      }
      return __outBundle;
    }

    @SuppressWarnings("unchecked")
    public boolean getCameFromGenres() {
      // An unset value reads as false, matching the fallback in getArguments.
      return Boolean.TRUE.equals(arguments.get("came_from_genres"));
    }

    @SuppressWarnings("unchecked")
    public boolean getCameFromRatings() {
      return Boolean.TRUE.equals(arguments.get("came_from_ratings"));
    }

    @SuppressWarnings("unchecked")
    public ParcelableStringList getPreferredGenres() {
      // Returns null when the list was never put in the map.
      return (ParcelableStringList) arguments.get("preferred_genres");
    }

    @Override
    public int getActionId() {
      // The resource id the navigation controller uses to find the destination of this action.
      return R.id.action_get_recommendations;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionGetRecommendations that = (ActionGetRecommendations) object;
      // Presence is compared before the value, so an unset flag and one set to false are unequal,
      // even though both getters return false.
      if (arguments.containsKey("came_from_genres") != that.arguments.containsKey("came_from_genres")) {
        return false;
      }
      if (getCameFromGenres() != that.getCameFromGenres()) {
        return false;
      }
      if (arguments.containsKey("came_from_ratings") != that.arguments.containsKey("came_from_ratings")) {
        return false;
      }
      if (getCameFromRatings() != that.getCameFromRatings()) {
        return false;
      }
      if (arguments.containsKey("preferred_genres") != that.arguments.containsKey("preferred_genres")) {
        return false;
      }
      // A null-aware comparison: two null lists match, while a null list and a non-null one do
      // not.
      if (getPreferredGenres() != null ? !getPreferredGenres().equals(that.getPreferredGenres()) : that.getPreferredGenres() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // The hash reads the getters, so unset booleans contribute as false.
      int result = 1;
      // Each field is folded in with factor 31 starting from 1; for example, genres true and
      // ratings false give 31*1+1=32, then 32*31+0=992, before the list and the id are added.
      result = 31 * result + (getCameFromGenres() ? 1 : 0);
      result = 31 * result + (getCameFromRatings() ? 1 : 0);
      result = 31 * result + (getPreferredGenres() != null ? getPreferredGenres().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints getter values, so unset flags show as false and an unset list shows as null.
      return "ActionGetRecommendations(actionId=" + getActionId() + "){"
          + "cameFromGenres=" + getCameFromGenres()
          + ", cameFromRatings=" + getCameFromRatings()
          + ", preferredGenres=" + getPreferredGenres()
          + "}";
    }
  }
}
