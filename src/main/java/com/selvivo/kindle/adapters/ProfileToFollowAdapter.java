/*
 * Fills a ListView with one row per SocialStateContainer, showing a profile's name, picture, book
 * and follower counts, an optional description and a SocialButtonsWidget for friending, following
 * and messaging. getView inflates a row once, keeps its child views in a SocialViewHolder stored
 * as the view's tag, and gives the widget the settings shared by every row; on reuse it reads the
 * holder back from the tag. setViewData then applies the per-row data. The constructor flags
 * decide which buttons and whether the description may appear, and the current user's own profile
 * gets no friend or follow buttons.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.SocialStateContainer;
import com.selvivo.kindle.ui.widgets.CircularProfileProgressView;
import com.selvivo.kindle.ui.widgets.EllipsizingTextView;
import com.selvivo.kindle.ui.widgets.SocialButtonsWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;

public class ProfileToFollowAdapter extends NoContextArrayAdapter {

  /**
   * Caches a row's child views and its read-more wiring so a recycled row is rebound without
   * repeating findViewById calls.
   */
  private static class SocialViewHolder {
    private TextView nameView;
    private CircularProfileProgressView profileThumb;
    private final View contentContainer;
    private TextView statsView;
    private SocialButtonsWidget socialButtonsWidget;
    private EllipsizingTextView descriptionView;
    private TextView readMoreButton;
    /**
     * One listener per row, reached both from the description view and from the read-more button's
     * click handler.
     */
    private final ExpandingReadMoreListener readMoreListener;

    private SocialViewHolder(View convertView, String socialComponentName) {
      contentContainer = convertView.findViewById(R.id.social_content_container);
      nameView = (TextView) convertView.findViewById(R.id.profile_name);
      profileThumb = (CircularProfileProgressView) convertView.findViewById(R.id.profile_thumb);
      statsView = (TextView) convertView.findViewById(R.id.profile_stats);
      socialButtonsWidget = (SocialButtonsWidget) convertView.findViewById(R.id.social_widget);
      socialButtonsWidget.setAnalyticsComponentName(socialComponentName);

      descriptionView = (EllipsizingTextView) convertView
          .findViewById(R.id.profile_description);
      readMoreButton = (TextView) convertView.findViewById(R.id.read_more_btn);
      // Marks the button as a link for accessibility services, using the text the layout gives it.
      AccessibilityUtils.setContentDescriptionAsLink(readMoreButton, readMoreButton.getText());
      readMoreListener = new ExpandingReadMoreListener(readMoreButton,
          descriptionView);
      descriptionView.setReadMoreListener(readMoreListener);

      readMoreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          readMoreListener.onReadMoreClicked();
        }
      });
    }
  }

  /**
   * Set once in the constructor and applied to every row; the friend and follow flags are further
   * overridden on the user's own profile.
   */
  private final boolean displayFriendButton;
  private final boolean displayMessageButton;
  private final boolean displayFollowButton;
  private final boolean displayText;
  private final boolean displayDivider;
  private ActionTaskService actionService;
  private ImageDownloader imageDownloader;
  private final String currentProfileUri;
  private final String analyticsComponentName;
  private final NavigationListener listener;
  private AnalyticsReporter analyticsReporter;

  public ProfileToFollowAdapter(ImageDownloader imageDownloader, ActionTaskService actionService,
      AnalyticsReporter analyticsReporter, String currentProfileUri, boolean displayFriendButton, boolean displayMessageButton,
      boolean displayFollowButton, boolean displayText, String analyticsComponentName,
      NavigationListener listener) {
    this.actionService = actionService;
    this.imageDownloader = imageDownloader;
    this.displayFriendButton = displayFriendButton;
    this.displayMessageButton = displayMessageButton;
    this.displayFollowButton = displayFollowButton;
    this.displayText = displayText;
    this.currentProfileUri = currentProfileUri;
    this.displayDivider = true;
    this.analyticsComponentName = analyticsComponentName;
    this.analyticsReporter = analyticsReporter;
    this.listener = listener;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    final SocialStateContainer socialStateContainer = (SocialStateContainer) getItem(position);

    final SocialViewHolder viewHolder;
    // A null convertView means no row to reuse, so the layout is inflated and a holder built;
    // otherwise the holder comes back from the tag set below.
    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(parent.getContext());
      convertView = inflater.inflate(R.layout.list_item_tofollow_content, parent, false);
      viewHolder = new SocialViewHolder(convertView, analyticsComponentName);
      // These widget settings are the same for all rows, so they are set only when the row is
      // created and kept across reuse.
      viewHolder.socialButtonsWidget.setCurrentProfileUri(currentProfileUri);
      viewHolder.socialButtonsWidget.setActionService(actionService);
      viewHolder.socialButtonsWidget.setAnalyticsReporter(analyticsReporter);

      if (!displayDivider) {
        viewHolder.contentContainer.setBackground(null);
      }

      convertView.setTag(viewHolder);
    } else {
      viewHolder = (SocialViewHolder) convertView.getTag();
    }

    // Per-row state is bound on every call, new or reused, so a recycled row does not keep the
    // previous item's container.
    viewHolder.socialButtonsWidget.setSocialStateContainer(socialStateContainer);

    setViewData(viewHolder, socialStateContainer);
    viewHolder.socialButtonsWidget.setTag(socialStateContainer);

    return convertView;
  }

  private void setViewData(SocialViewHolder viewHolder,
      SocialStateContainer socialStateContainer) {
    final Profile profile = socialStateContainer.getProfile();
    String name = LString.getStrippedSafeDisplay(profile.getDisplayName());
    viewHolder.nameView.setText(name);
    viewHolder.profileThumb.setContentDescription(name);

    Context context = viewHolder.nameView.getContext();
    // Name and picture are clickable only when the hosting context handles resource clicks; the
    // handler looks up the context again at click time and passes it the profile captured for this
    // bind.
    if (context instanceof ResourceOnClickListener) {
      viewHolder.nameView.setEnabled(true);

      View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ((ResourceOnClickListener)v.getContext()).onResourceClicked(profile);
        }
      };

      viewHolder.nameView.setOnClickListener(onItemClick);
      viewHolder.profileThumb.setOnClickListener(onItemClick);

      AccessibilityUtils.setContentDescriptionAsLink(viewHolder.nameView, name);
      AccessibilityUtils.setContentDescriptionAsLink(viewHolder.profileThumb, name);
    } else {
      viewHolder.nameView.setEnabled(false);
    }

    viewHolder.profileThumb.loadImage(viewHolder.contentContainer.getContext(), profile.getImageURL(),
        imageDownloader, ImageConfigFactory.PROFILE.imageConfig);

    // Comparing the profile URI with the current user's URI hides friend and follow buttons on the
    // user's own row, while messaging depends only on its flag.
    boolean userIsProfile = profile.getURI().equals(currentProfileUri);
    viewHolder.socialButtonsWidget.setFriendingAllowed(!userIsProfile && displayFriendButton);
    viewHolder.socialButtonsWidget.setFollowingAllowed(!userIsProfile && displayFollowButton);
    viewHolder.socialButtonsWidget.setMessagingAllowed(displayMessageButton);
    viewHolder.socialButtonsWidget.setNavigationListener(listener);

    viewHolder.socialButtonsWidget.setButtonStates(socialStateContainer.getSocialState());

    Resources res = context.getResources();
    ProfileStats stats = socialStateContainer.getProfileStats();
    // Without stats the stats text is cleared.
    if (stats != null) {
      // getQuantityString picks the plural form from the count and also inserts it, so 1 gives the
      // singular wording and 12 the plural; the stats template then joins the books and followers
      // strings.
      String statFormatBooks = res
          .getQuantityString(R.plurals.shared_books_stat_format, stats.getPublicBookCount(),
              stats.getPublicBookCount());

      String statFormatFollowers = res
          .getQuantityString(R.plurals.followers_stat_format, stats.getFollowerCount(),
              stats.getFollowerCount());

      String friendStat = res
          .getString(R.string.suggested_readers_stats_template, statFormatBooks,
              statFormatFollowers);

      viewHolder.statsView.setText(friendStat);
    } else {
      viewHolder.statsView.setText(null);
    }

    // The description is fetched only when displayText is set; the view is hidden when text
    // display is off or the description is null or empty.
    Spanned description = displayText ? socialStateContainer.getProfileDescription() : null;
    viewHolder.descriptionView.setVisibility(!displayText || TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
    viewHolder.descriptionView.setContentDescription(description);
    viewHolder.descriptionView.setText(socialStateContainer);
  }
}
