/*
 * Binds AnswerContainer items to answer rows. A null or deleted container gets a deleted-answer
 * notice, and an item whose data has not arrived gets a reload row. Each container keeps
 * per-answer UI state (deleted flag, spoiler visibility, cached answer text), so that state
 * outlives view recycling and is reapplied on every bind. Answerer clicks go to the hosting
 * activity. A successful footer delete marks the container and redraws the list. A retry on a
 * reload row runs a task through the item loading service and redraws on success.
 */
package com.selvivo.kindle.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.feed.AnswerViewHolder;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.platform.ListItemLoadingTaskService;
import com.selvivo.kindle.requests.AnswersWithMetadataRetryTask;
import com.selvivo.kindle.ui.listeners.ListItemReplacingListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.AnswerContainer;
import com.selvivo.kindle.ui.statecontainers.AnswerTextContainer;
import com.selvivo.kindle.ui.viewstatemanagers.ListItemLoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.AbstractQuestionAndAnswerFooter;
import com.selvivo.kindle.ui.widgets.AnswerFooterWidget;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.GoodDateFormat;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Date;

/**
 * Adapter for showing a list of <code>Answer</code>s
 * 
 * While it has some complexity for the sake of 
 * recycling views and rendering with other standard list view
 * components, the basics are that each child view
 * is represented by an {@link AnswerViewHolder}
 * 
 *  It is also responsible for showing the list item for a missing data item, in the
 *  event that that data has not been downloaded yet.
 *  
 *
 */
public class AnswerAdapter extends GoodAdapter<AnswerContainer>{

  // if we support loading or error layouts in the future we will need to support
  // multiple layouts in the answer adapter as well
  private static final String ANSWER_LAYOUT_TAG = "answerListItem";

  /**
   * Also serves as the click target: resource clicks act only when this activity implements
   * ResourceOnClickListener.
   */
  private final Activity appActivity;
  private final ActionKcaService actionKcaService;
  private final IImageDownloader imageDownloader;
  private final ICurrentProfileProvider currentProfileProvider;
  private final Book book;
  /**
   * Told after a footer delete succeeds, just before the list is redrawn.
   */
  private final AnswerDeletedListener answerDeletedListener;
  /**
   * Handed, with the row position, to the focus delegate added to every bound answer row.
   */
  private final AccessibilityUtils.AccessibilityFocusInListener accessibilityFocusInListener;

  /**
   * Stores the collaborators used on every bind. The row layout, the missing-data listener and the
   * base KCA service are handed to GoodAdapter.
   */
  public AnswerAdapter(Activity appActivity, 
      ActionKcaService actionKcaService,
      IImageDownloader imageDownloader,
      ICurrentProfileProvider currentProfileProvider,
      Book book,
      AnswerDeletedListener answerDeletedListener,
      AccessibilityUtils.AccessibilityFocusInListener accessibilityFocusInListener,
      ListItemReplacingListener<AnswerContainer> missingDataItemListener,
      KcaService baseKcaService) {
    super(appActivity, R.layout.list_item_answer, 0, missingDataItemListener, baseKcaService);
    this.appActivity = appActivity;
    this.actionKcaService = actionKcaService;
    this.currentProfileProvider = currentProfileProvider;
    this.imageDownloader = imageDownloader;
    this.book = book;
    this.answerDeletedListener = answerDeletedListener;
    this.accessibilityFocusInListener = accessibilityFocusInListener;
  }

