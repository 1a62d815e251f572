/*
 * Shows the user's friends-and-follows activity feed, with a "new updates" header and an
 * empty-state view placed in the merge adapter. Each loaded feed page records its last-modified
 * date as the displayed date. On resume, if no newer content is known yet and the last check is
 * more than ten seconds old, a cache-skipping feed request runs in the background and stores the
 * server's last-modified date as the available date. newUpdatesAvailable compares the two dates.
 * Its result decides whether the header is shown and whether the next feed request bypasses the
 * cache, and tapping the header asks MainActivity to reload the fragment.
 */
package com.selvivo.kindle.ui.sections;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.kindle.grok.Feed;
import com.amazon.kindle.restricted.webservices.grok.GetFeedRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.android.recyclerview.SingleViewAdapter;
import com.selvivo.android.recyclerview.ToggleAdapter;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.adapters.FeedAdapter;
import com.selvivo.kindle.analytics.DcmUtils;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.BackgroundTaskService;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.FindFriendsFragment;
import com.selvivo.kindle.ui.fragments.ReadersToFollowFragment;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.widgets.NonUnderlinedClickableSpan;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.DateUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.utils.ad.NewsfeedAdPlacer;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import kotlin.Unit;

public class FeedSection extends BaseFeedSection {
  private static final Log LOG = new Log("GR.Section.FeedSection");

  /**
   * Each single-view adapter is wrapped in a toggle so it can be added to the merge adapter once,
   * in populateMergeAdapter, and then shown or hidden later without changing the list structure.
   */
  private final ToggleAdapter newUpdatesAdapter = new ToggleAdapter(new NewUpdatesAdapter());
  private final ToggleAdapter emptyFeedAdapter = new ToggleAdapter(new EmptyFeedAdapter());

  /**
   * Filled by the app component in onCreate; it must be set before the first feed page arrives,
   * because onFeedPageLoaded uses it.
   */
  @Inject NewsfeedAdPlacer newsfeedAdPlacer;
  
  /**
   * Starts at construction time, so a resume within ten seconds of creation does not start a
   * background check.
   */
  private Date lastUpdateCheck = new Date();

  /**
   * The displayed date comes from the feed page last shown, and the available date comes from the
   * latest background check; while either is null, newUpdatesAvailable is false.
   */
  private Date displayedModificationDate = null;
  private Date availableModificationDate = null;

