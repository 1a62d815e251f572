/*
 * Shows a dismissible welcome header whose message contains three tappable tokens: scanner,
 * discover and friends. Each token is replaced with styled text and given a clickable span that
 * navigates through MainActivity and reports a /feed_ctas analytics event. The section needs no
 * network data; it reports itself as loaded as soon as loading starts. Dismissing it stores a
 * preference flag and hides the toggle adapter.
 */
package com.selvivo.kindle.ui.sections;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivo.android.recyclerview.SingleViewAdapter;
import com.selvivo.android.recyclerview.ToggleAdapter;
import com.selvivo.android.util.PreferenceManager;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.DiscoverSectionListFragment;
import com.selvivo.kindle.ui.fragments.PeopleTabbedFragment;
import com.selvivo.kindle.ui.fragments.ScannerMainFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.widgets.NonUnderlinedClickableSpan;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ResUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class FeedWelcomeSection extends Section<ToggleAdapter> {

  /**
   * Filled by the app component in onCreate.
   */
  @Inject PreferenceManager preferenceManager;
  @Inject ICurrentProfileProvider currentProfileProvider;
  @Inject AnalyticsReporter analyticsReporter;

  /**
   * The section's only adapter; the dismiss button hides it through show(false).
   */
  private ToggleAdapter adapter = new ToggleAdapter(new Adapter(), true);

  public static FeedWelcomeSection newInstance() {
    return new FeedWelcomeSection();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
  }

  @Override
  protected void startDataLoad(SectionTaskService taskService) {
    // The content is static, so loading finishes immediately with a success result.
    onSectionDataLoaded(true);
  }

  @Override
  public ToggleAdapter getAdapter() {
    return adapter;
  }

  class Adapter extends SingleViewAdapter {
    private Map<String, String> tokenValues = new HashMap<>();
    /**
     * These maps belong to the adapter and are filled on each createView; putting the same token
     * again replaces the earlier entry.
     */
    private Map<String, List<? extends CharacterStyle>> tokenSpans = new HashMap<>();

    @Override
    protected View createView(ViewGroup parent) {
      LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
      View view = layoutInflater.inflate(R.layout.feed_welcome_header, parent, false);

      ImageView dismissButton = (ImageView) view.findViewById(R.id.dismiss_button);
      dismissButton.setOnClickListener(v -> {
        // The flag is saved before the view is hidden.
        preferenceManager.setBoolean("has_dismissed_feed_welcome", true);
        adapter.show(false);
      });

      String welcomeMessage = ResUtils.getStringByResId(R.string.feed_welcome_message);
      TextView messageTextView = (TextView) view.findViewById(R.id.message);
      // Scanner and friends open fragments through the fragment strategy; discover switches to a
      // bottom navigation tab instead.
      addTokenReplacement(parent.getContext(), "<scanner>", R.string.feed_welcome_token_scanner,
          ScannerMainFragment.class);
      addTokenReplacement(parent.getContext(), "<discover>", R.string.feed_welcome_token_discover,
          DiscoverSectionListFragment.class, R.id.bottom_navigation_discover);
      addTokenReplacement(parent.getContext(), "<friends>", R.string.feed_welcome_token_friends,
          PeopleTabbedFragment.class);
      messageTextView.setText(UiUtils.replaceTokensWithSpans(welcomeMessage, tokenValues,
          tokenSpans));

      // Needed so the clickable spans receive taps.
      messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
      if (AccessibilityUtils.isAccessibilityEnabled(parent.getContext())) {
        AccessibilityUtils.setContentDescriptionAsLink(messageTextView,
            messageTextView.getText().toString(),
            AccessibilityUtils.getClickableSpanCount(messageTextView));
        AccessibilityUtils.handleViewClickSpansAccessibility(messageTextView,
                ResUtils.getStringByResId(R.string.select_spans_link_accessibility));
      }

      return view;
    }

    private void addTokenReplacement(Context context, String token, int textStringId, Class fragmentClass) {
      // A menuId of -1 tells the click handler to show the fragment instead of switching tabs.
      addTokenReplacement(context, token, textStringId, fragmentClass, -1);
    }

    private void addTokenReplacement(Context context, String token, int textStringId, Class fragmentClass, int menuId) {
      tokenValues.put(token, ResUtils.getStringByResId(textStringId));
      tokenSpans.put(token, Arrays.asList((CharacterStyle) new TextAppearanceSpan(context,
          R.style.subheader_link), new NonUnderlinedClickableSpan() {
            @Override
            public void onClick(View view) {
              // Only the friends target gets arguments, built from the current profile; the other
              // targets get null.
              Bundle args = fragmentClass == PeopleTabbedFragment.class ? PeopleTabbedFragment
                  .getFriendsPageArgs(currentProfileProvider) : null;

              // Navigation happens only when the context is a MainActivity, while the analytics
              // event below is reported in every case.
              if (context instanceof MainActivity) {
                if (menuId == -1) {
                  ((MainActivity)context).getFragmentStrategy().showFragment(fragmentClass, args);
                } else {
                  ((MainActivity)context).navigateToBottomTab(menuId);
                }
              }

              reportCTAAnalytics(token);
            }
          }));
    }

    /**
     * Maps each known token to its event name; any other token is reported as "none".
     */
    private void reportCTAAnalytics(String token) {
      String buttonTapped;
      if ("<scanner>".equals(token)) {
        buttonTapped = "tapped_scan";
      } else if ("<discover>".equals(token)) {
        buttonTapped = "tapped_explore";
      } else if ("<friends>".equals(token)) {
        buttonTapped = "tapped_friends";
      } else {
        buttonTapped = "none";
      }
      analyticsReporter.reportEvent(getSectionListFragment().getAnalyticsPageMetric(), "/feed_ctas", buttonTapped);
    }
  }
}
