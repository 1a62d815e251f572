/*
 * Pages through the user's purchases and shows them as a book list. The base list class calls
 * loadPage with a continuation token, and fetchAmazonBooks requests up to ten purchases after that
 * token. It then turns each purchase URI into a book request, loads the details through
 * BookRequestTask, and hands a Paginated page back via onLoadedData. Inside NewUserActivity, an
 * empty first page skips the step, and the next-step button stays hidden until a page loads;
 * otherwise a done footer is added. hasLoadedEmptyList lets onResume redraw the empty state.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.Library;
import com.amazon.kindle.grok.LibraryBook;
import com.amazon.kindle.restricted.webservices.grok.GetBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetLibraryBookRequest;
import com.amazon.kindle.restricted.webservices.grok.GetPurchasesRequest;
import com.selvivo.kca.KcaResponse;
import com.selvivo.kca.KcaSingleTask;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.fluidity.TrapzMetrics;
import com.selvivo.kindle.platform.LoadingKcaService;
import com.selvivo.kindle.requests.BookRequestTask;
import com.selvivo.kindle.ui.TutorialDialogManager;
import com.selvivo.kindle.ui.activity.NewUserActivity;
import com.selvivo.kindle.ui.listeners.PageHeaderListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.Paginated;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the user's Amazon purchases, one page at a time.
 */
public class ImportBookListFragment extends AbstractBookListFragment {
  /**
   * Passed to setLimit, so each request returns at most ten purchases; the Library's next-page
   * token continues after them.
   */
  private static final int PURCHASES_PER_PAGE = 10;
  /**
   * Default page name, replaced in onCreate when the "analytics-page-name" argument is present.
   */
  private String analyticsPageName = "AmazonImportBookList";
  /**
   * Set in onEmptyList and never cleared here, so after one empty load every later onResume
   * repeats the empty display and the accessibility announcement.
   */
  private boolean hasLoadedEmptyList = false;

