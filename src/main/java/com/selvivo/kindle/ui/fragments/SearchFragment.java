/*
 * Runs a book search screen in two modes. Quick search runs while the user types, after a short
 * pause. Full search is paged and starts from the keyboard action key or from the footer under the
 * quick results. Each text change schedules a timer whose task posts to a Handler, which runs
 * performQuickSearch on the Handler's thread. Both modes set searchQuery and pageState and then
 * call startDataLoad, which picks the matching task service; loadPage then builds the request. A
 * stack of query and mode entries is kept in the saved instance state so back presses can replay
 * earlier searches. A broadcast receiver updates the shelf state of full-search rows in place.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.kindle.grok.BookSearchMatch;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.SearchBookListAdapter;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.platform.LoadingTaskService;
import com.selvivo.kindle.requests.FullBookSearchTask;
import com.selvivo.kindle.requests.QuickBookSearchTask;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.listeners.BackButtonListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.statecontainers.SearchContainer;
import com.selvivo.kindle.ui.viewstatemanagers.LoadingViewStateManager;
import com.selvivo.kindle.ui.widgets.ClearableEditText;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

public class SearchFragment
    extends GoodTaskListFragment<SearchContainer>
    implements BackButtonListener {

  /** The activity that opens search on request (AddProgressUpdateSection's empty state). */
  public interface SearchFragmentHelper {
    boolean onSearch();
  }

  @javax.inject.Inject
  com.selvivo.android.util.BundleSizeReporter bundleSizeReporter;

  /**
   * Number of rows asked for per full-search page; the next-page token comes from the count
   * actually returned, not from this value.
   */
  private static final int FULL_SEARCH_RESULTS_PAGE_SIZE = 10;

  /**
   * Applied after whitespace is collapsed and trimmed, so "  a  b " becomes "a b" (length 3) and
   * searches, while "ab" clears the results instead.
   */
  private static final int MIN_SEARCH_LENGTH = 3;

  /**
   * Every qualifying change cancels the pending timer, so a quick search runs only once typing has
   * paused this long.
   */
  private static final int QUICK_SEARCH_DELAY_MILLIS = 500;

  /**
   * One back-navigation entry: the query as typed (not preprocessed) and the mode that ran it. It
   * is Serializable so the whole stack fits in the saved-instance Bundle.
   */
  private static class SearchHistory implements Serializable {
    public final String query;

    public final State state;

    public SearchHistory(String query, State state) {
      this.query = query;
      this.state = state;
    }
  }

  private enum State {
    QUICK_SEARCH,
    FULL_SEARCH;
  }

  private SearchBookListAdapter adapter;

  /**
   * Maps book URI to the shelf state of full-search rows. It is filled as full-search pages arrive
   * and set to null by resetDataState, so broadcasts only reach rows currently shown.
   */
  private Map<String, BookStateContainer> bookStateContainerByUri;

  private LoadingTaskService fullSearchTaskService;

  private LoadingViewStateManager fullSearchViewStateManager;

  /**
   * Total matches reported by the latest full-search page; it ends paging and supplies the header
   * count.
   */
  private long numFullResults;

  /**
   * Null until the first onResume or history replay sets a mode; it selects the task service, the
   * adapter mode and the paging behaviour.
   */
  private State pageState;

  /**
   * Timer tasks run on the timer's own background thread, so they send an empty message here to
   * get performQuickSearch onto the thread that created this Handler in onCreate.
   */
  private Handler quickSearchHandler;

  private LoadingTaskService quickSearchTaskService;

  /**
   * Pending quick-search delay; replaced on each qualifying change and stopped by
   * cancelQuickSearch.
   */
  private Timer quickSearchTimer;

  private LoadingViewStateManager quickSearchViewStateManager;

  private ClearableEditText searchField;

  /**
   * Back history; pushHistoryStack replaces a quick-search entry on top, so at most one quick
   * entry sits at the top at any time.
   */
  private Stack<SearchHistory> searchHistoryStack;

  /**
   * Preprocessed text of the current search. When it is the empty string, loadPage returns an
   * empty page without sending a request.
   */
  private String searchQuery;

  private BroadcastReceiver updateWtrShelfReceiver;

  private View veil;

  private View.OnTouchListener veilTouchListener;

  public SearchFragment() {
    super(false);

    setInFragmentCaching(true);
    setPullToRefreshEnabled(false);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Two managers so quick-search progress appears only as the field's spinner, while full search
    // uses the page spinner and notice area wired in onCreateView.
    quickSearchViewStateManager = new LoadingViewStateManager(activity);
    fullSearchViewStateManager = new LoadingViewStateManager(activity);

    quickSearchTaskService = makeLoadingTaskService(quickSearchViewStateManager);
    fullSearchTaskService = makeLoadingTaskService(fullSearchViewStateManager);

    // The intent names a book URI. If that book is among the mapped full-search rows, its shelf
    // name, checkmark and rating are overwritten and the list redrawn. Missing int extras default
    // to 0.
    updateWtrShelfReceiver = new BroadcastReceiver() {

      @Override
      public void onReceive(Context context, Intent intent) {
        String bookUri = intent.getStringExtra("bookUri");
        if (bookStateContainerByUri != null) {
          BookStateContainer bookStateContainer = bookStateContainerByUri.get(bookUri);
          if (bookStateContainer != null) {
            int shelfNameId = intent.getIntExtra("shelfnameId", 0);
            int checkmarkId = intent.getIntExtra("checkmarkId", 0);
            int ratings = intent.getIntExtra("currUserRating", 0);
            bookStateContainer.setShelfNameId(shelfNameId);
            bookStateContainer.setCheckmarkId(checkmarkId);
            bookStateContainer.setUserRating(ratings);
            if (adapter != null) {
              adapter.notifyDataSetChanged();
            }
          }
        }
      }
    };
    // Registered here and unregistered in onDetach, so the receiver is active from attach to
    // detach.
    BroadcastUtils.registerBroadcastReceiver(
        getActivity(), "com.selvivo.kindle.update_wtr_shelf", updateWtrShelfReceiver);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    BroadcastUtils.unregisterBroadcastReceiver(
        getActivity().getApplicationContext(), updateWtrShelfReceiver);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("search_history_stack", searchHistoryStack);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Reads the field text when the message arrives, not when the timer was scheduled, so only the
    // latest text is searched.
    quickSearchHandler =
        new Handler() {

          @Override
          public void handleMessage(Message msg) {
            performQuickSearch(searchField.getText().toString(), false);
          }
        };

    // Restored entries are appended to a fresh stack in their saved bottom-to-top order.
    searchHistoryStack = new Stack<SearchHistory>();
    if (savedInstanceState != null) {
      searchHistoryStack.addAll(
          (Collection<SearchHistory>) savedInstanceState.getSerializable("search_history_stack"));
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    pageLayout = inflater.inflate(R.layout.search_page, container, false);

    veil = pageLayout.findViewById(R.id.veil);
    // Touching the see-through veil acts as a back press. The listener removes itself first so
    // that one touch causes only one back press.
    veilTouchListener =
        new View.OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            veil.setOnTouchListener(null);
            getActivity().onBackPressed();
            return true;
          }
        };
    setVeilTransparent();

    searchField = (ClearableEditText) UiUtils.findViewById(pageLayout, R.id.search_field);
    searchField.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {

          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean handled = false;
            // IME_MASK_ACTION keeps only the action bits. Any action such as search, go or done
            // starts a full search, while IME_ACTION_UNSPECIFIED (0) is ignored.
            if ((actionId & EditorInfo.IME_MASK_ACTION) > 0) {
              performSearch(searchField.getText().toString(), false);
              handled = true;
            }

            return handled;
          }
        });

    searchField.addTextChangedListener(
        new TextWatcher() {

          @Override
          public void afterTextChanged(Editable s) {
            // Whitespace-only edits do not restart the search: with searchQuery "abc", typing "abc
            // " preprocesses back to "abc" and nothing is scheduled.
            String preprocessedText = preprocess(s.toString());
            if (preprocessedText.length() >= MIN_SEARCH_LENGTH) {
              if (!preprocessedText.equals(searchQuery)) {
                cancelQuickSearch();
                quickSearchTimer = new Timer();
                quickSearchTimer.schedule(
                    new TimerTask() {

                      @Override
                      public void run() {
                        quickSearchHandler.sendEmptyMessage(0);
                      }
                    },
                    QUICK_SEARCH_DELAY_MILLIS);
              }
            } else {
              // Below the minimum length everything clears: the query is emptied, any pending
              // search cancelled, rows dropped, and the veil made see-through again so a touch
              // goes back.
              searchQuery = "";
              cancelQuickSearch();
              resetDataState();
              setVeilTransparent();
            }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing!
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Do nothing!
          }
        });

    // Quick-search states only toggle the field spinner. A notice also drops the rows and makes
    // the veil opaque, so touches no longer trigger back.
    quickSearchViewStateManager.addClient(
        new LoadingViewStateManager.LoadingViewStateListener() {

          @Override
          public void onEmpty() {
            searchField.hideSpinner();
          }

          @Override
          public void onLoading() {
            searchField.showSpinner();
          }

          @Override
          public void onNotice() {
            searchField.hideSpinner();
            resetDataState();
            setVeilOpaque();
          }

          @Override
          public void onPageLoaded() {
            searchField.hideSpinner();
          }
        });
    quickSearchViewStateManager.setNoticeViewGroup(UiUtils.findViewById(pageLayout, R.id.page_notice));

    // Both managers share one notice area, but only full search drives the page-level loading
    // spinner.
    fullSearchViewStateManager.setNoticeViewGroup(UiUtils.findViewById(pageLayout, R.id.page_notice));
    fullSearchViewStateManager.setLoadingProgressView(UiUtils.findViewById(pageLayout, R.id.loading_spinner));

    setEmptyIconResourceId(0);

    return pageLayout;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    adapter = null;
  }

  @Override
  public void onResume() {
    super.onResume();
    ((MainActivity) getActivity()).hideDropShadow();

    // On the first resume with no history to replay, the field is refilled with the query saved in
    // onPause. setText fires the text watcher, which may schedule a quick search for that text.
    if (pageState == null && !popSearchHistoryStack(false)) {
      String query =
          getActivity()
              .getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE)
              .getString("last_search_query", "");
      searchField.setText(query);
      setPageState(State.QUICK_SEARCH);
    }
    // The keyboard is shown only in quick mode; full mode hides it in setPageState.
    if (pageState == State.QUICK_SEARCH) {
      UiUtils.showKeyboard(getActivity(), searchField);
    }
  }

  @Override
  protected void resetDataState() {
    super.resetDataState();
    // Clearing the map keeps shelf broadcasts from touching rows that were just dropped.
    bookStateContainerByUri = null;
  }

  @Override
  protected ArrayAdapter<SearchContainer> getAdapter() {
    // The adapter is built lazily and kept until onDestroyView nulls it. Its full-search flag is
    // refreshed on every call so rows render for the current mode.
    if (adapter == null) {
      adapter =
          new SearchBookListAdapter(
              getActivity(), actionKcaService, imageDownloader, currentProfileProvider, getListView());
    }
    adapter.setFullSearch(pageState == State.FULL_SEARCH);
    return adapter;
  }

  @Override
  protected void startDataLoad(LoadingKcaService pageKcaService) {
    // The service passed in is ignored; the current mode decides which task service runs the load.
    if (pageState == State.QUICK_SEARCH) {
      super.startDataLoad(quickSearchTaskService);
    } else {
      super.startDataLoad(fullSearchTaskService);
    }
  }

  @Override
  protected void doDisplayData(Paginated<SearchContainer> loadedData) {
    setVeilOpaque();
    super.doDisplayData(loadedData);
  }

  @Override
  protected void loadPage(LoadingTaskService taskService, String startAfter) {
    // An empty query gives an empty page with a null token and sends no request.
    if (searchQuery.isEmpty()) {
      onLoadedData(
          new Paginated<SearchContainer>(new ArrayList<SearchContainer>(), null));
    } else if (pageState == State.QUICK_SEARCH) {
      // A quick search is a single page: its size comes from an integer resource and it returns a
      // null token. resetDataState runs before onLoadedData so the new rows replace the old ones
      // instead of being appended.
      QuickBookSearchTask quickBookSearchTask =
          new QuickBookSearchTask(
              searchQuery,
              getResources().getInteger(R.integer.quick_search_results),
              startAfter == null || startAfter.isEmpty() ? 0 : Integer.parseInt(startAfter)) {

            @Override
            public void onChainSuccess(List<BookSearchMatch> books) {
              List<SearchContainer> bookContainers = new ArrayList<SearchContainer>(books.size());
              for (BookSearchMatch bookSearchMatch : books) {
                bookContainers.add(new SearchContainer(bookSearchMatch));
              }
              resetDataState();
              onLoadedData(new Paginated<SearchContainer>(bookContainers, null));
            }
          };
      taskService.execute(quickBookSearchTask);
    } else {
      FullBookSearchTask fullBookSearchTask =
          new FullBookSearchTask(
              currentProfileProvider.getGoodreadsUserUri(),
              searchQuery,
              FULL_SEARCH_RESULTS_PAGE_SIZE,
              startAfter == null || startAfter.isEmpty() ? 0 : Integer.parseInt(startAfter)) {

            @Override
            public void onChainSuccess(FullBookSearchTaskResult result) {
              // Stored before onLoadedData so the header built in onFirstPageLoaded can show the
              // total.
              numFullResults = result.numTotalResults;
              List<SearchContainer> bookContainers =
                  new ArrayList<SearchContainer>(result.books.size());
              for (FullSearchBookResult bookResult : result.books) {
                BookStateContainer newBook =
                    new BookStateContainer(
                        bookResult.book, bookResult.libraryBook, null, bookResult.refToken);
                bookContainers.add(new SearchContainer(newBook));
              }

              // Integer.parseInt(null) and non-numeric text both throw NumberFormatException, so
              // the first page (no token) starts counting from 0.
              int startAfterIndex = 0;
              try {
                startAfterIndex = Integer.parseInt(startAfter);
              } catch (NumberFormatException e) {
                // do nothing, default 0 value
              }
              // Example: token "10", 10 books returned, 35 total gives next token "20"; at 30 + 5
              // = 35 the sum equals the total, the token is null and paging stops.
              long nextStartIndex = startAfterIndex + result.books.size();
              String nextIndexToken = null;
              if (!result.books.isEmpty() && nextStartIndex < numFullResults) {
                nextIndexToken = Long.toString(nextStartIndex);
              }
              onLoadedData(new Paginated<SearchContainer>(bookContainers, nextIndexToken));
              // Created lazily; it gathers entries across pages until resetDataState sets it back
              // to null.
              if (bookStateContainerByUri == null) {
                bookStateContainerByUri = new HashMap<String, BookStateContainer>();
              }
              for (SearchContainer searchContainer : bookContainers) {
                bookStateContainerByUri.put(
                    searchContainer.getBookStateContainer().getBook().getURI(),
                    searchContainer.getBookStateContainer());
              }
            }
          };
      taskService.execute(fullBookSearchTask);
    }
  }

  @Override
  protected void onFirstPageLoaded() {
    // Full search adds a header with the total count, cast to int for the format. Quick search
    // instead adds a footer that starts a full search for the field's current text when tapped.
    if (pageState == State.FULL_SEARCH) {
      View header =
          View.inflate(getActivity(), R.layout.search_results_header, null);
      String message =
          String.format(
              getResources()
                  .getString(R.string.search_results_number_for_search_term),
              (int) numFullResults,
              searchQuery);
      UiUtils.setText(header, R.id.results_message, message);
      super.getListView().addHeaderView(header);
    } else {
      View footer =
          View.inflate(
              getActivity(), R.layout.quick_search_results_footer, null);
      String message =
          String.format(
              getResources().getString(
                  R.string.search_more_results_for_search_term),
              searchQuery);
      UiUtils.setText(footer, R.id.quick_results_footer, message);
      footer.setOnClickListener(
          new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              performSearch(searchField.getText().toString(), false);
            }
          });
      super.getListView().addFooterView(footer);
    }
  }

  @Override
  public void onEmptyList() {
    super.onEmptyList();
    // Reuses the result-count string with 0 so the empty state reads like a normal result count.
    String emptyMessage =
        String.format(
            getResources().getString(R.string.search_results_number_for_search_term),
            0,
            searchQuery);
    UiUtils.setTextAndVisibility(pageLayout, R.id.empty_state_text, emptyMessage);
  }

  @Override
  public void onPause() {
    // Stops any pending quick search first. The raw field text is then saved for onResume; commit
    // writes synchronously.
    cancelQuickSearch();
    SharedPreferences.Editor editor =
        getActivity()
            .getSharedPreferences("com.selvivo.kindle.preferences", Context.MODE_PRIVATE)
            .edit();
    editor.putString("last_search_query", searchField.getText().toString());
    editor.commit();
    ((MainActivity) getActivity()).showDropShadow();
    UiUtils.hideKeyboard(getActivity());
    super.onPause();
  }

  @Override
  public boolean isGoodreadsUserRequired() {
    return false;
  }

  @Override
  public boolean onBackButtonPressed() {
    // Returns false when there are fewer than two entries, so the host handles back itself.
    return popSearchHistoryStack(/* ignoreTopEntry= */ true);
  }

  /**
   * With ignoreTopEntry the current entry is dropped and the one beneath it replayed; without it,
   * the top entry is replayed, as on resume. The replayed entry is popped because
   * performQuickSearch and performSearch push it again. Example: [Q "har", F "harry"] on back
   * becomes [Q "har"], showing quick results for "har".
   */
  private boolean popSearchHistoryStack(boolean ignoreTopEntry) {
    boolean popped = true;
    if (searchHistoryStack != null
        && !searchHistoryStack.isEmpty()
        && (!ignoreTopEntry || searchHistoryStack.size() > 1)) {
      if (ignoreTopEntry) {
        searchHistoryStack.pop();
      }

      SearchHistory searchHistory = searchHistoryStack.pop();
      if (searchHistory.state == State.QUICK_SEARCH) {
        performQuickSearch(searchHistory.query, true);
      } else {
        performSearch(searchHistory.query, true);
      }
    } else {
      popped = false;
    }
    return popped;
  }

  private void performQuickSearch(String query, boolean setText) {
    // searchQuery is set before setText, so the text watcher sees an unchanged query and does not
    // schedule a second search for the same text.
    searchQuery = preprocess(query);

    if (setText) {
      searchField.setText(query);
      // Moves the cursor to the end of the restored text.
      searchField.setSelection(searchField.getText().length());
    }

    stopTasks();
    setPageState(State.QUICK_SEARCH);
    pushHistoryStack(new SearchHistory(query, pageState));

    startDataLoad(pageKcaService);
  }

  private void performSearch(String query, boolean setText) {
    searchQuery = preprocess(query);
    // Resetting first makes the new results replace the rows of the previous search.
    resetDataState();

    if (setText) {
      searchField.setText(query);
    }
    searchField.clearFocus();

    stopTasks();
    setPageState(State.FULL_SEARCH);
    startDataLoad(pageKcaService);
    // Pushed after the load starts; a quick-search entry on top is replaced, not kept.
    pushHistoryStack(new SearchHistory(query, pageState));
  }

  private void pushHistoryStack(SearchHistory searchHistory) {
    // Quick-search entries are transient: [F "a", Q "ab"] plus Q "abc" gives [F "a", Q "abc"],
    // while full-search entries always accumulate.
    if (searchHistoryStack.size() > 0 && searchHistoryStack.peek().state == State.QUICK_SEARCH) {
      searchHistoryStack.pop();
    }
    searchHistoryStack.push(searchHistory);
  }

  private String preprocess(String query) {
    // Collapses each run of whitespace to one space and trims the ends: "  harry   potter "
    // becomes "harry potter".
    return query.replaceAll("\\s+", " ").trim();
  }

  private void setPageState(State state) {
    pageState = state;

    // Quick mode turns off setAutoLoadSecondPage. Full mode hides the keyboard, stops any pending
    // quick search and turns setAutoLoadSecondPage on.
    switch (state) {
      case QUICK_SEARCH:
        setAutoLoadSecondPage(false);
        break;
      case FULL_SEARCH:
        UiUtils.hideKeyboard(getActivity());
        cancelQuickSearch();
        setAutoLoadSecondPage(true);
        break;
    }
  }

  /**
   * The see-through veil acts as back on touch; the opaque white veil, set once results show,
   * ignores touches.
   */
  private void setVeilTransparent() {
    veil.setBackgroundResource(R.color.search_veil);
    veil.setOnTouchListener(veilTouchListener);
  }

  private void setVeilOpaque() {
    veil.setBackgroundResource(R.color.white);
    veil.setOnTouchListener(null);
  }

  /**
   * cancel stops the timer so its task never posts, and purge drops it from the queue. Quick tasks
   * already in flight are cancelled too, and the spinner is hidden.
   */
  private void cancelQuickSearch() {
    if (quickSearchTimer != null) {
      quickSearchTimer.cancel();
      quickSearchTimer.purge();
    }
    quickSearchTaskService.cancelAll();
    searchField.hideSpinner();
  }

  @Override
  public String getAnalyticsPageName() {
    return "NewSearch";
  }
}
