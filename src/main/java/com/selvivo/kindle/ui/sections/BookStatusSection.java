/*
 * Shows one row on a book page with the want-to-read and rating widget and, for books on the
 * currently-reading shelf, reading progress. createDataLoadingTask sends a batch that always asks
 * for the book. It adds the latest progress update when a profile exists and the library entry
 * when the account is connected. Its handler stores the results in fields and then either reports
 * the section loaded or redraws row 0. Two broadcast receivers, registered on attach and
 * unregistered on detach, keep the row current: a shelf change reruns the batch, and a progress
 * change overwrites the progress fields from the intent and redraws. The adapter binds only from
 * these fields.
 */
package com.selvivo.kindle.ui.sections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProgressUpdate;
import com.amazon.kindle.grok.ProgressUpdates;
import com.amazon.kindle.restricted.webservices.grok.GetBookProgressUpdatesRequest;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;
import com.selvivo.kca.BaseTask;
import com.selvivo.kca.BatchTask;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.platform.TaskService;
import com.selvivo.kindle.ui.fragments.BookProgressFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows Want to Read button, Rate widget and Reading progress
 */
public class BookStatusSection extends Section<BookStatusSection.Adapter> {
  private static final Log LOG = new Log(BookStatusSection.class.getSimpleName());

  /**
   * Package-private so BookStatusSection_MembersInjector can assign them; they are filled by the
   * inject call in onCreate.
   */
  ICurrentProfileProvider currentProfileProvider;
  AnalyticsReporter analyticsReporter;

  /**
   * Built only after a successful load; binding reads the owner library book from it to choose the
   * shelf, rating and progress UI.
   */
  private BookStateContainer bookContainer;
  private BookStatusSection.Adapter adapter = new BookStatusSection.Adapter();
  private Book book;
  private LibraryBook libraryBook;
  private BroadcastReceiver updateWtrShelfReceiver;
  private BroadcastReceiver updateReadingProgressReceiver;

  /**
   * Latest progress, either from the batch or from a progress broadcast; a position of -1 with a
   * null type means no progress to show.
   */
  private String progressType;
  private int progressPosition;
  private int currentRating = -1;
  private String currentShelf = "unshelved";

  /**
   * Build an instance of this section
   */
  public static BookStatusSection newInstance(String bookId, String refToken, String bookUri) {
    Bundle bundle = new Bundle();
    bundle.putString("book_id", bookId);
    bundle.putString("ref_token", refToken);
    bundle.putString("book_uri", bookUri);

    BookStatusSection bookStatusSection = new BookStatusSection();
    bookStatusSection.setArguments(bundle);
    return bookStatusSection;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Paired with unregisterReceivers in onDetach, so broadcasts reach the section only while it
    // is attached.
    registerReceivers();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    unregisterReceivers();
  }

  @Override
  protected void startDataLoad(SectionTaskService kcaService) {
    // true marks the initial load, so the handler reports through onSectionDataLoaded instead of
    // only redrawing the row.
    kcaService.execute(createDataLoadingTask(true));
  }

