package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.amazon.kindle.discovery.data.GrokCacheManager;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProgressUpdate;
import com.amazon.kindle.grok.ProgressUpdates;
import com.amazon.kindle.restricted.webservices.grok.GetBookProgressUpdatesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.PostProgressUpdateRequest;
import com.selvivo.android.util.BundleSizeReporter;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.SingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsComponent;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.analytics.AnalyticsSubPage;
import com.selvivo.kindle.analytics.PageMetric;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.listeners.UnsavedChangesListener;
import com.selvivo.kindle.ui.viewstatemanagers.ProgressViewStateManager;
import com.selvivo.kindle.ui.widgets.BookCardView;
import com.selvivo.kindle.ui.widgets.Toast;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTime;

/**
 * Overlay to update and save progress on book
 */
public class BookProgressFragment extends GoodFragment<ProgressUpdate> implements UnsavedChangesListener {

  /** Character limit on the progress message */
  private int messageCharLimit;

  private RadioGroup radioGroupType;
  private RadioGroup.OnCheckedChangeListener checkChangeListener;
  private TextView progressInputError;
  private TextView progressMessageCountdown;
  private TextView progressMessage;
  private TextView progressPrefix;
  private TextView progressPostfix;
  private EditText progressInput;
  private TextWatcher progressInputWatcher;
  private BookCardView bookPreviewCard;

  private Book book;
  /** Grok URI of the book */
  private String bookUri;

  /** Need to keep the webBookId around for analytics. */
  private String webBookId;

  /** Number of pages in the book */
  private int numBookPages;

  private String progressType;
  private String pagesInput;
  private String percentInput;
  private boolean progressEdited;

  private boolean progressUpdateSubmitted;
  private Toolbar toolbar;

  private boolean enableRefreshOnExit;
  /** referrer page name */
  private String pageReferrer;

  /**
   * Workid of the book.
   */
  private String workId;

  @Inject
  ICurrentProfileProvider currentProfileProvider;

  @Inject
  BundleSizeReporter bundleSizeReporter;

  public BookProgressFragment() {
    super(true, false);
  }

  /**
   * Constructs an instance of {@link BookProgressFragment}.
   *
   * @param bookId Book ID (not URI) to update the progress of
   * @param bookUri URI of the book
   * @param enableSwipeRefreshOnExit {@code true} if SwipeToRefresh is enabled on exit fragment
   * @param pageReferrer page referrer
   * @return New instance of {@link BookProgressFragment}
   */
  public static BookProgressFragment newInstance(String bookId, String bookUri,
      boolean enableSwipeRefreshOnExit, String pageReferrer) {
    BookProgressFragment progressFragment = new BookProgressFragment();
    Bundle args = new Bundle();
    args.putString("web_book_id", bookId);
    args.putString("book_uri", bookUri);
    args.putBoolean("enableSwipeRefreshOnExit", enableSwipeRefreshOnExit);
    args.putString("page_referrer", pageReferrer);
    progressFragment.setArguments(args);
    return progressFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    Bundle args = getArguments();
    bookUri = args.getString("book_uri");
    // The book URI is required to load the book and to post; missing it fails fast at creation.
    if (bookUri == null) {
      throw new IllegalArgumentException("Book Uri is missing.");
    }
    webBookId = args.getString("web_book_id");
    // Missing flag defaults to enabling swipe-to-refresh on exit, applied in onPause.
    enableRefreshOnExit =
        getArguments().getBoolean("enableSwipeRefreshOnExit", true /*defaultValue*/);
    pageReferrer = getArguments().getString("page_referrer",
        "" /*defaultValue*/);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.book_progress_fragment, container, false);

    setupToolbar(rootView);

    bookPreviewCard = rootView.findViewById(R.id.preview_book_card);