  /**
   * The order of steps matters. Content descriptions are set before click listeners so screen
   * readers announce them correctly, and spoiler state is applied before the reveal/hide link is
   * wired.
   */
  @Override
  public View getGoodView(final int position, View convertView, ViewGroup parent) {
    View ret;
    final AnswerContainer stateContainer = getItem(position);

    if (stateContainer == null || stateContainer.isDeleted()) {
      ret = buildDeletedAnswerView(parent, position);
    } else {
      final AnswerViewHolder viewHolder;

      // A recycled view's holder comes from its tag; a newly inflated view is tagged with its
      // holder so later binds can reuse it.
      if (convertView != null && convertView.getTag() instanceof AnswerViewHolder){
        viewHolder = (AnswerViewHolder) convertView.getTag();
      } else {
        convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_answer, parent, false);
        viewHolder = new AnswerViewHolder(convertView);
        convertView.setTag(viewHolder);
      }

      // Hide divider if first position
      if (position == 0) {
        viewHolder.getDivider().setVisibility(View.GONE);
      } else {
        viewHolder.getDivider().setVisibility(View.VISIBLE);
      }

      final Answer answer = stateContainer.getAnswer();

      String answererDisplayName;

      // Set the answerer's profile view image and onclick listener
      ProfileProgressView answererProfileImageView = viewHolder.getAnswererProfileImage();
      // With no answerer, no image is loaded and a localized unknown-user string stands in for the
      // name.
      if (stateContainer.getAnswerer() != null) {
        // The same stripped display name feeds the image's spoken description and the visible name
        // label, so the two match.
        answererDisplayName = LString.getStrippedSafeDisplay(stateContainer.getAnswerer().getDisplayName());
        answererProfileImageView.loadImage(stateContainer.getAnswerer().getImageURL(), 
            imageDownloader, ImageDownloadConfig.getDefaultActorThumbnailConfig(appActivity));
        answererProfileImageView.setOnClickListener(
            createResourceOnClickListener(stateContainer.getAnswerer()));
      } else {
        answererDisplayName = getContext().getString(R.string.qna_card_user_unknown);
      }

      // Set the accessibility content description for the answerer's profile view
      answererProfileImageView.setContentDescription(answererDisplayName);
      
      /**
       * Set the onclick listener after setting the content description
       * ensures correct screenreader output for a user's answer (i.e. will read
       * profile_image_label and then mention that it was clicked)
       */
      answererProfileImageView.setOnClickListener(createResourceOnClickListener(stateContainer.getAnswerer()));
      // Marks the image as a link for screen readers, reusing the name just set as its
      // description.
      AccessibilityUtils.setContentDescriptionAsLink(answererProfileImageView, answererProfileImageView.getContentDescription());

      // Set the answerer's display name and onclick listener
      TextView answererNameView = viewHolder.getAnswererName();
      answererNameView.setText(answererDisplayName);
      answererNameView.setOnClickListener(createResourceOnClickListener(stateContainer.getAnswerer()));

      // Set the answer created at time
      Date answerDate = answer.getCreatedTime();
      TextView answerCreatedTimeView = viewHolder.getAnswerCreatedTime();

      // A missing created time hides the label entirely instead of leaving it empty or showing a
      // stale date from a recycled row.
      if (answerDate != null) {
        answerCreatedTimeView.setVisibility(View.VISIBLE);
        // One formatted date yields two strings from the same template: the short visible date,
        // and a longer spoken form used as the content description.
        GoodDateFormat.FormattedDate date = GoodDateFormat.format(getContext(), answerDate);
        String dateStringToShow = getContext().getString(
            R.string.qna_card_question_answered_date, date.getDate());

        answerCreatedTimeView.setText(dateStringToShow);

        // Adjusted content description for screen reader purposes
        String dateStringForAccessibility = getContext().getString(
            R.string.qna_card_question_answered_date, date.getDateForAccessibility());

        answerCreatedTimeView.setContentDescription(dateStringForAccessibility);
      } else {
        answerCreatedTimeView.setVisibility(View.GONE);
      }

      final AnswerFooterWidget answerFooter = viewHolder.getAnswerSocialFooter();

      answerFooter.init(actionKcaService, stateContainer.getAnswer(), 
                stateContainer.getAnswerActivityStatistics(), book, currentProfileProvider, true);

      // A fresh delete listener replaces the previous one on every bind, so a recycled footer
      // reports deletes for the container now shown. Marking the container deleted makes the next
      // bind of this position render the deleted notice.
      answerFooter.setDeleteListener(new AbstractQuestionAndAnswerFooter.DeleteListener() {
        @Override
        public void onSuccessfulDelete() {
          stateContainer.setDeleted(true);
          answerDeletedListener.onAnswerDeleted();
          AnswerAdapter.this.notifyDataSetChanged();
        }
      });

      // Whether spoiler is being displayed or hidden, configure view so
      // answer + footer behave properly.
      updateAnswerSpoilerState(stateContainer, viewHolder, answerFooter);

      // If this answer contains a spoiler, configure the "reveal/hide spoiler" link to
      // work properly.
      if (answer.getContainsSpoiler()) {
        final AnswerViewHolder holder = viewHolder;
        TextView spoilerLink = viewHolder.getAnswerSpoilerLink();
        // The listener captures this row's container and holder. Flipping the hidden flag on the
        // container, not the view, keeps the choice when the row scrolls away and is rebound.
        spoilerLink.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            stateContainer.setAnswerSpoilerHidden(
                !stateContainer.isAnswerSpoilerHidden());
            updateAnswerSpoilerState(stateContainer, holder, answerFooter);
          }
        });
      }

      // The answer text is wrapped once per container and cached there; later binds reuse that
      // same AnswerTextContainer.
      if (stateContainer.getAnswerTextContainer() == null) {
        AnswerTextContainer dataContainer = new AnswerTextContainer(LString.getSafeDisplay(answer.getText()));
        stateContainer.setAnswerTextContainer(dataContainer);
      }

      // render answer text into textview
      ImageSupportingTextView textView = viewHolder.getAnswerBody();
      textView.setHtml(stateContainer.getAnswerTextContainer(), imageDownloader);
      
      AccessibilityUtils.addAccessibilityFocusInDelegate(getContext(), (ViewGroup)convertView, 
          accessibilityFocusInListener, position);

      ret = convertView;
    }

    return ret;
  }