  /**
   * Both values go into the fragment arguments; analytics_page_name is read back in
   * checkForNewFeedItems, with an empty string as the default.
   */
  public static FeedSection newInstance(String bookPurchaseReferrer, String analyticsPageName) {
    FeedSection fragment = new FeedSection();
    Bundle args = new Bundle();
    args.putString("book_purchase_referrer", bookPurchaseReferrer);
    args.putString("analytics_page_name", analyticsPageName);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected void onFeedPageLoaded(Feed feed) {
    super.onFeedPageLoaded(feed);
    String lastModified = feed.getLastModified();
    // Every page load overwrites the displayed date; a page without a last-modified value clears
    // it, which turns off the update comparison until a later page supplies one.
    displayedModificationDate = (lastModified != null) ? DateUtils.parseDate(lastModified) : null;
    // Ads are placed and fetched after every page load, against the same feed adapter the page was
    // loaded into.
    newsfeedAdPlacer.placeAndFetchAds(feedAdapter);
  }

  @Override
  protected void onEmptyFeed() {
    super.onEmptyFeed();
    // The empty-state view is switched on here and is not hidden again anywhere in this class.
    emptyFeedAdapter.show(true);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection fills newsfeedAdPlacer; it must happen before any page load reaches
    // placeAndFetchAds.
    MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
  }

  @Override
  protected void populateMergeAdapter(MergeAdapter mergeAdapter) {
    // Adding the updates header before the empty-state adapter fixes their relative order in the
    // merged list.
    mergeAdapter.addAdapter(newUpdatesAdapter);
    mergeAdapter.addAdapter(emptyFeedAdapter);
  }

  @Override
  protected FeedAdapter createFeedAdapter() {
    String userUri = currentProfileProvider.getGoodreadsUserUri();
    String bookPurchaseReferrer = getArguments().getString("book_purchase_referrer");
    String analyticsPageName = getSectionListFragment().getAnalyticsPageName();
    // Each feed item uses the generic_update layout; the action service is built from the base KCA
    // service, the activity and the section list fragment.
    return new FeedAdapter(getActivity(), ActionKcaService.newInstance(getBaseKcaService(), getActivity(), getSectionListFragment()),
        getImageDownloader(), currentProfileProvider, R.layout.generic_update, null, userUri, null, null, getBaseKcaService());
  }

  @Override
  protected GetFeedRequest getFeedRequest() {
    String userUri = currentProfileProvider.getGoodreadsUserUri();
    // The request asks for the friends-and-follows feed of the current user.
    GetFeedRequest request = new GetFeedRequest(userUri, "FRIENDS_FOLLOWS");
    request.setSectionName(this.getClass().getSimpleName());
    // These activity types are used only when the "activity_filter" preference has no stored
    // value.
    String defaultFilters =
        "BookStatusReading,BookStatusRead,BookStatusWantToRead,BookRating,GoodreadsReview,Quote,QuoteWithNote,"
            + "Note,ReadingProgress,ReadingProgressWithNote,Recommend,QAQuestion,QAAnswer,Like,"
            + "Comment,Friend,Follow";
    String filters = preferenceManager.getString("activity_filter", defaultFilters);
    request.setActivityFilter(filters);

    // When newer content is known, the cache is skipped so that the reload shows the server's
    // newer feed instead of the older cached page.
    if (newUpdatesAvailable()) {
      LOG.v(DataClassification.NONE, false, "New updates available, skipping cache");
      request.skipCache(true);
    }

    return request;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Header visibility is recomputed on every resume from the two stored dates.
    newUpdatesAdapter.show(newUpdatesAvailable());

    // Once an update is known, no further checks run; the header stays visible until a newer page
    // raises the displayed date.
    if (!newUpdatesAvailable()) {
      // Only re-check for new items if the last check is older than 10 seconds
      Date StalenessWindow = new Date(System.currentTimeMillis() - 10000L);
      if (lastUpdateCheck.before(StalenessWindow)) {
        checkForNewFeedItems();
      }
    }
  }

  /**
   * Example: available 10:05 and displayed 10:00 gives true; equal dates, or either date null,
   * gives false.
   */
  private boolean newUpdatesAvailable() {
    return ((availableModificationDate != null) && (displayedModificationDate != null)
        && availableModificationDate.after(displayedModificationDate));
  }

  private void checkForNewFeedItems() {
    LOG.v(DataClassification.NONE, false, "Checking for new feed items...");
    // The timestamp is set before the request is sent, so a failed check still holds off the next
    // one for ten seconds.
    lastUpdateCheck = new Date();

    // Reusing getFeedRequest keeps the same feed type and filters as the visible feed; skipCache
    // is forced here so the server's current last-modified date is returned.
    GrokServiceRequest request = getFeedRequest();
    request.skipCache(true);
    request.setSectionName(this.getClass().getSimpleName());

    SingleTask task = new SingleTask(request) {

      @Override
      public void onChainSuccess(Object result) {
        // Passes the chain result on to the Feed-typed overload below.
        onChainSuccess((Feed) result);
      }

      @Override
      public boolean handleException(Exception e) {
        // A failure is only logged, so both stored dates and the header visibility stay unchanged.
        LOG.e(DataClassification.NONE, false, "Error checking for new feed items", e.getMessage());
        return true;
      }

      @Override
      public TaskChainResult onSuccess(KcaResponse response) {
        // Takes the Feed resource out of the response and hands it on as the chain result that
        // onChainSuccess receives.
        Feed feed = (Feed) response.getGrokResource();
        return new TaskChainResult(null, feed);
      }

      public void onChainSuccess(Feed feed) {
        String lastModified = (feed != null) ? feed.getLastModified() : null;
        // A missing feed or date leaves the previous available date in place.
        if (feed == null || lastModified == null) {
          LOG.w(DataClassification.NONE, false, "Feed is null or does not have a last modified time.");
          return;
        }

        availableModificationDate = DateUtils.parseDate(lastModified);
        if (newUpdatesAvailable()) {
          LOG.v(DataClassification.NONE, false, "New updates found!");
          // The header only offers a reload; the feed itself changes only when the user taps the
          // header.
          newUpdatesAdapter.show(true);
        } else {
          LOG.v(DataClassification.NONE, false, "No new updates.");
        }
      }
    };
    String analyticsPageName = getArguments().getString("analytics_page_name", "");

    // Task failures reported through this callback go to analytics under "FeedSection" with the
    // failure metric; returning Unit satisfies the Kotlin function type.
    BackgroundTaskService taskService =
        new BackgroundTaskService(getBaseKcaService(), getActivity(), analyticsPageName,
            (exception, task1) -> {
              analyticsReporter.reportException(exception, "FeedSection",
                  DcmUtils.MetricState.FAILURE.getMetric());
              return Unit.INSTANCE;
            });
    taskService.execute(task, null);
  }

  @Override
  protected int getFirstPageSize() {
    // The first page asks for six items.
    return 6;
  }

  /**
   * Whole-row header; both the row and its text share one listener, and the reload runs only when
   * the hosting context is a MainActivity, otherwise the tap does nothing.
   */
  private class NewUpdatesAdapter extends SingleViewAdapter {
    @Override
    protected View createView(final ViewGroup parent) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      View view = inflater.inflate(R.layout.feed_updates_header, parent, false);
      View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (parent.getContext() instanceof MainActivity) {
            ((MainActivity) parent.getContext()).reloadFragment();
          }
        }
      };
      view.setOnClickListener(clickListener);
      TextView changedText = (TextView) UiUtils.findViewById(view, R.id.text_more_updates);
      changedText.setOnClickListener(clickListener);
      // The text is announced as a button, using its own text as the label.
      AccessibilityUtils.setContentDescriptionAsButton(changedText, changedText.getText());