  public static ImportBookListFragment newInstance() {
    return new ImportBookListFragment();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle args = this.getArguments();
    // Both checks keep the default when there are no arguments or the key is absent.
    if (args != null && null != args.getString("analytics-page-name")) {
      this.analyticsPageName = args.getString("analytics-page-name");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = super.onCreateView(inflater, container, savedInstanceState);

    if (!isFirstTimeUserExperience()) {
      // Add a "done" button to the bottom of the list.
      final ViewGroup footerContainer = (ViewGroup) v.findViewById(R.id.footer_container);
      final View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_empty_import_book_list,
          footerContainer, false);
      final Button doneButton = (Button) footer.findViewById(R.id.empty_book_list_done);
      doneButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Done behaves like back and returns to the previous screen.
          getActivity().onBackPressed();
        }
      });
      // Inflated with attachToRoot false so the container's layout params apply, then added
      // explicitly and made visible along with its shadow.
      footerContainer.addView(footer);
      footerContainer.setVisibility(View.VISIBLE);
      v.findViewById(R.id.footer_drop_shadow).setVisibility(View.VISIBLE);
    } else {
      // Hide the new-user next button until the books are loaded.
      ((Button)UiUtils.findViewById(getActivity(), R.id.new_user_next_step_button)).setVisibility(View.INVISIBLE);
    }
    TrapzMetrics.getInstance().getImportAmazonBooksTpz().emitOnCreateView();
    return v;
  }

  @Override
  public void onResume() {
    super.onResume();
    TrapzMetrics.getInstance().getImportAmazonBooksTpz().emitOnResume();

    // Restore the empty-list state when returning to this screen.
    if (hasLoadedEmptyList) {
      onEmptyList();
      onAnnounceAccessibilityMessage();
    }
  }


  @Override
  protected void loadPage(LoadingKcaService kcaService, String token) {
    // The token is null for the first page; onSuccess relies on that to tell the first attempt
    // from later ones.
    fetchAmazonBooks(kcaService, token);
  }

  @Override
  public BookshelfAdapter.BookListType getBookListItemType() {
    return BookshelfAdapter.BookListType.BookListTypeImportBooks;
  }

  @Override
  public void onDetach() {
    super.onDetach();

    // Show the new-user next button again when leaving this list.
    if (isFirstTimeUserExperience()) {
      makeNextButtonVisible();
    }
  }

  /**
   * Fills in the list view header.
   * @param view  created header view.
   */
  @Override
  protected void onCreateListViewHeader(View view) {
    if (getActivity() instanceof PageHeaderListener) {
      // The page header is cleared only when the activity can host one.
      clearPageHeader();
    }

    TextView tv = (TextView) view.findViewById(R.id.header_text);
    tv.setText(R.string.book_import_amazon_header_blurb);

    View divider = view.findViewById(R.id.header_view_divider);
    divider.setVisibility(View.GONE);
  }

  /**
   * If we have no data to display then let the user know that's the case.
   */
  @Override
  protected void onEmptyList() {
    // Set before anything else so onResume can restore the empty state after the user leaves and
    // returns.
    hasLoadedEmptyList = true;
    // Use the header as page header when the activity supports it.
    View hv = inflateHeaderView();
    // A fresh header view becomes the page header, so the blurb stays visible above the empty
    // message.
    if (hv != null && getActivity() instanceof PageHeaderListener) {
      setPageHeader(hv);
    }

    // Icon and message are set before the base class handles the empty list, so its empty view
    // uses them.
    setEmptyIconResourceId(R.drawable.empty_book);
    setEmptyMessageResourceId(R.string.book_list_import_empty);
    super.onEmptyList();
  }

  /**
   * Launches the WTR tutorial for the import screen.
   */
  @Override
  protected void onFirstPageLoaded() {
    super.onFirstPageLoaded();
    // Runs only after the first page, not on later pages.
    TutorialDialogManager.startWtrTutorialForImport(getActivity(), currentProfileProvider);
    TrapzMetrics.getInstance().getImportAmazonBooksTpz().emitOnResultsLoaded();
  }

  @Override
  protected int getHeaderLayoutId() {
    return R.layout.header_view;
  }

  private boolean isFirstTimeUserExperience() {
    // The hosting activity type decides between the done footer and the next button, and whether
    // an empty first page skips the step.
    return getActivity() instanceof NewUserActivity;
  }

  private void makeNextButtonVisible() {

    Button nextButton = (Button) UiUtils.findViewById(getActivity(), R.id.new_user_next_step_button);
    // Null when the activity's layout has no such button.
    if (nextButton != null) {
      nextButton.setVisibility(View.VISIBLE);
    }
  }


  private void fetchAmazonBooks(LoadingKcaService kcaService, String token) {
    final GetPurchasesRequest getPurchasesRequest =
        new GetPurchasesRequest("customer", currentProfileProvider.getAmazonUserId());
    getPurchasesRequest.setLimit(PURCHASES_PER_PAGE);
    // A null token starts from the first purchase.
    getPurchasesRequest.setStartAfter(token);
    // Each page is fetched fresh rather than from the request cache.
    getPurchasesRequest.setDoNotCache(true);
    TrapzMetrics.getInstance().getImportAmazonBooksTpz().emitNetworkStart();

    final KcaSingleTask requestTask = new KcaSingleTask(getPurchasesRequest) {
      @Override
      public void onSuccess(KcaResponse kcaResponse) {
        final Library purchaseLibrary = (Library) kcaResponse.getGrokResource();
        // A missing library and an empty one are both treated as the end of the purchases.
        if (purchaseLibrary == null || purchaseLibrary.getSize() == 0) {
          // Purchases have all been downloaded, or something bad has happened
          if (isFirstTimeUserExperience() && token == null) {
            // First attempt is empty.  Go on to the next step.
            final NewUserActivity newUserActivity = (NewUserActivity) getActivity();
            // Leaves this step entirely, so onLoadedData is not called.
            newUserActivity.skipCurrentStep();
          } else {
            // Page is empty, but not the first attempt.  We're done.
            onLoadedData(new Paginated<BookStateContainer>(Collections.emptyList(), null));
          }
        } else {
          // Purchases were returned, but we don't have any details about them, yet.
          // Get the details from Goodreads now.
          final int n = purchaseLibrary.getSize();
          // Keeps the purchase order.
          final Map<GetBookRequest, List<GetLibraryBookRequest>> bookRequests =
              new LinkedHashMap<GetBookRequest, List<GetLibraryBookRequest>>(n);

          // One book request per purchase URI; for example, ten purchases give ten keys, each
          // mapped to null.
          for (int i = 0; i < n; ++i) {
            final String bookUri = purchaseLibrary.getURIAt(i);
            final GetBookRequest bookRequest = (GetBookRequest) GrokResourceUtils.getRequest(bookUri,
                null);
            bookRequests.put(bookRequest, null);  // null -> don't load library books
          }
          // A second request on the same service; the captured purchaseLibrary supplies the page
          // token once the book details arrive.
          kcaService.execute(new BookRequestTask(bookRequests) {
            @Override
            public void onBooksLoaded(Map<Book, List<LibraryBook>> bookMap) {
              TrapzMetrics.getInstance().getImportAmazonBooksTpz().emitNetworkEnd();
              ArrayList<BookStateContainer> newBooks = new ArrayList<BookStateContainer>();

              for (Book book : bookMap.keySet()) {
                // Only the book is known here; the other state fields stay null.
                newBooks.add(new BookStateContainer(book, null, null, null));
              }

              setPageTitle(getString(R.string.amazon_add_books));
              // In the new-user flow this reveals the button hidden in onCreateView.
              makeNextButtonVisible();
              // The token comes from the purchase response, not from the book responses, so the
              // next loadPage continues after this page's purchases.
              onLoadedData(new Paginated<BookStateContainer>(newBooks, purchaseLibrary.getNextPageToken()));
            }
          });
        }
      }
    };
    // A 404 response is treated as an empty library, not an error.
    requestTask.setAdditionalSuccessfulCodes(new Integer[]{404});
    kcaService.execute(requestTask);
  }

  @Override
  public String getAnalyticsPageName() {
   return this.analyticsPageName;
  }
}