/**
 * Draws the reload row for an item whose data is not loaded yet. The item's container is then
 * bound to the row's view state manager.
 */
@Override
  protected View getGoodMissingDataView(int position, View convertView, ViewGroup parent) {
    final AnswerContainer container = getItem(position);
    ListItemLoadingViewStateManager viewStateManager;

    // A new row gets a manager wired to its spinner and notice area, showing the load error with a
    // retry listener, and is stored as the tag. A recycled row reuses the manager from its tag, so
    // it must have been inflated here.
    if (convertView == null){
      LayoutInflater inflater = LayoutInflater.from(getContext());
      convertView = inflater.inflate(R.layout.list_item_error_with_reload, parent, false);
      viewStateManager = new ListItemLoadingViewStateManager(getContext());
      AnswerRetryListener retryClickListener = new AnswerRetryListener();
      viewStateManager.setLoadingProgressView(UiUtils.findViewById(convertView, R.id.loading_spinner));
      viewStateManager.setNoticeViewGroup(UiUtils.findViewById(convertView, R.id.page_notice));
      viewStateManager.setOnNotice(0, null, getContext().getString(R.string.qna_error_answerDidNotLoad), retryClickListener);
      convertView.setTag(viewStateManager);
    } else {
      viewStateManager = (ListItemLoadingViewStateManager) convertView.getTag();
    }

    // Remember which manager "owns" which view.
    container.setLoadingViewStateManager(viewStateManager);

    // Need to hide divider if this is the 1st item in list.
    View divider = convertView.findViewById(R.id.static_divider);
    divider.setVisibility((position != 0) ? View.VISIBLE : View.GONE);

    return convertView;
}

  /**
   * Returns true only if every item is marked deleted, and also for an empty list. It stops at the
   * first remaining item: with three items where the second is not deleted, it returns false after
   * checking two.
   */
  public boolean areAllListViewAnswersMarkedAsDeleted() {
    int answerCount = getCount();

    for (int j = 0; j < answerCount; ++j) {
      if (!getItem(j).isDeleted()) {
        return false;
      }
    }
    return true;
  }

  /**
   * Applies one of three states. No spoiler: stub hidden, and body, footer controls and Read More
   * shown. Spoiler hidden: body, controls and Read More hidden, with a reveal link. Spoiler
   * revealed: all shown, with a hide link. Every view is set in both directions because the holder
   * may still carry another answer's state.
   */
  private void updateAnswerSpoilerState(AnswerContainer stateContainer,
      AnswerViewHolder viewHolder, AnswerFooterWidget footer) {
    Answer answer = stateContainer.getAnswer();

    View spoilerTextView = viewHolder.getAnswerSpoilerStub();
    TextView spoilerLink = viewHolder.getAnswerSpoilerLink();
    TextView answerBodyText = viewHolder.getAnswerBody();

    if (answer.getContainsSpoiler()) {
      spoilerTextView.setVisibility(View.VISIBLE);

      // This answer contains a spoiler, hide or reveal depending on state.
      if (stateContainer.isAnswerSpoilerHidden()) {
        answerBodyText.setVisibility(View.GONE);
        spoilerLink.setText(R.string.qna_card_spoilers_reveal);
        spoilerLink.setContentDescription(getContext().getString(R.string.qna_card_spoilers_reveal_accessibility));
        footer.hideControls();
      } else {
        answerBodyText.setVisibility(View.VISIBLE);
        spoilerLink.setText(R.string.qna_card_spoilers_hide);
        spoilerLink.setContentDescription(getContext().getString(R.string.qna_card_spoilers_hide_accessibility));
        footer.showControls();
      }

    } else {
      spoilerTextView.setVisibility(View.GONE);
      answerBodyText.setVisibility(View.VISIBLE);
      footer.showControls();
    }
    
    // The "Read More..." block is hidden while the answer's spoiler
    // content is hidden, and shown otherwise.
    if (answer.getContainsSpoiler() && stateContainer.isAnswerSpoilerHidden()) {
      viewHolder.getReadMoreBlock().setVisibility(View.GONE);
    } else {
      viewHolder.getReadMoreBlock().setVisibility(View.VISIBLE);
    }
  }

  /**
   * Forwards the given resource to the activity when the click happens. The instanceof check makes
   * the tap do nothing in activities that do not handle resources.
   */
  private View.OnClickListener createResourceOnClickListener(
      final GrokResource grokResource) {

    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (appActivity instanceof ResourceOnClickListener)  {
          ((ResourceOnClickListener)appActivity).onResourceClicked(grokResource);
        }
      }
    };
  }

  /**
   * Inflates a new view on every call and takes no recycled view, since deleted rows use their own
   * layout. Only the first row's divider is hidden.
   */
  private View buildDeletedAnswerView(ViewGroup parent, final int position) {
    View ret;
    LayoutInflater inflater = LayoutInflater.from(getContext());
    ret = inflater.inflate(R.layout.list_item_qa_deleted, parent, false);
    TextView text = (TextView) UiUtils.findViewById(ret, R.id.text);
    text.setText(getContext().getString(R.string.qna_dd_answer_has_been_deleted));

    // Need to hide divider if this is the 1st item in list.
    if (position == 0) {
      View divider = UiUtils.findViewById(ret, R.id.static_divider);
      divider.setVisibility(View.GONE);
    }

    return ret;
  }

  /**
   * Builds a loading service for the container being retried and runs an answers-with-metadata
   * task for it as the current viewer. On success the list is redrawn so the row can show the
   * loaded answer.
   */
  private class AnswerRetryListener extends ListItemLoadingViewStateManager.ListItemRetryClickListener<AnswerContainer> {

    @Override
    public void onClick(View button) {
      ListItemLoadingTaskService listItemLoadingTaskService = makeItemLoadingKcaService(AnswerAdapter.this.getContext(), getContainer());
      String viewerProfileUri = currentProfileProvider.getGoodreadsUserUri();
      AnswersWithMetadataRetryTask answerRetryTask = new AnswersWithMetadataRetryTask(getContainer(), viewerProfileUri) {
        @Override
        public void onChainSuccess(Object data) {
          AnswerAdapter.this.notifyDataSetChanged();
        }
      };
      listItemLoadingTaskService.execute(answerRetryTask);
    }

  }

  /**
   * Lets the list's owner learn that one answer was deleted from its footer;
   * areAllListViewAnswersMarkedAsDeleted then tells whether any answers remain.
   */
  public interface AnswerDeletedListener {
    void onAnswerDeleted();
  }

}