  /**
   * Shared by the initial load and by the shelf receiver's reload; isFirstTime decides how the
   * result is announced.
   */
  private BatchTask createDataLoadingTask(final boolean isFirstTime) {
    final String bookId = getArguments().getString("book_id");
    final String slsrc = getClass().getSimpleName();
    // Book to display
    final GetBookRequest getBookRequest = new GetBookRequest(bookId, true);
    getBookRequest.setSectionName(slsrc);
    // User overlay
    final GetLibraryBookRequest getLibraryBookRequest = new GetLibraryBookRequest(
        currentProfileProvider.getGoodreadsUserId(), bookId);
    getLibraryBookRequest.setSectionName(slsrc);

    List requests = new ArrayList<>();
    requests.add(getBookRequest);

    // Latest reading progress update, only when a user profile is available
    GetBookProgressUpdatesRequest getBookProgressUpdatesRequest = null;
    Profile profile = currentProfileProvider.getUserProfile();
    if (profile != null) {
      getBookProgressUpdatesRequest  = new GetBookProgressUpdatesRequest(
          profile.getType(), profile.getId(), bookId, 1, null);
      getBookProgressUpdatesRequest.setSectionName(slsrc);
      requests.add(getBookProgressUpdatesRequest);
    }

    if ( currentProfileProvider.isGoodreadsConnected()) {
      requests.add(getLibraryBookRequest);
    }

    // Final copy so the anonymous task can capture it; it stays null when no profile was
    // available.
    final GetBookProgressUpdatesRequest getUpdatesRequest = getBookProgressUpdatesRequest;
    return new BatchTask(requests) {
      @Override
      public BaseTask.TaskChainResult onResponse(Map responses, boolean isLast) {
        // With no activity there is nothing to draw into, so the load is reported as failed and
        // the responses are ignored.
        if (getActivity() == null) {
          onSectionDataLoaded(false);
          return null;
        }

        // Even if the sub requests fail, we should still be able display
        // our data, so only bail from failure to fetch main resource.
        final KcaResponse getBookResponse = (KcaResponse) responses.get(getBookRequest);
        book = (Book) getBookResponse.getGrokResource();
        // The library request is only in the batch when Goodreads was connected as it was built.
        // A missing entry means there is no library book.
        final KcaResponse libraryBookResponse =
            (KcaResponse) responses.get(getLibraryBookRequest);
        libraryBook = (libraryBookResponse != null)
            ? (LibraryBook) libraryBookResponse.getGrokResource()
            : null;

        // Only a missing book fails the section; the log carries the HTTP status code and status
        // string of the book response.
        if (book == null) {
          String statusMsg =
              String.format("Could not fetch book: %s %s",
                  getBookResponse.getHttpStatusCode(),
                  getBookResponse.getHttpStatusString());
          LOG.w(DataClassification.NONE, false, statusMsg);
          onSectionDataLoaded(false);
        } else {
          bookContainer = new BookStateContainer(book, libraryBook, null,
              getArguments().getString("ref_token"));
          // Rating and shelf keep their initial -1 and "unshelved" unless a library book arrived.
          if (libraryBook != null) {
            currentRating = libraryBook.getStarRating();
            currentShelf = libraryBook.getShelfName();
          }

          final KcaResponse progressResponse = (KcaResponse) responses.get(getUpdatesRequest);
          ProgressUpdates progressUpdates =
              progressResponse != null ?  (ProgressUpdates)progressResponse.getGrokResource()
                  : null;
          List<ProgressUpdate> progressUpdateList =
              progressUpdates != null ? progressUpdates.getProgressUpdates() : null;
          // Each missing level (no response, no resource, null or empty list) leaves
          // progressUpdate null.
          ProgressUpdate progressUpdate =
              ((progressUpdateList != null) && (progressUpdateList.size() > 0))
                  ? progressUpdateList.get(0) : null;
          if (progressUpdate != null) {
            progressPosition = progressUpdate.getCurrentPosition();
            progressType = progressUpdate.getPositionType();
          } else {
            // Clearing here stops a reload from leaving stale progress when the latest response
            // has none.
            progressPosition = -1;
            progressType = null;
          }

          // A reload from the shelf receiver only redraws the single row at index 0.
          if (isFirstTime) {
            onSectionDataLoaded(true);
          } else {
            adapter.notifyItemChanged(0);
          }
        }
        return null;
      }
    };
  }

