/*
 * Binds question-with-answer state containers to list rows, showing each question with its latest
 * answer, spoiler controls and social footers. getGoodView handles loaded items: a null or deleted
 * item becomes a "question deleted" notice, and any other item fills a recycled or newly inflated
 * row. getGoodMissingDataView builds an error row with a reload action. The reload runs a retry
 * task and refreshes the list when the task succeeds. Per-item state (deleted flag, spoiler flags,
 * cached answer text) lives in the container rather than the view, so footer callbacks and spoiler
 * toggles change the container and then call notifyDataSetChanged or reapply the spoiler state.
 * Because the question's spoiler state decides whether the answer block shows, the question state
 * is applied before the answer state.
 */
package com.selvivo.kindle.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.restricted.grok.MutableQuestionImpl;
import com.selvivo.kca.KcaService;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.feed.QuestionWithAnswerViewHolder;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.platform.ListItemLoadingTaskService;
import com.selvivo.kindle.requests.QuestionWithAnswerRetryTask;
import com.selvivo.kindle.ui.listeners.AnswerQuestionListener;
import com.selvivo.kindle.ui.listeners.ListItemReplacingListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.AnswerTextContainer;
import com.selvivo.kindle.ui.statecontainers.QuestionWithAnswerContainer;
import com.selvivo.kindle.ui.viewstatemanagers.ListItemLoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.AbstractQuestionAndAnswerFooter;
import com.selvivo.kindle.ui.widgets.AnswerFooterWidget;
import com.selvivo.kindle.ui.widgets.ImageSupportingTextView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.ui.widgets.QuestionFooterWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.GoodDateFormat;
import com.selvivo.kindle.utils.UiUtils;

import java.util.Date;

/**
 * Rows are rebuilt from their container on every bind, so any state a row must keep across
 * recycling is stored on the container, never on the views.
 */
public class QuestionWithAnswerAdapter extends GoodAdapter<QuestionWithAnswerContainer> {
  private static final int QUESTION_LAYOUT = R.layout.list_item_question_with_answer;
  /**
   * Used as the context for resources and image loading. getGoodView casts it to
   * AnswerQuestionListener, and it receives resource clicks only when it implements
   * ResourceOnClickListener.
   */
  private final Activity appActivity;
  private final ActionKcaService actionKcaService;
  private final ICurrentProfileProvider currentProfileProvider;
  private final IImageDownloader imageDownloader;
  private final BookProvider bookProvider;
  private final QuestionDeletedListener questionDeletedListener;
  private final AccessibilityUtils.AccessibilityFocusInListener accessibilityFocusInListener;

  /**
   * Supplies the book whose questions are shown.
   */
  public interface BookProvider {
    Book getBook();
  }

  /**
   * Called from the question footer's successful-delete callback, after the container is marked
   * deleted and before the list refreshes.
   */
  public interface QuestionDeletedListener {
    /**
     * Called after a question is deleted.
     */
    void onQuestionDeleted();
  }

  /**
   * appActivity must implement AnswerQuestionListener; otherwise the cast in getGoodView throws
   * ClassCastException on the first bound question.
   */
  public QuestionWithAnswerAdapter(Activity appActivity, ActionKcaService actionKcaService, IImageDownloader imageDownloader,
      ICurrentProfileProvider currentProfileProvider, BookProvider bookProvider, QuestionDeletedListener questionDeletedListener,
      AccessibilityUtils.AccessibilityFocusInListener accessibilityFocusInListener,
      ListItemReplacingListener<QuestionWithAnswerContainer> listener, KcaService kcaService) {
    super(appActivity, QUESTION_LAYOUT, 0, listener, kcaService);
    this.appActivity = appActivity;
    this.actionKcaService = actionKcaService;
    this.currentProfileProvider = currentProfileProvider;
    this.imageDownloader = imageDownloader;
    this.bookProvider = bookProvider;
    this.questionDeletedListener = questionDeletedListener;
    this.accessibilityFocusInListener = accessibilityFocusInListener;
  }

