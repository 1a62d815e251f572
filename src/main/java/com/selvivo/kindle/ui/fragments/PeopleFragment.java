/*
 * Shows a profile's friend, following and follower counts as three links and hosts the matching
 * list fragment in fragment_holder. Counts arrive by broadcast: onResume registers a receiver and
 * init requests fresh stats for profileUri, and onPause unregisters it. doDisplayData stores the
 * display name, then selects the tab from filter. setSelectedTab lazily creates first-person or
 * third-person list fragments and reuses them. On the user's own profile, link clicks navigate the
 * main activity instead, and a successful result for request code 1 shows a spinner, waits,
 * invalidates cached friends and stats, and rebuilds the friends list.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.webservices.grok.GetSocialRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.ui.ProfileStatsCounts;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.ibm.icu.text.MessageFormat;

import java.io.Serializable;
import java.util.Collections;

/**
 * Shows a profile's friends, following and followers lists in tabs.
 */
public class PeopleFragment extends AbstractProfileFragment {
  /**
   * These tab keys serve as the "filter" argument, the selected-tab state and the analytics
   * page-name suffix.
   */
  public static final String KEY_FRIENDS = "friends";
  public static final String KEY_FOLLOWING = "following";
  public static final String KEY_FOLLOWERS = "followers";
  /**
   * Delay in milliseconds for postDelayed, so 5000 gives five seconds.
   */
  private static final int FACEBOOK_FRIENDS_DELAY = 5000;

  /**
   * True from an accepted activity result until the delayed runnable runs; while it is set,
   * updateProfileStats keeps the friend count in its placeholder form.
   */
  private boolean isImportingFbFriends = false;

  private TextView friendsLink;
  private TextView followingLink;
  private TextView followersLink;

  private GoodListFragment friendsList;
  private GoodListFragment followingList;
  private GoodListFragment followersList;
  /**
   * The list now in fragment_holder; onRefresh forwards to it.
   */
  private GoodListFragment currentList;

  private FragmentManager fragmentManager;

  private String filter;
  private String displayName;

  private SuggestionsShoveler suggestionsShoveler;
  private BroadcastReceiver updatedCountsReceiver;

  /**
   * Create an instance for the first-person version of the profile.
   *
   * @return the fragment.
   */
  public static PeopleFragment newInstance() {
    return new PeopleFragment();
  }

  /**
   * Create an instance for the third-person version of the profile.
   *
   * @param profileUri the user's profile URI.
   * @param tab The selected tab.
   *
   * @return the fragment.
   */
  public static PeopleFragment newInstance(String profileUri, String tab) {
    PeopleFragment fragment = new PeopleFragment();

    fragment.setArguments(getArgumentBundle(profileUri, tab));

    return fragment;
  }