      return view;
    }
  }

  /**
   * Empty-feed view: the "<reader>" token in the find-next-book text becomes a styled link to
   * ReadersToFollowFragment, and a button opens FindFriendsFragment. Each tap first reports a
   * /feed_ctas event and then navigates, but only when the context implements NavigationListener.
   */
  private class EmptyFeedAdapter extends SingleViewAdapter {

    @Override
    protected View createView(ViewGroup parent) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View view = layoutInflater.inflate(R.layout.feed_empty_list, parent, false);
      final Context context = parent.getContext();
      Resources resources = parent.getResources();
      String findNextBookText = resources.getString(R.string.find_next_book);
      Map<String, String> tokenReplacements = new HashMap<>();
      final TextView findNextBookTextview = (TextView) UiUtils.findViewById(view,
          R.id.find_next_book_text);

      Map<String, List<? extends CharacterStyle>> tokenSpans = new HashMap<>();
      // The replacement text and the span list use the same "<reader>" key, so
      // replaceTokensWithSpans can apply both to the same token.
      tokenReplacements.put("<reader>", resources.getString(R.string.find_next_book_token_reader));
      // The token gets two spans: a link text appearance and a clickable span that handles the
      // tap.
      List<CharacterStyle> spans = Arrays.asList((CharacterStyle) new TextAppearanceSpan(parent
          .getContext(), R.style.subheader_link), new NonUnderlinedClickableSpan() {
        @Override
        public void onClick(View view) {
          analyticsReporter.reportEvent(getSectionListFragment().getAnalyticsPageMetric(),
              "/feed_ctas", "tapped_follow_readers");
          if (context instanceof NavigationListener) {
            ((NavigationListener) context).navigateTo(ReadersToFollowFragment.newInstance());
          }
        }
      });
      tokenSpans.put("<reader>", spans);
      findNextBookTextview.setText(UiUtils.replaceTokensWithSpans(findNextBookText,
          tokenReplacements, tokenSpans));
      // Without LinkMovementMethod the clickable span would not receive taps.
      findNextBookTextview.setMovementMethod(LinkMovementMethod.getInstance());

      // With accessibility on, the text is described as a link, using the number of clickable
      // spans, and a handler is added for selecting individual spans.
      if (AccessibilityUtils.isAccessibilityEnabled(parent.getContext())) {
        AccessibilityUtils.setContentDescriptionAsLink(findNextBookTextview,
            findNextBookTextview.getText().toString(),
            AccessibilityUtils.getClickableSpanCount(findNextBookTextview));
        AccessibilityUtils.handleViewClickSpansAccessibility(findNextBookTextview,
            resources.getString(R.string.select_spans_link_accessibility));
      }
      Button findFriendsButton = (Button) UiUtils.findViewById(view, R.id.find_friends_button);
      findFriendsButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          analyticsReporter.reportEvent(getSectionListFragment().getAnalyticsPageMetric(),
              "/feed_ctas", "tapped_find_friends_btn");
          if (context instanceof NavigationListener) {
            ((NavigationListener) context).navigateTo(FindFriendsFragment.newInstance());
          }
        }
      });
      return view;
    }
  }
}
