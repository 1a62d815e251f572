/*
 * Loads suggested readers for the current Goodreads user one page at a time and lists them under a
 * header. Timing marks are emitted around view creation, resume and every network call. loadPage
 * asks for up to ten suggestions after the given start token, and the task callback passes the
 * rows with the server's next-page token to onLoadedData. When nothing comes back, the empty state
 * depends on the Facebook link: connected users get a back button, the others a button that starts
 * Facebook setup.
 */
package com.selvivo.kindle.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.kindle.grok.Suggestions;
import com.amazon.kindle.restricted.webservices.grok.GetSuggestionsRequest;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.ProfileFriendSocialAdapter;
import com.selvivo.kindle.application.SetupManager;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.SuggestionsRequestTask;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.util.Paginated;

import java.util.List;

/**
 * {@link SuggestionsFragment} fragment for suggestions page.
 */
public class SuggestionsFragment extends GoodListFragment<SocialStateContainer> {

  private static final int LIMIT_PER_PAGE = 10;
  /**
   * Default page name, replaced in onCreate when the arguments carry a non-null
   * "analytics-page-name" string.
   */
  private String analyticsPageName = "SuggestedReaders";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null && args.getString("analytics-page-name") != null) {
      analyticsPageName = args.getString("analytics-page-name");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ViewGroup pageLayout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
    // The title differs when the host activity is NewUserActivity, the first-time user flow.
    setPageTitle(isFirstTimeUserExperience() ? R.string.suggestions_title_nux : R.string.suggestions_title);
    pageLayout.setBackgroundColor(Color.WHITE);
    TrapzMetrics.getInstance().getSuggestedReadersTpz().emitOnCreateView();
    return pageLayout;
  }

  @Override
  public void onResume() {
    super.onResume();
    TrapzMetrics.getInstance().getSuggestedReadersTpz().emitOnResume();
  }

  @Override
  protected void loadPage(LoadingKcaService kcaService, String startAfterToken) {
    // The request is scoped to "goodreads" and the current user's id; the start-after token comes
    // from the list base class, and the first page's token is passed on unchanged.
    GetSuggestionsRequest getSuggestionsRequest =
        new GetSuggestionsRequest("goodreads",
            currentProfileProvider.getGoodreadsUserId());
    getSuggestionsRequest.setLimit(LIMIT_PER_PAGE);
    getSuggestionsRequest.setStartAfter(startAfterToken);

    TrapzMetrics.getInstance().getSuggestedReadersTpz().emitNetworkStart();

    kcaService.execute(new SuggestionsRequestTask(getSuggestionsRequest,
        currentProfileProvider.getGoodreadsUserUri(), kcaService) {
      // Records network end, hands the rows and next-page token to the list, then marks the
      // results loaded.
      @Override
      public void onSuggestionsLoaded(List<SocialStateContainer> socialStateContainers,
          Suggestions suggestions) {
        TrapzMetrics.getInstance().getSuggestedReadersTpz().emitNetworkEnd();
        SuggestionsFragment.this.onLoadedData(new Paginated<SocialStateContainer>(
            socialStateContainers, suggestions.getNextPageToken()));
        TrapzMetrics.getInstance().getSuggestedReadersTpz().emitOnResultsLoaded();
      }

      @Override
      public boolean handleException(Exception ex) {
        TrapzMetrics.getInstance().getSuggestedReadersTpz().emitNetworkEnd();
        TrapzMetrics.getInstance().getSuggestedReadersTpz().emitOnResultsLoaded();
        return super.handleException(ex);
      }
    });
  }

  @Override
  protected ArrayAdapter<SocialStateContainer> getAdapter() {
    // A new adapter is built on every call, bound to the current user's URI.
    return new ProfileFriendSocialAdapter(getActivity(), imageDownloader, actionKcaService,
        currentProfileProvider.getGoodreadsUserUri(), false, true, true, null);
  }

  @Override
  protected void onFirstPageLoaded() {
    View header = View.inflate(getActivity(), R.layout.header_view, null);
    // Hides the header's divider and shows only the suggestions header text above the list.
    header.findViewById(R.id.header_view_divider).setVisibility(View.GONE);
    ((TextView) header.findViewById(R.id.header_text)).setText(R.string.suggestions_header);
    super.getListView().addHeaderView(header);
  }

  @Override
  protected void onEmptyList() {
    // Both branches set the message and button before calling super.onEmptyList(). The final flag
    // is false for the back button and true for the Facebook setup button.
    final boolean isFbConnected = currentProfileProvider.isFacebookConnected();
    if (isFbConnected) {
      setEmptyMessageResourceId(R.string.suggestions_empty_fb_connected);
      setEmptyButtonResource(R.string.go_back, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          getActivity().onBackPressed();
        }
      }, false);
    } else {
      setEmptyMessageResourceId(R.string.suggestions_empty_fb_nonconnected);
      setEmptyButtonResource(R.string.fb_find_friends, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SetupManager setupManager = new SetupManager(getActivity());
          setupManager.startFacebookSetup();
        }
      }, true);
    }
    super.onEmptyList();
  }

  @Override
  protected int getListLoadedAccessibilityMessageResId() {
    return R.string.suggestions_results_loaded_accessibility;
  }

  private boolean isFirstTimeUserExperience() {
    return getActivity() instanceof NewUserActivity;
  }

  @Override
  public String getAnalyticsPageName() {
    return analyticsPageName;
  }
}