  @Override
  protected View getGoodView(int position, View convertView, ViewGroup parent) {
    final QuestionWithAnswerContainer stateContainer = getItem(position);

    // Return questions marked for deletion error message view.
    if (stateContainer == null || stateContainer.isDeleted()) {
      return buildDeletedQuestionView(parent, position);
    }

    QuestionWithAnswerViewHolder viewHolder;
    // A new row and view holder are inflated when no recycled view is offered; the holder is then
    // stored as the row's tag.
    if ((convertView == null) || !(convertView.getTag() instanceof QuestionWithAnswerViewHolder)) {
      convertView = LayoutInflater.from(getContext()).inflate(QUESTION_LAYOUT, parent, false);
      viewHolder = new QuestionWithAnswerViewHolder(convertView);
    } else {
      viewHolder = (QuestionWithAnswerViewHolder) convertView.getTag();
    }
    convertView.setTag(viewHolder);
    // The top row hides its divider so no line appears above the first item; every other row shows
    // it, which also undoes a hidden divider left on a recycled row.
    if (position == 0) {
      viewHolder.getDivider().setVisibility(View.GONE);
    } else {
      viewHolder.getDivider().setVisibility(View.VISIBLE);
    }

    // We have something to show. Bind the StateContainer.
    final QuestionFooterWidget socialFooter = viewHolder.getQuestionSocialFooter();
    // Unlinking takes a mutable copy of the question, removes its asker, and stores the copy back
    // in the container; the refresh then rebinds the row from the changed question.
    QuestionFooterWidget.QuestionUnlinkedListener questionUnlinkedListener =
        new QuestionFooterWidget.QuestionUnlinkedListener() {

          @Override
          public void onQuestionUnlinked() {
            MutableQuestionImpl newQuestion = (MutableQuestionImpl) stateContainer.getQuestion().getMutable();
            newQuestion.unlinkAsker();
            stateContainer.setQuestion(newQuestion);
            notifyDataSetChanged();
          }
    };
    // The last argument is true only when an answer exists and the question's answer count is
    // positive. For example, an answer with a count of 0 gives false.
    socialFooter.init(actionKcaService, stateContainer.getQuestion(),
        stateContainer.getQuestionActivityStatistics(), bookProvider.getBook(),
        currentProfileProvider, (AnswerQuestionListener) appActivity, questionUnlinkedListener, true,
        !(stateContainer.getAnswer() == null || stateContainer.getQuestion().getAnswerCount() <= 0));
    // Marking the container deleted makes the next bind of this position return the
    // deleted-question notice instead of the full row.
    socialFooter.setDeleteListener(new AbstractQuestionAndAnswerFooter.DeleteListener() {
      @Override
      public void onSuccessfulDelete() {
        stateContainer.setDeleted(true);
        questionDeletedListener.onQuestionDeleted();
        notifyDataSetChanged();
      }
    });

    Question question = stateContainer.getQuestion();

    // Always reset the view state, since it may have been set previously.
    updateQuestionSpoilerState(stateContainer, viewHolder, false);
    // Set the question spoiler state (which also handles setting the answer
    // state, since that depends on the question state).
    if (question.getContainsSpoiler()) {
      final QuestionWithAnswerViewHolder holder = viewHolder;
      // The toggle flips the hidden flag on the container, so the choice survives recycling. It
      // then reapplies the state with focus updates.
      viewHolder.getQuestionSpoilerLink().setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          stateContainer.setQuestionSpoilerHidden(!stateContainer.isQuestionSpoilerHidden());
          updateQuestionSpoilerState(stateContainer, holder, true);
        }
      });
    }
    
    viewHolder.getQuestionBody().setText(LString.getSafeDisplay(question.getText()));

    // Bind the answer (if one exists)
    Answer answer = stateContainer.getAnswer();
    if (answer != null) {
      // Show the answerer image/name. Without stateContainer.getAnswerer(), an unknown-user name is shown.
      // Answer text section header image
      ProfileProgressView answererImage = viewHolder.getAnswererProfileImage();
      // The same display string feeds both the avatar's content description and the visible name,
      // so the spoken and shown names match.
      String answererNameForDisplay;
      if (stateContainer.getAnswerer() != null) {
        answererNameForDisplay = LString.getStrippedSafeDisplay(stateContainer.getAnswerer().getDisplayName());
        answererImage.loadImage(stateContainer.getAnswerer().getImageURL(), imageDownloader,
            ImageDownloadConfig.getDefaultActorThumbnailConfig(appActivity));
        answererImage.setOnClickListener(createResourceOnClickListener(stateContainer.getAnswerer()));
      } else {
        // With no answerer, no image is loaded, and the name falls back to the unknown-user
        // string.
        answererNameForDisplay = getContext().getString(R.string.qna_card_user_unknown);
      }
      answererImage.setContentDescription(answererNameForDisplay);
      answererImage.setOnClickListener(createResourceOnClickListener(stateContainer.getAnswerer()));
      // The avatar's description, set just above, is reused so accessibility announces it as a
      // link.
      AccessibilityUtils.setContentDescriptionAsLink(answererImage, answererImage.getContentDescription());

      // Text section of the answer: name of the sender of the answer
      TextView answererNameView = viewHolder.getAnswererName();
      answererNameView.setText(answererNameForDisplay);
      answererNameView.setOnClickListener(createResourceOnClickListener(stateContainer.getAnswerer()));

      // Shows the date the question was answered, if known.
      Date answerCreatedTime = answer.getCreatedTime();
      TextView answerCreatedTimeView = viewHolder.getAnswerCreatedTime();
      // The date row shows only when the answer has a creation time. The visible text uses the
      // short date form, and the content description uses the accessible form of the same date.
      if (answerCreatedTime != null) {
        answerCreatedTimeView.setVisibility(View.VISIBLE);
        GoodDateFormat.FormattedDate formattedDate = GoodDateFormat.format(getContext(), answerCreatedTime);
        String answerCreatedTimeString = getContext().getString(
            R.string.qna_card_question_answered_date, formattedDate.getDate());
        answerCreatedTimeView.setText(answerCreatedTimeString);
        answerCreatedTimeView.setContentDescription(getContext().getString(
            R.string.qna_card_question_answered_date, formattedDate.getDateForAccessibility()));
      } else {
        answerCreatedTimeView.setVisibility(View.GONE);
      }

      // Social footer of the answer block.
      final AnswerFooterWidget answerSocialFooter = viewHolder.getAnswerSocialFooter();
      answerSocialFooter.init(actionKcaService, stateContainer.getAnswer(),
          stateContainer.getAnswerActivityStatistics(), bookProvider.getBook(), currentProfileProvider, false);

      // Always reset the view state, since it may have been set previously.
      updateAnswerSpoilerState(stateContainer, viewHolder, false);
      // Set the answer spoiler state.
      if (answer.getContainsSpoiler()) {
        final QuestionWithAnswerViewHolder holder = viewHolder;
        viewHolder.getAnswerSpoilerLink().setOnClickListener(new View.OnClickListener() {
          public void onClick(View view) {
            stateContainer.setAnswerSpoilerHidden(!stateContainer.isAnswerSpoilerHidden());
            updateAnswerSpoilerState(stateContainer, holder, true);
          }
        });
      }

      // Main text of the answer.
      if (stateContainer.getAnswerTextContainer() == null) {
        AnswerTextContainer answerTextContainer =
            new AnswerTextContainer(LString.getSafeDisplay(answer.getText()));
        stateContainer.setAnswerTextContainer(answerTextContainer);
        viewHolder.getAnswerBody().setHtml(answerTextContainer, imageDownloader);
      }
      ImageSupportingTextView answerBody = viewHolder.getAnswerBody();
      answerBody.setHtml(stateContainer.getAnswerTextContainer(), imageDownloader);

      // Footer of the question.
      TextView seeAllAnswersLink = viewHolder.getSeeAllAnswersLink();
      // The count's int value picks the plural form, and the Long itself is the format argument.
      // For example, 3 selects the plural form and shows "3".
      Long answerCount = question.getAnswerCount();
      seeAllAnswersLink.setText(getContext().getResources().
          getQuantityString(R.plurals.qna_card_see_all_answers, answerCount.intValue(), answerCount));
      seeAllAnswersLink.setOnClickListener(createResourceOnClickListener(question));
      AccessibilityUtils.setContentDescriptionAsLink(seeAllAnswersLink, seeAllAnswersLink.getText());
    }

    // Add the TalkBack focus delegate for this list item.
    AccessibilityUtils.addAccessibilityFocusInDelegate(getContext(), (ViewGroup) convertView,
        accessibilityFocusInListener, position);
    return convertView;
  }

  /**
   * Builds the row for an item whose data failed to load: a spinner, a notice holding the
   * did-not-load message, and a retry action.
   */
  @Override
  protected View getGoodMissingDataView(final int position, View convertView, ViewGroup parent) {
    final QuestionWithAnswerContainer stateContainer = getItem(position);

    ListItemLoadingViewStateManager viewStateManager;
    // The loading state manager and its retry listener are created only when a row is inflated,
    // and stored as the tag. Recycled error rows reuse them.
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_error_with_reload, parent, false);
      viewStateManager = new ListItemLoadingViewStateManager(getContext());

      QuestionWithAnswerRetryListener retryListener = new QuestionWithAnswerRetryListener();

      viewStateManager.setLoadingProgressView(UiUtils.findViewById(convertView, R.id.loading_spinner));

      viewStateManager.setNoticeViewGroup(UiUtils.findViewById(convertView, R.id.page_notice));
      viewStateManager.setOnNotice(0, null,
          getContext().getString(R.string.qna_error_questionDidNotLoad), retryListener);

      convertView.setTag(viewStateManager);
    } else {
      viewStateManager = (ListItemLoadingViewStateManager) convertView.getTag();
    }

    // Must rebind because of view recycling.
    stateContainer.setLoadingViewStateManager(viewStateManager);

    View divider = convertView.findViewById(R.id.static_divider);
    if (position == 0) {
      divider.setVisibility(View.GONE);
    } else {
      divider.setVisibility(View.VISIBLE);
    }

    return convertView;
  }

  /**
   * Determines whether all list view items for this question adapter
   * are questions that have been marked as deleted. The question
   * could be local or be fetched via a list view loading item view
   * item retry.
   */
  public boolean areAllListViewQuestionsMarkedAsDeleted() {
    // An empty adapter counts as all deleted, since the loop never runs. The loop stops at the
    // first item that is not deleted.
    boolean allQuestionsDeleted = true;

    for (int count = 0; count < getCount(); count++) {
      QuestionWithAnswerContainer question = getItem(count);
      if (!question.isDeleted()) {
        allQuestionsDeleted = false;
        break;
      }
    }

    return allQuestionsDeleted;
  }

  /**
   * Update the UI to properly show the spoiler state of the question. This method does the following: <br>
   * 1) Shows/hides the spoiler tag bar, depending on whether the question contains spoilers.<br>
   * 2) Shows/hides the spoiler text in the question, depending on whether the spoiler is hidden.<br>
   * 3) Set the spoiler link to be 'Reveal Spoilers' or 'Hide Spoilers' text.<br>
   * 4) If the question has no spoilers, shows the answer (if there is one), regardless of question spoiler state.<br>
   * 5) If the question does have spoilers, shows/hides the answer, depending on whether the spoiler is hidden.<br>
   * 6) If updateFocus is true, focus is changed to ensure any view that may have temporarily been invisible gains
   *     focus. This is important for TalkBack to notify the user.
   */
  private void updateQuestionSpoilerState(QuestionWithAnswerContainer stateContainer,
      QuestionWithAnswerViewHolder viewHolder, boolean updateFocus) {
    final Question question = stateContainer.getQuestion();
    updateSpoilerBarAndTextState(
        question.getContainsSpoiler(),
        stateContainer.isQuestionSpoilerHidden(),
        viewHolder.getQuestionSpoilerStub(),
        viewHolder.getQuestionSpoilerLink(),
        viewHolder.getQuestionBody(),
        viewHolder.getQuestionSocialFooter(),
        updateFocus);

    // Set answer state, which depends on the question state.
    if (stateContainer.getAnswer() != null &&
        (!question.getContainsSpoiler() || !stateContainer.isQuestionSpoilerHidden())) {
      viewHolder.getAnswer().setVisibility(View.VISIBLE);
    } else {
      viewHolder.getAnswer().setVisibility(View.GONE);
    }
  }


  /**
   * Update the UI to properly show the spoiler state of the answer.
   */
  private void updateAnswerSpoilerState(QuestionWithAnswerContainer stateContainer,
      QuestionWithAnswerViewHolder viewHolder, boolean updateFocus) {
    // Callers reach this only inside the answer-not-null branch of getGoodView, so the answer is
    // never null here.
    final Answer answer = stateContainer.getAnswer();
    updateSpoilerBarAndTextState(
        answer.getContainsSpoiler(),
        stateContainer.isAnswerSpoilerHidden(),
        viewHolder.getAnswerSpoilerStub(),
        viewHolder.getAnswerSpoilerLink(),
        viewHolder.getAnswerBody(),
        viewHolder.getAnswerSocialFooter(),
        updateFocus);
    // Do not display readMore TextView when answer has spoiler && spoiler is active
    if (answer.getContainsSpoiler() && stateContainer.isAnswerSpoilerHidden()) {
      viewHolder.getReadMoreBlock().setVisibility(View.GONE);
    } else {
      viewHolder.getReadMoreBlock().setVisibility(View.VISIBLE);
    }
  }

  /**
   * Update the UI to properly show the spoiler state of either the question or answer.
   */
  private void updateSpoilerBarAndTextState(boolean containsSpoiler,
      boolean isSpoilerHidden, View spoilerStub, TextView spoilerLinkView, TextView textView,
      AbstractQuestionAndAnswerFooter footer, boolean updateFocus) {

    // Show/hide and set state of the spoiler tag bar
    if (containsSpoiler) {
      spoilerStub.setVisibility(View.VISIBLE);

      if (isSpoilerHidden) {
        textView.setVisibility(View.GONE);
        spoilerLinkView.setText(R.string.qna_card_spoilers_reveal);
        spoilerLinkView.setContentDescription(
            getContext().getString(R.string.qna_card_spoilers_reveal_accessibility));
        footer.hideControls();
      } else {
        textView.setVisibility(View.VISIBLE);
        spoilerLinkView.setText(R.string.qna_card_spoilers_hide);
        spoilerLinkView.setContentDescription(
            getContext().getString(R.string.qna_card_spoilers_hide_accessibility));
        footer.showControls();
      }
    } else {
      spoilerStub.setVisibility(View.GONE);
      textView.setVisibility(View.VISIBLE);
      footer.showControls();
    }

    // Focus moves only on a user toggle and only for spoiler content. After hiding, the vanished
    // text can no longer hold focus, so focus and an accessibility-focused event go to the link.
    // After revealing, the text takes focus.
    if (containsSpoiler && updateFocus) {
      if (isSpoilerHidden) {
        // Assumes the link view's context is an Activity, so its window can report the current
        // focus.
        Activity viewContext = ((Activity) spoilerLinkView.getContext());
        // clear focus
        View currentFocusView = viewContext.getWindow().getCurrentFocus();
        if (currentFocusView != null) {
          currentFocusView.clearFocus();
        }
        spoilerLinkView.requestFocus();
        spoilerLinkView.requestFocusFromTouch();
        spoilerLinkView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
      } else {
        textView.requestFocus();
      }
    }
  }

  /**
   * Each click forwards the given resource unchanged to the activity, including null when the
   * answerer is unknown. The click is ignored when the activity does not implement
   * ResourceOnClickListener.
   */
  private View.OnClickListener createResourceOnClickListener(final GrokResource resource) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (appActivity instanceof ResourceOnClickListener) {
          ((ResourceOnClickListener) appActivity).onResourceClicked(resource);
        }
      }
    };
  }

  /**
   * Constructs the view that indicates the question has been deleted.
   */
  public View buildDeletedQuestionView(ViewGroup parent, int position) {
    // Inflates a new view every time rather than recycling one, so the divider starts with its
    // layout default and needs changing only for the top row.
    final View convertView =
        LayoutInflater.from(getContext()).inflate(R.layout.list_item_qa_deleted, parent, false);
    TextView text = UiUtils.findViewById(convertView, R.id.text);
    text.setText(getContext().getString(R.string.qna_dd_question_has_been_deleted));

    if (position == 0) {
      View divider = UiUtils.findViewById(convertView, R.id.static_divider);
      divider.setVisibility(View.GONE);
    }
    return convertView;
  }


  /**
   * Retries loading a question with its answer after the item failed to load.
   */
  private class QuestionWithAnswerRetryListener
      extends ListItemLoadingViewStateManager.ListItemRetryClickListener<QuestionWithAnswerContainer> {
    @Override
    public void onClick(View v) {
      ListItemLoadingTaskService listItemLoadingTaskService =
          makeItemLoadingKcaService(getContext(), getContainer());
      String viewerProfileUri = currentProfileProvider.getGoodreadsUserUri();
      QuestionWithAnswerRetryTask answerRetryTask =
          new QuestionWithAnswerRetryTask(getContainer(), viewerProfileUri) {
              public void onChainSuccess(Object questionWithAnswer) {
                notifyDataSetChanged();
              }
          };
      listItemLoadingTaskService.execute(answerRetryTask);
    }
  }

}