  /**
   * Builds the argument bundle for a profile URI and tab.
   *
   * @param profileUri the profile URI.
   * @param tab the tab.
   *
   * @return a bundle for the URI and tab.
   */
  public static Bundle getArgumentBundle(String profileUri, String tab) {
    // The base bundle holds the profile URI, and the tab is added under "filter", the key onCreate
    // reads back.
    Bundle args = AbstractProfileFragment.getArgumentBundle(profileUri);
    args.putString("filter", tab);

    return args;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Child manager, because the list fragments are nested inside this fragment.
    fragmentManager = getChildFragmentManager();
    Bundle args = getArguments();

    if (args != null && args.getString("profile_uri") != null) {
      profileUri = args.getString("profile_uri");
      // A missing tab defaults to friends.
      filter = args.getString("filter", KEY_FRIENDS);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // The receiver is registered before init sends its request, so the reply broadcast is not
    // missed.
    registerForUpdatedCounts();
    init();

    TrapzMetrics.getInstance().getFriendsPageTpz().emitOnResume();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    return inflater.inflate(R.layout.friends_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The suggestions shoveler appears only on the user's own profile; the instance is kept in a
    // field and reused when the view is recreated.
    if (isFirstPersonProfile()) {
      if (suggestionsShoveler == null) {
        suggestionsShoveler = SuggestionsShoveler.newInstance(getAnalyticsPageName(), true);
      }
      // A child fragment has the people screen as its parent; androidx refuses it as a target.
      getChildFragmentManager().beginTransaction().replace(R.id.people_suggestions_container, suggestionsShoveler)
          .commit();
    } else {
      view.findViewById(R.id.suggestions_shoveler_container).setVisibility(View.GONE);
    }

    friendsLink = (TextView) view.findViewById(R.id.friends_link);
    followingLink = (TextView) view.findViewById(R.id.following_link);
    followersLink = (TextView) view.findViewById(R.id.followers_link);

    // One listener serves all three links and tells them apart by identity.
    friendsLink.setOnClickListener(linkListener);
    followingLink.setOnClickListener(linkListener);
    followersLink.setOnClickListener(linkListener);

    // Descriptions are built from the current text; updateProfileStats rebuilds them whenever the
    // counts change.
    AccessibilityUtils.setContentDescriptionAsLink(friendsLink, friendsLink.getText());
    AccessibilityUtils.setContentDescriptionAsLink(followingLink, followingLink.getText());
    AccessibilityUtils.setContentDescriptionAsLink(followersLink, followersLink.getText());
    TrapzMetrics.getInstance().getFriendsPageTpz().emitOnCreateView();
  }

  @Override
  public void onPause() {
    super.onPause();

    // Balances the registration in onResume.
    BroadcastUtils.unregisterBroadcastReceiver(getActivity().getApplicationContext(), updatedCountsReceiver);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == SetupManager.REQUEST_CODE_FACEBOOK_LINK) {
      // Other request codes, cancelled results, other profiles and other activities are ignored.
      if (resultCode == Activity.RESULT_OK && isFirstPersonProfile() && getActivity() instanceof MainActivity) {
        MyApplication.disableFeedWelcomeMessage(getActivity());

        currentProfileProvider.setFacebookConnected(true);
        // The spinner replaces everything in the activity's fragment_holder until the runnable
        // removes it.
        final View loadingSpinner = LayoutInflater.from(getActivity()).inflate(R.layout.loading_spinner, null);
        final FrameLayout fragmentHolder = (FrameLayout) getActivity().findViewById(R.id.fragment_holder);
        Handler handler = new Handler();

        fragmentHolder.removeAllViews();
        fragmentHolder.addView(loadingSpinner);

        isImportingFbFriends = true;
        // The friend count switches to its placeholder immediately, instead of showing a count
        // that is about to change.
        ellipsizeFriendCount();

        // Give the Facebook friends import time to finish before reloading.
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            // Cleared first, so the stats broadcast sent below shows the real friend count.
            isImportingFbFriends = false;
            // On the user's own profile, setSelectedTab creates friendsList as a
            // FirstPersonFriendsListFragment.
            GetSocialRequest socialRequest = ((FirstPersonFriendsListFragment) friendsList).getSocialRequest();
            String socialRequestKey = GrokResourceUtils.getKey(socialRequest);

            // Both the friends request and the profile stats are evicted from the cache, so the
            // broadcast and the new list fetch fresh data.
            GrokCacheManager.invalidateByKeys(Collections.singletonList(socialRequestKey));

            String profileUriKey = GrokResourceUtils.getProfileStatsURIFromProfile(profileUri);

            GrokCacheManager.invalidateByKeys(Collections.singletonList(profileUriKey));
            // The holder's context still reaches the application when the user has left this
            // page within the delay.
            BroadcastUtils.sendBroadcast(fragmentHolder.getContext().getApplicationContext(),
                "com.selvivo.kindle.request_updated_profile_stats",
                new Pair<String, Serializable>("com.selvivo.kindle.profile_uri_key", profileUri));
            fragmentHolder.removeView(loadingSpinner);
            // A new friends list is built rather than reusing the old one, so it loads from the
            // cleared cache.
            replaceFriendsListFragment();
          }
        }, FACEBOOK_FRIENDS_DELAY);
      }
    }
  }

  @Override
  public void onRefresh() {
    super.onRefresh();

    // Counts are requested again, then the shoveler and the visible list refresh themselves.
    init();
    if (suggestionsShoveler != null) {
      suggestionsShoveler.onRefresh();
    }
    if (currentList != null) {
      currentList.onRefresh();
    }
  }

  @Override
  protected void doDisplayData(Profile profile) {
    // Must be set before setSelectedTab, because the third-person factories take displayName.
    displayName = LString.getStrippedSafeDisplay(profile.getDisplayName());
    setSelectedTab(filter);
  }

  @Override
  public String getAnalyticsPageName() {
    // For example, the following tab gives "People_following".
    return "People" + '_' + filter;
  }

  private View.OnClickListener linkListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      TextView link = (TextView) v;
      // On the user's own profile in MainActivity, each link maps to a navigation item; a view
      // matching none of them does nothing.
      if (isFirstPersonProfile() && getActivity() instanceof MainActivity) {
        MainActivity mainActivity = (MainActivity) getActivity();
        // Handle click in first person
        int id;
        if (link == friendsLink) {
          id = R.id.tab_friends;
        } else if (link == followersLink) {
          id = R.id.tab_followers;
        } else if (link == followingLink) {
          id = R.id.tab_following;
        } else {
          return;
        }
        mainActivity.navigateToItemById(id);
      } else {
        // Handle click in third person
        String tab;
        // Anything other than friends or followers falls through to following.
        if (link == friendsLink) {
          tab = KEY_FRIENDS;
        } else if (link == followersLink) {
          tab = KEY_FOLLOWERS;
        } else {
          tab = KEY_FOLLOWING;
        }
        setSelectedTab(tab);
      }
    }
  };

  private void init() {
    BroadcastUtils.sendBroadcast(getActivity().getApplicationContext(),
        "com.selvivo.kindle.request_updated_profile_stats",
        new Pair<String, Serializable>("com.selvivo.kindle.profile_uri_key", profileUri));
  }

  private void registerForUpdatedCounts() {
    if (updatedCountsReceiver == null) {
      updatedCountsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
          // Broadcasts are ignored while the fragment is not visible.
          if (isVisible()) {
            ProfileStatsCounts counts = (ProfileStatsCounts) intent
                .getSerializableExtra("com.selvivo.kindle.profile_stats_key");
            String receivedProfileUri = intent.getStringExtra("com.selvivo.kindle.profile_uri_key");

            // Stats for other profiles are ignored.
            if (receivedProfileUri.equals(profileUri)) {
              updateProfileStats(counts.friendCount, counts.followeeCount, counts.followerCount);
            }

          }
        }
      };
    }

    BroadcastUtils.registerBroadcastReceiver(getActivity().getApplicationContext(),
        "com.selvivo.kindle.updated_profile_stats", updatedCountsReceiver);
  }

  private void ellipsizeFriendCount() {
    // -1 is passed as the count; the ICU pattern decides how that renders.
    friendsLink.setText(MessageFormat.format(getString(R.string.friends_withCount_icu),
        new Object[]{ -1 }));
  }

  private void updateProfileStats(int friendCount, int followeeCount, int followerCount) {
    if(isImportingFbFriends) {
      ellipsizeFriendCount();
    } else {
      // Friends uses an ICU MessageFormat pattern, while following and followers use plain string
      // formats.
      friendsLink.setText(MessageFormat.format(getString(R.string.friends_withCount_icu),
          new Object[]{ friendCount }));
    }

    followingLink.setText(getString(R.string.following_format, followeeCount));
    followersLink.setText(getString(R.string.followers_format, followerCount));

    AccessibilityUtils.setContentDescriptionAsLink(friendsLink, friendsLink.getText());
    AccessibilityUtils.setContentDescriptionAsLink(followingLink, followingLink.getText());
    AccessibilityUtils.setContentDescriptionAsLink(followersLink, followersLink.getText());
  }

  private void styleLink(TextView link, boolean on) {
    // Unselected links get the link colour state list, and the selected one gets plain black.
    if (!on) {
      link.setTextColor(getResources().getColorStateList(R.color.gr_link));
    } else {
      link.setTextColor(getResources().getColor(R.color.black));
    }
  }

  private void replaceFriendsListFragment() {
    FragmentTransaction ft = fragmentManager.beginTransaction();

    // A new instance is assigned to friendsList, so later tab switches reuse it; the commit allows
    // state loss because the delayed runnable can fire after state is saved.
    friendsList = FirstPersonFriendsListFragment.newInstance(PeopleFragment.this);
    ft.replace(R.id.fragment_holder, friendsList);
    ft.commitAllowingStateLoss();
  }

  private void setSelectedTab(String newFilter) {
    // Updated first, so the analytics page name follows the new tab.
    filter = newFilter;

    TextView link = null;

    // An unrecognized key leaves link null, and the branches below then choose the friends list.
    if (newFilter.equals(KEY_FRIENDS)) {
      link = friendsLink;
    } else if (newFilter.equals(KEY_FOLLOWING)) {
      link = followingLink;
    } else if (newFilter.equals(KEY_FOLLOWERS)) {
      link = followersLink;
    }

    styleLink(friendsLink, false);
    styleLink(followingLink, false);
    styleLink(followersLink, false);
    styleLink(link, true);

    // Every call replaces the holder's content, while the fields keep each list so switching back
    // reuses the same instance.
    FragmentTransaction ft = fragmentManager.beginTransaction();

    // The user's own profile uses first-person list fragments; other profiles use
    // ThirdPersonPeopleFragment factories built from profileUri and displayName.
    if (isFirstPersonProfile()) {
      if (link == followersLink) {
        if (followersList == null) {
          followersList = FirstPersonFollowersListFragment.newInstance();
        }
        currentList = followersList;
      } else if (link == followingLink) {
        if (followingList == null) {
          followingList = FirstPersonFollowingListFragment.newInstance();
        }
        currentList = followingList;
      } else {
        if (friendsList == null) {
          friendsList = FirstPersonFriendsListFragment.newInstance(PeopleFragment.this);
        }
        currentList = friendsList;
      }
    } else {
      if (link == followersLink) {
        if (followersList == null) {
          followersList = ThirdPersonPeopleFragment.createFollowerInstance(getActivity(), profileUri, displayName);
        }
        currentList = followersList;
      } else if (link == followingLink) {
        if (followingList == null) {
          followingList = ThirdPersonPeopleFragment.createFollowingInstance(getActivity(), profileUri, displayName);
        }
        currentList = followingList;
      } else {
        if (friendsList == null) {
          friendsList = ThirdPersonPeopleFragment.createFriendsInstance(getActivity(), profileUri, displayName);
        }
        currentList = friendsList;
      }
    }

    ft.replace(R.id.fragment_holder, currentList);
    ft.commit();
  }
}
