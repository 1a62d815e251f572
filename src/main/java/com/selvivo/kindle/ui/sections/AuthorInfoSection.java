/*
 * Shows a one-row card for an author. A single batch loads the author, their rating stats and a
 * book count. When the author has a profile URI, a second batch is chained that fetches the
 * profile and the viewer's relationship to it. Loaded values sit in fields that the inner adapter
 * reads, so the first batch must finish before the adapter builds its row. Relationship results
 * reach updateProfileRelationship from two places: the chained batch, or a social-state broadcast
 * received between onStart and onStop. That method resets the messaging flag and re-binds row 0 so
 * the social widget matches.
 */
package com.selvivo.kindle.ui.sections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.Author;
import com.amazon.kindle.grok.AuthorStats;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableProfile;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.restricted.grok.Relationship;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorRequest;
import com.amazon.kindle.restricted.webservices.grok.GetAuthorStatsRequest;
import com.amazon.kindle.restricted.webservices.grok.GetProfileRequest;
import com.amazon.kindle.restricted.webservices.grok.GetRelationshipRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.HeadAuthorBooksRequest;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.ReadMoreListener;
import com.selvivo.kindle.ui.statecontainers.GenericExpandingTextContainer;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;
import com.selvivo.kindle.ui.widgets.SocialButtonsWidget;
import com.selvivo.kindle.ui.widgets.SocialState;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.kindle.utils.HttpResponseUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthorInfoSection extends Section<AuthorInfoSection.AuthorInfoAdapter> {
  private Author author;
  private AuthorStats authorStats;
  /**
   * Size of the collection reported by the HEAD author-books response. It is shown once through
   * author_num_books_template when the row is created.
   */
  private int numAuthorBooks;
  /**
   * One adapter instance is both returned by getAdapter and notified by updateProfileRelationship,
   * so refreshes reach the adapter the list actually displays.
   */
  private AuthorInfoAdapter authorInfoAdapter = new AuthorInfoAdapter();

  // Variables for social widget
  private Profile profile;
  /**
   * True while the latest relationship includes "friend"; each relationship update sets it again.
   */
  private boolean isMessagingAllowed = false;

  /**
   * Set by injection in onCreate. It supplies the viewer's user URI for the profile and
   * relationship requests and decides whether the author is the viewer's own profile.
   */
  ICurrentProfileProvider currentProfileProvider;

  AnalyticsReporter analyticsReporter;

  /**
   * The URI is stored under "author_uri"; startDataLoad later parses the author id out of it.
   */
  public static AuthorInfoSection newInstance(String authorUri) {
    AuthorInfoSection section = new AuthorInfoSection();
    section.setArguments(BundleUtils.singletonBundle("author_uri", authorUri));
    return section;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication appController = MyApplication.getInstance();
    // Injection has to happen here, before startDataLoad or the broadcast receiver read
    // currentProfileProvider or analyticsReporter.
    appController.getGoodreadsAppComponent().inject(this);
  }

  @Override
  public AuthorInfoAdapter getAdapter() {
    return authorInfoAdapter;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registering in onStart and unregistering in onStop pair up, so social-state broadcasts are
    // handled only while the section is started.
    BroadcastUtils.registerBroadcastReceiver(getActivity(), "com.selvivo.kindle.social_state_changed", socialStateListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    BroadcastUtils.unregisterBroadcastReceiver(getActivity(), socialStateListener);
  }

  /**
   * Re-fetches the viewer's relationship when a broadcast names the same profile URI this section
   * shows. Broadcasts for other profiles are ignored.
   */
  private final BroadcastReceiver socialStateListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // profile is set only by the chained profile batch, so broadcasts that arrive before it
      // completes have nothing to compare against.
      if (profile == null) {
        return;
      }

      String profileUri = intent.getStringExtra("profile_uri");

      if (StringUtil.isEqual(profile.getURI(), profileUri)) {
        String currentProfileUri = currentProfileProvider.getGoodreadsUserUri();
        GrokServiceRequest request = new GetRelationshipRequest(currentProfileUri, profile.getURI());
        request.setSectionName(AuthorInfoSection.this.getClass().getSimpleName());
        KcaSingleTask task = new KcaSingleTask(request) {
          @Override
          public void onSuccess(KcaResponse response) {
            // A null resource clears the profile's relationship types and turns messaging off.
            updateProfileRelationship((Relationship)response.getGrokResource());
          }
        };

        getBaseKcaService().execute(task);
      }
    }
  };

  /**
   * Holds the views of section_author_information so each is looked up once per holder.
   */
  private static class AuthorInfoViewHolder extends RecyclerView.ViewHolder {
    private EllipsizingTextView descriptionView;
    private TextView nameView;
    private TextView badgeView;
    private TextView authorNumBooks;
    private CircularProfileProgressView profileImage;
    private TextView readMoreView;
    private SocialButtonsWidget socialWidget;
    private TextView profileBlockedIndicator;
    private AppCompatRatingBar avgRatingBar;
    private TextView avgRatingText;
    private TextView totalRatings;
    private TextView totalReviews;
    private View avgRatingContainer;
    private View topSocialDivider;
    private View bottomSocialDivider;

    private AuthorInfoViewHolder(View view) {
      super(view);
      profileImage = (CircularProfileProgressView) UiUtils.findViewById(view, R.id.author_image);
      socialWidget = (SocialButtonsWidget) UiUtils.findViewById(view, R.id.author_social_widget);
      topSocialDivider = UiUtils.findViewById(view, R.id.author_social_widget_top_separator);
      bottomSocialDivider = UiUtils.findViewById(view, R.id.author_social_widget_bottom_separator);
      nameView = (TextView) UiUtils.findViewById(view, R.id.author_name);
      badgeView = (TextView) UiUtils.findViewById(view, R.id.author_badge);
      authorNumBooks = (TextView) UiUtils.findViewById(view, R.id.author_num_books);
      descriptionView = (EllipsizingTextView) UiUtils.findViewById(view, R.id.author_description);
      readMoreView = (TextView) UiUtils.findViewById(view, R.id.author_description_read_more);
      avgRatingBar = (AppCompatRatingBar) UiUtils.findViewById(view, R.id.stats_rating);
      avgRatingText = (TextView) UiUtils.findViewById(view, R.id.stats_rating_average);
      totalRatings = (TextView) UiUtils.findViewById(view, R.id.stats_ratings_total);
      totalReviews = (TextView) UiUtils.findViewById(view, R.id.stats_reviews_total);
      avgRatingContainer = UiUtils.findViewById(view, R.id.stats_rating_container);
      profileBlockedIndicator = (TextView) UiUtils.findViewById(view, R.id.profile_blocked_indicator);
    }
  }

  /**
   * Static content is filled once in onCreateViewHolder: image, name, book count, description and
   * stats. onBindViewHolder only handles the badge and social widget, which is the part that
   * notifyItemChanged(0) refreshes.
   */
  class AuthorInfoAdapter extends RecyclerView.Adapter<AuthorInfoViewHolder> {
    @Override
    public AuthorInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(getActivity()).inflate(R.layout
              .section_author_information, parent, false);
      AuthorInfoViewHolder holder = new AuthorInfoViewHolder(view);
      // author must be non-null here; startDataLoad reports success only after author is set.
      holder.profileImage.loadImage(holder.itemView.getContext(), author.getAuthorImageUrl(),
          getImageDownloader(), ImageConfigFactory.PROFILE.imageConfig);
      holder.nameView.setText(LString.getStrippedSafeDisplay(author.getAuthorName()));
      holder.authorNumBooks.setText(getString(R.string.author_num_books_template, numAuthorBooks));

      AuthorInfoSection.setupAuthorDescriptionView(author, holder);

      // When the stats resource is missing, the stats views keep whatever the layout gives them.
      if (authorStats != null) {
        AuthorInfoSection.setupAuthorStats(authorStats, holder);
      }

      return holder;
    }

    @Override
    public void onBindViewHolder(AuthorInfoViewHolder holder, int position) {
      // The badge and social widget apply only to authors that carry a profile URI.
      if (isGoodreadsAuthor()) {
        holder.badgeView.setVisibility(View.VISIBLE);
        updateSocialWidgetView(holder);
      }
    }

    @Override
    public int getItemCount() {
      // The section always has exactly one row, so position 0 is the only one ever bound or
      // notified.
      return 1;
    }
  }

  /**
   * Fills the rating row from the stats. The average is formatted with the default-locale
   * NumberFormat, so 4.25 shows as "4.25" in an English locale. Counts pick plural forms, e.g.
   * ratingsCount 1 selects the singular "ratings" string and 12 the plural, each with the count
   * inserted.
   */
  private static void setupAuthorStats(AuthorStats stats, AuthorInfoViewHolder holder) {
    float averageRating = stats.getAverageRating();
    int textReviewsCount = stats.getTextReviewsCount();
    int ratingsCount = stats.getRatingsCount();
    holder.avgRatingContainer.setContentDescription(ResUtils.getStringByResId(
            R.string.txt_stats_rating_average_accessibility, averageRating));
    AndroidUtils.disableHardwareAccelerationForRatingBar(holder.avgRatingBar);
    holder.avgRatingBar.setRating(averageRating);
    holder.avgRatingText.setText(NumberFormat.getInstance().format(averageRating));
    holder.totalRatings.setText(ResUtils.getQuantityString(R.plurals.ratings,
            ratingsCount, ratingsCount));
    holder.totalReviews.setText(ResUtils.getQuantityString(R.plurals.reviews,
            textReviewsCount, textReviewsCount));
  }

  /**
   * Presence of a profile URI is the only test used.
   */
  private boolean isGoodreadsAuthor() {
    return author.getAuthorProfileUri() != null;
  }

  private static void setupAuthorDescriptionView(Author author, AuthorInfoViewHolder holder) {
    String description = LString.getSafeDisplay(author.getHtmlStrippedDescription());
    // An empty description hides both the text and its read-more link, leaving no blank space.
    if (description.length() <= 0) {
      holder.descriptionView.setVisibility(View.GONE);
      holder.readMoreView.setVisibility(View.GONE);
      return;
    }

    GenericExpandingTextContainer expandableText = new GenericExpandingTextContainer(
            Html.fromHtmlWithNullImageGetter(description));
    final ExpandingReadMoreListener readMoreListener = new ExpandingReadMoreListener(
            holder.readMoreView, holder.descriptionView);
    // The text starts collapsed. The listener ties the link to the ellipsizing view so clicks
    // expand or collapse it.
    readMoreListener.setReadMoreState(ReadMoreListener.ReadMoreState.READ_MORE);
    holder.descriptionView.setReadMoreListener(readMoreListener);
    holder.readMoreView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        readMoreListener.onReadMoreClicked();
      }
    });
    holder.descriptionView.setText(expandableText);
  }

  /**
   * Sends three requests in one batch. Each result is looked up in the result map using its
   * request object as the key.
   */
  @Override
  protected void startDataLoad(SectionTaskService taskService) {
    String className = getClass().getSimpleName();
    String authorId = GrokResourceUtils.parseIdFromURI(getArguments().getString("author_uri"));
    GetAuthorRequest getAuthorRequest = new GetAuthorRequest(authorId);
    getAuthorRequest.setSectionName(className);
    GetAuthorStatsRequest getAuthorStatsRequest = new GetAuthorStatsRequest(authorId);
    getAuthorStatsRequest.setSectionName(className);
    HeadAuthorBooksRequest headAuthorBooksRequest =
        new HeadAuthorBooksRequest(authorId);
    headAuthorBooksRequest.setSectionName(className);

    taskService.execute(new BatchTask(getAuthorRequest, getAuthorStatsRequest,
            headAuthorBooksRequest) {
      @Override
      public BaseTask.TaskChainResult onResponse(Map requestResultMap, boolean allSucceeded) {
        KcaResponse authorResponse = (KcaResponse)requestResultMap.get(getAuthorRequest);
        author = (Author)authorResponse.getGrokResource();
        authorStats = (AuthorStats)((KcaResponse)requestResultMap.get(getAuthorStatsRequest)).getGrokResource();
        numAuthorBooks = HttpResponseUtils.getCollectionSize((KcaResponse)requestResultMap.get(headAuthorBooksRequest));

        // Without an author nothing can be displayed, so the load is reported as failed and no
        // profile batch is chained.
        if (author == null) {
          onSectionDataLoaded(false);
          return null;
        }

        // Success is reported before the profile chain runs, so the row appears at once and the
        // social widget fills in later via notifyItemChanged.
        onSectionDataLoaded(true);

        if (isGoodreadsAuthor()) {
          // Returning a TaskChainResult runs the profile batch next; returning null ends the
          // chain.
          return new BaseTask.TaskChainResult(createProfileTask(author));
        }

        return null;
      }
    });
  }

  /**
   * Builds the second batch: the profile as seen by the viewer, plus the viewer's relationship to
   * it. Both use the current user URI.
   */
  private BatchTask createProfileTask(Author author) {
    List<GrokServiceRequest> requests = new ArrayList<>();

    String className = getClass().getSimpleName();
    String profileUri = author.getAuthorProfileUri();
    // The cast requires that the request built from the profile URI is a GetProfileRequest.
    final GetProfileRequest profileReq = (GetProfileRequest)GrokResourceUtils.getRequest(profileUri, null);
    profileReq.setViewerURI(currentProfileProvider.getGoodreadsUserUri());
    profileReq.setSectionName(className);
    requests.add(profileReq);

    String viewerId = currentProfileProvider.getGoodreadsUserUri();

    final GetRelationshipRequest relationshipRequest = new GetRelationshipRequest(viewerId, profileUri);
    relationshipRequest.setSectionName(className);
    requests.add(relationshipRequest);

    return new BatchTask(requests) {
      @Override
      public BaseTask.TaskChainResult onResponse(Map requestResultMap, boolean allSucceeded) {
        KcaResponse profileResponse = (KcaResponse)requestResultMap.get(profileReq);
        profile = (Profile)profileResponse.getGrokResource();

        // With no profile the relationship is not applied, and updateSocialWidgetView keeps the
        // widget hidden because it requires a profile.
        if (profile == null) {
          return null;
        }

        KcaResponse relationshipResponse = (KcaResponse)requestResultMap.get(relationshipRequest);
        Relationship relationship = (Relationship)relationshipResponse.getGrokResource();
        updateProfileRelationship(relationship);

        return null;
      }
    };
  }

  /**
   * Writes the relationship types through the profile's mutable form and derives messaging from
   * them. For example, types containing "friend" and "following" allow messaging, "following"
   * alone does not, and a null relationship stores null types and disallows it. It requires
   * profile to be non-null.
   */
  private void updateProfileRelationship(Relationship relationship) {
    ((MutableProfile)profile.getMutable()).setRelationships(relationship != null ? relationship.getRelationshipTypes() : null);

    isMessagingAllowed = relationship != null && relationship.getRelationshipTypes().contains("friend");

    // Re-binding row 0 reruns onBindViewHolder, which redraws the social widget with the new
    // state.
    authorInfoAdapter.notifyItemChanged(0);
  }

  /**
   * The widget is shown only when the author is not the viewer's own profile, the layout contains
   * the widget and the profile has loaded. Otherwise it stays as the layout defines it.
   */
  private void updateSocialWidgetView(AuthorInfoViewHolder holder) {
    if (!currentProfileProvider.isFirstPersonProfile(author.getAuthorProfileUri()) && holder.socialWidget != null
        && profile != null) {
      int followButtonMinWidth = (int)getResources().getDimension(R.dimen.author_large_width);
      holder.socialWidget.setFollowButtonMinWidth(followButtonMinWidth);
      holder.socialWidget.setVisibility(View.VISIBLE);
      holder.socialWidget.setMessagingAllowed(isMessagingAllowed);
      holder.socialWidget.setCurrentProfileUri(currentProfileProvider.getGoodreadsUserUri());
      holder.socialWidget.setActionService(getActionService());
      holder.socialWidget.setAnalyticsReporter(analyticsReporter);
      holder.socialWidget.setMoreButtonVisiblity(true);
      holder.socialWidget.setUserType(true);
      holder.socialWidget.setActorName(LString.getStrippedSafeDisplay(author.getAuthorName()));
      holder.socialWidget.setActorUri(author.getURI());

      // The social state is derived from the relationship types last stored on the profile.
      SocialState socialState = SocialState.fromRelationshipValues(profile.getRelationshipTypes(), false);
      holder.socialWidget.setSocialStateContainer(new SocialStateContainer(profile, null, socialState));

      holder.socialWidget.setNavigationListenerFromActivity(getActivity());
      holder.topSocialDivider.setVisibility(View.VISIBLE);
      holder.bottomSocialDivider.setVisibility(View.VISIBLE);
    }
  }
}