    progressInput = (EditText) UiUtils.findViewById(rootView, R.id.progress_input);
    progressInputWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        progressEdited = true;
        validateProgress();
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    };
    progressInput.addTextChangedListener(progressInputWatcher);

    progressPrefix = (TextView) UiUtils.findViewById(rootView, R.id.progress_input_prefix);
    progressPostfix = (TextView) UiUtils.findViewById(rootView, R.id.progress_input_postfix);

    progressInputError = (TextView) UiUtils.findViewById(rootView, R.id.progress_input_error);

    radioGroupType = (RadioGroup) UiUtils.findViewById(rootView, R.id.rg_progress_type);
    checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_pages) {
          setProgress(pagesInput, "Page");
        } else if (checkedId == R.id.rb_percent) {
          setProgress(percentInput, "Percent");
        }
        validateProgress();
      }
    };
    radioGroupType.setOnCheckedChangeListener(checkChangeListener);

    messageCharLimit = getResources().getInteger(R.integer.update_progress_note_max_chars);
    progressMessageCountdown = (TextView) UiUtils.findViewById(rootView, R.id.message_char_countdown);
    progressMessageCountdown.setText(getString(R.string.update_book_progress_message_countdown, messageCharLimit));

    progressMessage = (TextView) UiUtils.findViewById(rootView, R.id.progress_message);
    progressMessage.setFilters(new InputFilter[] { new InputFilter.LengthFilter(messageCharLimit) });
    progressMessage.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable s) {
        // The LengthFilter caps input at messageCharLimit, so the countdown never goes below 0.
        progressMessageCountdown.setText(
            getString(R.string.update_book_progress_message_countdown, messageCharLimit - s.length()));
      }
    });

    View progressFinished = UiUtils.findViewById(rootView, R.id.progress_finished);
    progressFinished.setOnClickListener(v -> {
      WriteReviewFragment writeReviewFragment = WriteReviewFragment
        .newInstance(bookUri, workId,  null /*refTag*/, getAnalyticsPageMetric(),
              true, true, true);

      NavigationListener navigateTo = (NavigationListener) getActivity();
      navigateTo.navigateToOverlayWithAnimation(writeReviewFragment);
    });

    return rootView;
  }

  /** Boolean flag to confirm user "unsaved changes done on the progress fragment are okay to discard" */
  private boolean unsaveConfirmed = false;

  /** Set once the book has been marked as finished */
  private boolean markedAsFinished;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Listen for the broadcast sent once the book is marked as finished,
    // so pending edits no longer count as unsaved changes
    BroadcastUtils.registerBroadcastReceiver(activity,
        new IntentFilter("com.selvivo.kindle.notify_progress_fragment"),
        reviewSubmittedListener);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    BroadcastUtils.unregisterBroadcastReceiver(getActivity(), reviewSubmittedListener);
  }

  /**
   * Triggered by the finished-book broadcast; it only sets a flag and never resets it.
   */
  private final BroadcastReceiver reviewSubmittedListener = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      markedAsFinished = true;
    }
  };

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("numBookPages", numBookPages);
    outState.putString("progressPage", pagesInput);
    outState.putString("progressPercent", percentInput);
    outState.putString("progress_type", getProgressType());
    outState.putBoolean("progress_update", progressUpdateSubmitted);
    bundleSizeReporter.reportBundleSize(getAnalyticsPageMetric(), outState);
  }

  @Override
  public void onViewStateRestored(Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);
    if (savedInstanceState == null) {
      return;
    }

    numBookPages = savedInstanceState.getInt("numBookPages", 0);
    pagesInput = savedInstanceState.getString("progressPage", "");
    percentInput = savedInstanceState.getString("progressPercent", "");
    progressUpdateSubmitted = savedInstanceState.getBoolean("progress_update", false);

    progressType = savedInstanceState.getString("progress_type");
    // Runs before the page data loads again, so numBookPages comes from the saved state to label
    // the page suffix correctly.
    setProgress(
        isPageType(progressType) ? pagesInput : percentInput,
        progressType);
  }

  /**
   * @return The progress type selected (either Page or Percent), read from the checked button of
   *          radioGroupType.
   */
  protected String getProgressType() {
    if (radioGroupType.getCheckedRadioButtonId() == R.id.rb_pages) {
      return "Page";
    }
    return "Percent";
  }

  /**
   * Sets the progress by updating text fields.
   *
   * @param progress Progress to display in the text field
   * @param progressType Progress type (either Page or Percent)
   */
  private void setProgress(String progress, String progressType) {
    if (isPageType(progressType)) {
      progressPrefix.setVisibility(View.VISIBLE);
      if (numBookPages == 0) {
        // we don't know how many pages the book has, hide last page string
        progressPostfix.setVisibility(View.GONE);
      } else {
        progressPostfix.setText(getString(R.string.update_book_progress_page, numBookPages));
      }
    } else {
      progressPrefix.setVisibility(View.GONE);
      progressPostfix.setText(R.string.update_book_progress_percent);
      progressPostfix.setVisibility(View.VISIBLE);
    }

    // Set the text with the text watcher detached so that it is not triggered
    progressInput.removeTextChangedListener(progressInputWatcher);
    progressInput.setText(progress);
    progressInput.addTextChangedListener(progressInputWatcher);
  }

  /**
   * Validate the progress input, setting an error if the progress input is not in the proper range
   *
   * Also enables/disables the post control if valid progress is (not) entered
   */
  private void validateProgress() {
    int maxValue;
    // Starts from a valid, enabled state each call; each failing check below hides nothing and
    // only turns the error on and the post button off.
    progressInputError.setVisibility(View.INVISIBLE);
    int inputProgress = 0;
    updatePostButton(true);

    String inputString = progressInput.getText().toString();

    // Retrieve the user selected progress type and the max value for input validation.
    if (isPageType(getProgressType())) {
      // Each type keeps its own last input, so switching the radio button restores what was typed
      // for that type.
      pagesInput = inputString;
      maxValue = numBookPages;
    } else {
      percentInput = inputString;
      maxValue = 100;
    }

    // Blank input turns posting off without an error message, so an emptied field reads as
    // "nothing entered", not as invalid.
    if (StringUtils.isBlank(inputString)) {
      // disable post control if nothing is entered
      updatePostButton(false);
      return;
    }

    try {
      inputProgress = Integer.parseInt(inputString);
    } catch (NumberFormatException e) {
      progressInputError.setVisibility(View.VISIBLE);
      progressInputError.setText(R.string.update_book_progress_number_error);
      updatePostButton(false);
    }

    // When parsing failed inputProgress stays 0, which is in range, so the number error set above
    // is left in place.
    if (inputProgress < 0 || inputProgress > maxValue) {
      // The range error is only set when a maxValue is known
      if (maxValue > 0) {
        progressInputError.setVisibility(View.VISIBLE);
        progressInputError.setText(getString(R.string.update_book_progress_range_error, maxValue));
        updatePostButton(false);
      }
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    swipeToRefreshListener.setSwipeToRefreshEnabled(enableRefreshOnExit);
  }

  /**
   * Sets up the action bar.
   *
   * @param rootView Parent view of the action bar
   */
  private void setupToolbar(View rootView) {
    toolbar = rootView.findViewById(R.id.progress_toolbar);
    toolbar.setTitle(getString(R.string.update_book_progress_title));
    toolbar.inflateMenu(R.menu.menu_update_progress);
    toolbar.setNavigationIcon(R.drawable.ic_close);
    toolbar.setNavigationContentDescription(R.string.close);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        UiUtils.hideKeyboard(progressMessage);
        getActivity().onBackPressed();
      }
    });
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.update_progress) {
          UiUtils.hideKeyboard(progressMessage);
          // The trimmed length can not exceed the filter limit, so this dialog guards only against
          // text set around the filter.
          if (progressMessage.getText().toString().trim().length() > messageCharLimit) {
            UiUtils.showSimpleDialog(getActivity(),
                getString(R.string.invalid_long_subject, messageCharLimit));
            return true;
          }
          postUpdate();
          return true;
        }
        return false;
      }
    });
    // Posting starts disabled until validation accepts an input.
    updatePostButton(false);
  }

  /**
   * Update the status of the post action for the options menu.
   *
   * @param isEnabled The enabled status to be set to the button.
   */
  private void updatePostButton(boolean isEnabled) {
    MenuItem postItem = toolbar.getMenu().findItem(R.id.update_progress);
    postItem.setEnabled(isEnabled);
  }

  /**
   * Sets the default progress type, based on whether or not we have a book with pages
   *
   * @param numBookPages Number of pages in the book, or 0 if it is unknown or has no pages
   */
  protected void setDefaultProgressType(int numBookPages) {
    // A type restored from saved state wins over the default chosen from the page count.
    if (progressType != null) {
      return;
    }

    // A book with 0 pages (unknown) can only be tracked by percent by default.
    if (numBookPages > 0) {
      progressType = "Page";
      radioGroupType.check(R.id.rb_pages);
    } else {
      progressType = "Percent";
      radioGroupType.check(R.id.rb_percent);
    }
  }

  @Override
  protected BaseTask getPageLoadingTask() {
    final List requests = new ArrayList<>(2);

    final GetBookRequest bookRequest = new GetBookRequest(GrokResourceUtils.parseIdFromURI(bookUri));
    requests.add(bookRequest);

    GetBookProgressUpdatesRequest progressUpdatesRequest;
    Profile profile = currentProfileProvider.getUserProfile();
    if (profile != null) {
      progressUpdatesRequest = new GetBookProgressUpdatesRequest(
          profile.getType(), profile.getId(),
          GrokResourceUtils.parseIdFromURI(bookUri), 1 /*limit*/, null /*pageToken*/);
    } else {
      progressUpdatesRequest = null;
    }

    final GetBookProgressUpdatesRequest progressRequest = progressUpdatesRequest;
    // Without a signed-in profile only the book is requested, and no previous progress is shown.
    if (progressRequest != null) {
      requests.add(progressRequest);
    }

    return new BatchTask(requests) {
      @Override
      public TaskChainResult onResponse(Map responses,
                                        boolean responseFromCache) {

        final KcaResponse bookResponse = (KcaResponse) responses.get(bookRequest);
        book = (Book) bookResponse.getGrokResource();
        workId = book.getWorkId();

        numBookPages = book.getNumPages();
        setDefaultProgressType(numBookPages);

        final KcaResponse progressResponse =
            progressRequest != null ? (KcaResponse) responses.get(progressRequest) : null;
        final ProgressUpdates progressUpdates =
            progressResponse != null ? (ProgressUpdates)progressResponse.getGrokResource() : null;
        final List<ProgressUpdate> updateList =
            progressUpdates != null ? progressUpdates.getProgressUpdates() : null;
        // Only the first update is used; the request asks for a limit of 1.
        final ProgressUpdate progressUpdate =
            updateList != null && updateList.size() > 0 ? updateList.get(0) : null;

        onLoadedData(progressUpdate);
        return null;
      }
    };
  }

  @Override
  public void onResume() {
    super.onResume();
    // A post that completed while paused is finished by leaving the overlay on resume.
    if (progressUpdateSubmitted) {
      NavigationListener navigateTo = (NavigationListener) getActivity();
      navigateTo.navigateToPreviousFragment();
    }
  }

  /**
   * Display the book data on the {@link BookCardView view}.
   *
   * @param progressUpdate The progress update to be shown, or {@code null} to show empty page.
   */
  @Override
  protected void doDisplayData(ProgressUpdate progressUpdate) {
    bookPreviewCard.updateUI(book, imageDownloader);

    // A loaded update is only applied when no input exists yet, so text restored after rotation is
    // not replaced by the server value.
    if (TextUtils.isEmpty(pagesInput) && TextUtils.isEmpty(percentInput)) {
      if (progressUpdate != null) {
        String positionType = progressUpdate.getPositionType();
        setProgress(Integer.toString(progressUpdate.getCurrentPosition()),
            positionType);

        // Keep the previous radio group type listener from being triggered since we already
        // do the necessary progress input and validation here.
        radioGroupType.setOnCheckedChangeListener(null);
        if (isPageType(positionType)) {
          radioGroupType.check(R.id.rb_pages);
        } else {
          radioGroupType.check(R.id.rb_percent);
        }
        radioGroupType.setOnCheckedChangeListener(checkChangeListener);
      } else {
        // Not displaying any progress.
        setProgress("", getProgressType());
      }
      validateProgress();
    } else {
      validateProgress();
    }
  }

  private boolean isPageType(String positionType) {
    return "Page".equalsIgnoreCase(positionType);
  }

  @Override
  public String getAnalyticsPageName() {
    return AnalyticsPage.UPDATE_READING_PROGRESS.getPageName();
  }

  @Override
  public PageMetric getAnalyticsPageMetric() {
    return new PageMetricBuilder(AnalyticsPage.UPDATE_READING_PROGRESS)
        .subPage(AnalyticsSubPage.HOME)
        .pageTypeID(webBookId)
        .build();
  }

  /**
   * Post the update to the server.
   */
  private void postUpdate() {
    updatePostButton(false);

    final int position;
    final String type;
    //Page updates
    if (radioGroupType.getCheckedRadioButtonId() == R.id.rb_pages) {
      // Parsing is expected to succeed because the post button is only enabled when
      // validateProgress accepts the input.
      position = Integer.parseInt(pagesInput);
      type = "Page";
    } else { // percent updates
      position = Integer.parseInt(percentInput);
      type = "Percent";
    }
    // Post update request
    PostProgressUpdateRequest postUpdateRequest = new PostProgressUpdateRequest(
        currentProfileProvider.getGoodreadsUserUri(),
        bookUri,
        position,
        1,
        type,
        progressMessage.getText().toString(),
        new DateTime().getMillis());

    SingleTask task = new SingleTask(postUpdateRequest) {
      @Override
      public TaskChainResult onSuccess(KcaResponse kcaResponse) {
        // Checked in onResume, so if the fragment was paused when the post finished it leaves on
        // return.
        progressUpdateSubmitted = true;

        //broadcast that the book's progress changed
        Map<String, Serializable> extras = new HashMap<String, Serializable>();
        extras.put("book_uri", bookUri);
        extras.put("progress_position", position);
        extras.put("progress_type", type);

        BroadcastUtils.sendBroadcast(getActivity(),
            "com.selvivo.kindle.update_reading_progress", extras);
        // Invalidate cache for progress updates to reflect latest update
        Profile profile = currentProfileProvider.getUserProfile();
        if (profile != null) {
          GrokCacheManager.invalidateByKeys(Collections.singletonList(
              GrokResourceUtils.getBookProgressUpdatesKey(
                  profile.getType(), profile.getId(),
                  GrokResourceUtils.parseIdFromURI(bookUri), null, 1)));
        }
        analyticsReporter.reportEvent(getAnalyticsPageMetric(), "status_update", webBookId);
        Toast.show(getActivity(), getString(R.string.update_book_progress_success));
        return null;
      }

      // Returning false leaves the error to the default handling; only the post button is restored
      // here.
      public boolean handleException(Exception e) {
        // On error re-enable post button
        updatePostButton(true);
        return false;
      }
    };

    ActionTaskService taskService = ActionTaskService.newInstance(getBaseKcaService(), getActivity(), this, getAnalyticsPageName());
    ProgressViewStateManager.ProgressDialogProgressCallback callback =
        new ProgressViewStateManager.ProgressDialogProgressCallback(
            getActivity(), 0, R.string.update_book_progress_loading) {
          @Override
          public void onSuccess() {
            super.onSuccess();
            // The unsaved edit confirmation & clean up happens upon successful post.
            setUnsavedChangesConfirm(true);
            NavigationListener navigateTo = (NavigationListener) getActivity();
            navigateTo.navigateToPreviousFragment();
          }
        };

    taskService.execute(task, new ProgressViewStateManager(callback),
        AnalyticsComponent.UPDATE_PROGRESS.getAnalyticsValue());
  }

  @Override
  public boolean hasUnsavedChanges() {
    // Once the book is marked finished, pending edits never count as unsaved; otherwise any
    // message text or a user edit of the progress does.
    return !markedAsFinished
        && (!TextUtils.isEmpty(progressMessage.getText()) || progressEdited);
  }

  @Override
  public boolean isUnsavedChangesConfirmed() {
    return unsaveConfirmed;
  }

  /** @param unsaveConfirmed Sets the confirmation status on 'unsaved changes pending'. */
  @Override
  public void setUnsavedChangesConfirm(boolean unsaveConfirmed) {
    this.unsaveConfirmed = unsaveConfirmed;
  }
}