  private BroadcastReceiver createUpdateWtrShelfReceiver() {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Handle check: if the book displayed in current detail page is same as the shelved book
        if (book == null || !book.getURI().equals(intent.getStringExtra("book_uri"))) {
          return;
        }

        // A fresh TaskService runs each reload; its exception handler only logs, so a failed
        // reload leaves the current display in place.
        new TaskService(getBaseKcaService(), getActivity(), true,
                        getSectionListFragment().getAnalyticsPageName()) {
          @Override
          public void execute(BatchTask task) {
            super.execute(task);
          }

          @Override
          protected void defaultHandleException(Exception e, BaseTask task) {
            LOG.e(DataClassification.NONE, false, "Failed to fetch updated shelf status after " +
                "broadcast");
          }
        }.execute(createDataLoadingTask(false));
      }
    };
  }

  private BroadcastReceiver createUpdateReadingProgressReceiver() {
    return new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Matches against the book_uri argument rather than the loaded book, so it works even
        // before the load finishes.
        if (!getArguments().getString("book_uri").equals(intent.getStringExtra("book_uri"))) {
          return;
        }

        Bundle extras = intent.getExtras();
        // Without extras the position becomes -1, which hides progress; any type other than
        // "Page", including the "wut" default, makes binding read the position as a percentage.
        progressPosition = extras.getInt("progress_position", -1);
        progressType = extras.getString("progress_type", "wut");

        adapter.notifyDataSetChanged();
      }
    };
  }

  /**
   * A new pair of receivers is created on every attach, replacing the ones nulled on detach.
   */
  private void registerReceivers() {
    updateReadingProgressReceiver = createUpdateReadingProgressReceiver();
    BroadcastUtils.registerBroadcastReceiver(getActivity(),
        new IntentFilter("com.selvivo.kindle.update_reading_progress"), updateReadingProgressReceiver);

    updateWtrShelfReceiver = createUpdateWtrShelfReceiver();
    BroadcastUtils.registerBroadcastReceiver(getActivity(),
        new IntentFilter("com.selvivo.kindle.update_wtr_shelf"), updateWtrShelfReceiver);
  }

  private void unregisterReceivers() {
    BroadcastUtils.unregisterBroadcastReceiver(getActivity(), updateReadingProgressReceiver);
    updateReadingProgressReceiver = null;

    BroadcastUtils.unregisterBroadcastReceiver(getActivity(), updateWtrShelfReceiver);
    updateWtrShelfReceiver = null;
  }

  @Override
  public BookStatusSection.Adapter getAdapter() {
    return adapter;
  }

  /**
   * Always holds exactly one row, bound from the section's fields.
   */
  public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    @Override
    public int getItemCount() {
      return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because onCreateViewHolder only ever creates BookStatusSectionViewHolder.
      onBindViewHolder((BookStatusSectionViewHolder) holder, position);
    }

    @Override
    public BookStatusSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(parent.getContext())
                           .inflate(R.layout.bookpage_status, parent, false);
      return new BookStatusSectionViewHolder(itemView);
    }

    public void onBindViewHolder(BookStatusSectionViewHolder holder, final int position) {
      final String userId = currentProfileProvider.getAmazonUserId();
      final String grokUserId = currentProfileProvider.getGoodreadsUserId();

      WtrAndRatingWidget wtrAndRatingWidget = holder.wtrAndRatingWidget;
      wtrAndRatingWidget.setFieldsForApi(getActionService(), analyticsReporter, userId, grokUserId,
          book, libraryBook, bookContainer, getSectionListFragment().getAnalyticsPageName());
      LibraryBook ownerLibraryBook = bookContainer.getOwnerLibraryBook();
      // Shelf and rating come from the owner library book; the rating falls back to 0 when there
      // is none.
      wtrAndRatingWidget.updateWidget(ShelfUtils.getShelfName(ownerLibraryBook),
          ownerLibraryBook != null ? ownerLibraryBook.getStarRating() : 0);

      final ProgressBar progressBar = holder.progressBar;
      final TextView progressPercent = holder.progressPercent;
      final View updateProgressButton = holder.updateProgressButton;

      final TextView onPageProgressUpdate = holder.onPageProgressUpdate;

      final String shelfName = ownerLibraryBook != null ? ownerLibraryBook.getShelfName()
                                   : null;
      // The comparison ignores case; any other shelf, or none, hides both the update button and
      // the progress.
      if (shelfName != null && "currently-reading".equalsIgnoreCase(shelfName)) {
        updateProgressButton.setVisibility(View.VISIBLE);

        // A position of 0 or the -1 default hides the progress container but keeps the update
        // button.
        if (progressPosition > 0) {
          // For a "Page" type the page count is the book's page total; for any other type the
          // position is already out of 100.
          final int pageCount = "Page".equalsIgnoreCase(progressType) ? book.getNumPages() : 100;
          // A book reporting 0 pages makes a percentage impossible, so only the page number is
          // shown, for example "on page 57".
          if (pageCount == 0) {
            // can't calculate percent progress, just display page number.
            onPageProgressUpdate.setText(getString(R.string.on_page_number, progressPosition));
            onPageProgressUpdate.setVisibility(View.VISIBLE);
            holder.progressContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            progressPercent.setVisibility(View.GONE);
          } else {
            // Integer division truncates: page 150 of 300 gives 50, and page 1 of 3 gives 33.
            final int progressPercentValue = progressPosition * 100 / pageCount;
            holder.progressContainer.setVisibility(View.VISIBLE);
            onPageProgressUpdate.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressPercent.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(progressPercentValue);
            progressPercent.setText(
                getString(R.string.progress_percent, String.valueOf(progressPercentValue)));
          }
        } else {
          holder.progressContainer.setVisibility(View.GONE);
        }

        // The activity must implement NavigationListener, or the cast throws ClassCastException on
        // click.
        updateProgressButton.setOnClickListener((v) -> {
          NavigationListener navigationListener = (NavigationListener) getActivity();
          String bookUri = book.getURI();
          // The id passed on is derived from the book's web URL, not taken from the book_id
          // argument.
          String bookId = StringUtils.getBookId(book.getWebURL());

          navigationListener.navigateToOverlayWithAnimation(
              BookProgressFragment.newInstance(
                  bookId, bookUri, true, getSectionListFragment().getAnalyticsPageName()));
        });
      } else {
        updateProgressButton.setVisibility(View.GONE);
        holder.progressContainer.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Looks up each child view once, when the row is created, so binding does no view searches.
   */
  private class BookStatusSectionViewHolder extends RecyclerView.ViewHolder {
    private WtrAndRatingWidget wtrAndRatingWidget;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private TextView progressPercent;
    private Button updateProgressButton;
    private TextView onPageProgressUpdate;

    public BookStatusSectionViewHolder(View itemView) {
      super(itemView);
      wtrAndRatingWidget = (WtrAndRatingWidget) UiUtils.findViewById(itemView,
          R.id.read_status_wrapper);
      progressContainer = (LinearLayout) UiUtils.findViewById(itemView, R.id.progress_container);
      progressBar = (ProgressBar) UiUtils.findViewById(itemView, R.id.progress_bar);
      progressPercent = (TextView) UiUtils.findViewById(itemView, R.id.progress_percent);
      updateProgressButton = (Button) UiUtils.findViewById(itemView, R.id.update_progress_button);
      onPageProgressUpdate = (TextView) UiUtils.findViewById(itemView,
          R.id.on_page_progress_update);
    }
  }
}
