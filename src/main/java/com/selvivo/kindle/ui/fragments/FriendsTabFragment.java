/*
 * Creates the friends tab for one profile and packs the URI and display name into the arguments
 * that the base fragment reads.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;

public class FriendsTabFragment extends FriendsTabBaseFragment {

  public static FriendsTabFragment newInstance(String profileUri, String displayName) {
    FriendsTabFragment fragment = new FriendsTabFragment();
    Bundle args = PeopleTabbedFragment.getPeoplePageArgs(profileUri, displayName);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

}
