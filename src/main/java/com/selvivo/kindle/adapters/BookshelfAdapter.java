/*
 * Binds BookStateContainer items to book cells, using a grid tile when the parent is a GridView and
 * a list row otherwise (a ListView, or the RecyclerView of a section); a BannerAdUnit item becomes
 * a banner ad row placed in the given scope. Each bind fills title, authors and cover, then wires
 * the want-to-read and rating widget from the container's shelf and rating state. Rating stats
 * and shelf labels are added according to the BookListType fixed at construction. Book taps are
 * forwarded to the list's context if it implements ResourceOnClickListener, and shelf taps if it
 * implements BooksPageListener; otherwise those taps do nothing.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import kotlinx.coroutines.CoroutineScope;

import java.lang.ref.WeakReference;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.LibraryBook;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.model.BannerAdSupport;
import com.selvivo.kindle.platform.ActionTaskService;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.WtrAndRatingWidget;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.AdResultListener;
import com.selvivo.kindle.utils.AdUtilsKt;
import com.selvivo.kindle.utils.ShelfUtils;
import com.selvivo.kindle.utils.StringUtils;
import com.selvivo.kindle.utils.ad.BannerAdUnit;

public class BookshelfAdapter<S extends CoroutineScope> extends ArrayAdapter<Object> {
  /**
   * Chooses the optional parts of a cell. Import lists show only title, authors and cover; own
   * shelves add rating stats; another person's list adds rating stats plus the shelf each book
   * sits on.
   */
  public enum BookListType {
    BookListTypeImportBooks,
    BookListTypeMyShelves,
    BookListTypeThirdPerson,
    AUTHOR_BOOKS,
    MY_SHELVES,
    THIRD_PERSON,
    RELATED_BOOKS
  };

  private final S scope;
  private final ActionTaskService actionService;
  private final AnalyticsReporter analyticsReporter;
  private final String analyticsPageName;
  /** Null when the list shows no ads. */
  private final BannerAdSupport bannerAdSupport;
  /** The list's own context, taken from the parent of the last view made. */
  private Context context;
  private final ImageDownloader imageDownloader;
  private final ICurrentProfileProvider currentProfileProvider;
  private BookListType bookListType;
  /**
   * When non-null, populateThirdPersonShelfInfo hides the shelf label for every book.
   */
  private String currentShelf;
  /**
   * Profile whose books are listed; used as the target when a shelf label is tapped.
   */
  private final String profileUri;
  private final String currentProfileId;

  public BookshelfAdapter(S scope, ActionTaskService actionService,
      AnalyticsReporter analyticsReporter, ImageDownloader imageDownloader,
      BookListType bookListType,
      final String profileUri,
      ICurrentProfileProvider currentProfileProvider,
      String currentShelf,
      String analyticsPageName,
      BannerAdSupport bannerAdSupport) {
    super(MyApplication.getInstance(), R.layout.list_item_book, 0);

    this.scope = scope;
    this.actionService = actionService;
    this.analyticsReporter = analyticsReporter;
    this.analyticsPageName = analyticsPageName;
    this.bannerAdSupport = bannerAdSupport;
    this.imageDownloader = imageDownloader;
    this.bookListType = bookListType;
    this.profileUri = profileUri;
    this.currentProfileProvider = currentProfileProvider;
    this.currentShelf = currentShelf;

    // Read once here, so a later profile change is not seen by this adapter's binds.
    this.currentProfileId = currentProfileProvider.getGoodreadsUserId();
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    return getItem(position) instanceof BannerAdUnit ? 1 : 0;
  }

  /**
   * The GridView-or-list test only matters when a view is inflated. A recycled view keeps the
   * layout it was built with.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    context = parent.getContext();
    if (getItem(position) instanceof BannerAdUnit) {
      BannerAdUnit adUnit = (BannerAdUnit) getItem(position);
      return convertView != null && convertView.getTag() == adUnit ? convertView : getAdView(adUnit, parent);
    }
    BookStateContainer bookStateContainer = (BookStateContainer) getItem(position);
    ViewHolder viewHolder;

    // If the current view can't be reused, then create a new one
    if (convertView == null) {
      // Both layouts must provide every id ViewHolder looks up, because the same holder class
      // serves either one.
      int layoutResourceId = parent instanceof GridView ? R.layout.grid_item_book :
          R.layout.list_item_book;
      LayoutInflater inflater = LayoutInflater.from(context);
      convertView = inflater.inflate(layoutResourceId, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    Book book = bookStateContainer.getBook();
    populateBookInfo(viewHolder, book, bookStateContainer.getOwnerLibraryBook());
    setWantToReadWidget(viewHolder, bookStateContainer);

    return convertView;
  }

  /** An ad row that hides itself when no ad comes. */
  private View getAdView(BannerAdUnit adUnit, ViewGroup parent) {
    final View view = LayoutInflater.from(context).inflate(R.layout.banner_ad_section, parent, false);
    view.setTag(adUnit);
    AdUtilsKt.placeBannerAd(scope, new WeakReference<>(context), adUnit,
        (ViewGroup) view.findViewById(R.id.ad_content), new AdResultListener() {
          @Override
          public void onAdLoaded() {
            view.findViewById(R.id.ad_placeholder).setVisibility(View.GONE);
          }

          @Override
          public void onAdError(AdResultListener.AdError error) {
            view.setVisibility(View.GONE);
          }
        }, bannerAdSupport.getUserTargetingFetcher(), analyticsReporter, false);
    return view;
  }

  /**
   * Sets the widget's API fields and then its display from the container on every bind. This way a
   * recycled widget acts on and shows the current book, not the previous one.
   */
  private void setWantToReadWidget(ViewHolder viewHolder, BookStateContainer bookStateContainer) {
    viewHolder.ratingWidget.setFieldsForApi(actionService, analyticsReporter, currentProfileProvider.getAmazonUserId(),
        currentProfileId, bookStateContainer.getBook(), bookStateContainer.getOwnerLibraryBook(),
        bookStateContainer, analyticsPageName);
    viewHolder.ratingWidget.updateWidget(bookStateContainer.getShelfName(), bookStateContainer.getUserRating());
  }

  // This is the innermost wrapper around common cell info
  private void populateBookInfo(ViewHolder viewHolder,
      final Book book, LibraryBook thirdPersonLibraryBook) {

    viewHolder.titleView.setText(LString.getSafeDisplay(book.getTitle()));

    // Announce the title as a link
    AccessibilityUtils.setContentDescriptionAsLink(viewHolder.titleView, viewHolder.titleView.getText());
    // The title is disabled when the context cannot open books, matching the missing click
    // listeners below.
    viewHolder.titleView.setEnabled(hasResourceOnClickListener());

    viewHolder.authorView.setText(BookUtils.getAuthorsBy(getContext(), book));

    // Announce the authors as a link
    AccessibilityUtils.setContentDescriptionAsLink(viewHolder.authorView, viewHolder.authorView.getText());

    viewHolder.bookCover.loadImage(context, book.getThumbnailURL(), imageDownloader,
        ImageConfigFactory.STANDARD.imageConfig);

    // One title-by-authors string describes both the cover and the whole cell for screen readers.
    String imageContentDescription = BookUtils.getTitleByAuthorsString(getContext(), book);

    viewHolder.bookCover.setContentDescription(imageContentDescription);

    // Announce the cover as a link
    AccessibilityUtils.setContentDescriptionAsLink(viewHolder.bookCover, viewHolder.bookCover.getContentDescription());

    viewHolder.viewContainer.setContentDescription(imageContentDescription);

    // One listener instance is shared by cover, title and author. It is attached only when a
    // handler exists.
    if (hasResourceOnClickListener()) {
      View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          openBookPage(book);
        }
      };
      viewHolder.bookCover.setOnClickListener(listener);
      viewHolder.titleView.setOnClickListener(listener);
      viewHolder.authorView.setOnClickListener(listener);
    }

    // default possible bits not used here
    // we can easily expand this switch to support optional display cases
    viewHolder.ratingStats.setVisibility(View.GONE);
    viewHolder.rating.setVisibility(View.GONE);
    viewHolder.shelfNamePrefix.setVisibility(View.GONE);

    // The optional parts were hidden just above because a recycled cell may still show them from
    // an earlier book; each case turns on only what its list type needs.
    switch (bookListType) {
      case BookListTypeMyShelves:
      case MY_SHELVES:
        populateRatingInfo(viewHolder, book);
        break;
      case BookListTypeThirdPerson:
      case THIRD_PERSON:
        populateRatingInfo(viewHolder, book);
        populateThirdPersonShelfInfo(viewHolder, thirdPersonLibraryBook);
        break;
      case BookListTypeImportBooks:
        break;
    }
  }

  /**
   * The average is shown as Float.toString output, so 4.0f appears as "4.0", and the star bar
   * takes the same value. Average and count are also combined into one spoken description.
   */
  private void populateRatingInfo(ViewHolder viewHolder, Book book) {
    viewHolder.ratingStats.setVisibility(View.VISIBLE);
    viewHolder.rating.setVisibility(View.VISIBLE);

    viewHolder.ratingStatsAvg.setText(Float.toString(book.getAvgRating()));
    viewHolder.ratingStatsTotal.setText(
        StringUtils.suffixedRatingCount(getContext(), book.getNumRatings()));
    viewHolder.rating.setRating(book.getAvgRating());
    viewHolder.ratingStats.setContentDescription(StringUtils.getStatsString(
        getContext(), R.string.bf_txt_stats_format_accessibility,
        book.getAvgRating(), book.getNumRatings()));
  }

  /**
   * Hides both shelf views when there is no library book, when a single shelf is being listed, or
   * when the list is not third-person. Otherwise a positive id from ShelfUtils shows a localized
   * shelf name that taps through to that shelf on the profile. Any other id shows the raw shelf
   * key, and tapping it does nothing.
   */
  private void populateThirdPersonShelfInfo(ViewHolder viewHolder, LibraryBook bookInShelf) {
    if (bookInShelf == null || currentShelf != null || (bookListType != BookListType.BookListTypeThirdPerson
        && bookListType != BookListType.THIRD_PERSON)) {
      viewHolder.shelfNamePrefix.setVisibility(View.GONE);
      viewHolder.shelfName.setVisibility(View.GONE);
    } else {

      final String shelfKey = bookInShelf.getShelfName();
      final int shelfStringId = ShelfUtils.getStringResourceIdThirdPersonBookList(shelfKey);

      if (shelfStringId > 0) {
        viewHolder.shelfName.setText(shelfStringId);
      } else {
        viewHolder.shelfName.setText(shelfKey);
      }
      // Announce the shelf name as a link
      AccessibilityUtils.setContentDescriptionAsLink(viewHolder.shelfName, viewHolder.shelfName.getText());
 
      viewHolder.shelfName.setOnClickListener(new View.OnClickListener() {
        @SuppressWarnings("boxing")
        @Override
        public void onClick(View view) {
          if (shelfStringId > 0 && context instanceof BooksPageListener) {
            ((BooksPageListener) context).onGotoBooksPage(profileUri, false, shelfKey);
          }
        }
      });

      viewHolder.shelfNamePrefix.setVisibility(View.VISIBLE);
      viewHolder.shelfName.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Public entry for opening a book; does nothing unless the list's context implements
   * ResourceOnClickListener.
   */
  public void openBookPage(Book book) {
    if (hasResourceOnClickListener()) {
      ResourceOnClickListener listener = ((ResourceOnClickListener) context);
      listener.onResourceClicked(book);
    }
  }

  private boolean hasResourceOnClickListener() {
    return (context instanceof ResourceOnClickListener);
  }

  /**
   * Views of one cell, looked up once at inflation and kept in the view's tag so rebinds skip the
   * lookups.
   */
  private final class ViewHolder {
    View viewContainer;
    TextView authorView;
    TextView titleView;
    BookProgressView bookCover;
    ViewGroup ratingStats;
    TextView ratingStatsAvg;
    TextView ratingStatsTotal;
    RatingBar rating;
    View shelfNamePrefix;
    TextView shelfName;
    WtrAndRatingWidget ratingWidget;

    private ViewHolder(View viewContainer) {
      this.viewContainer = viewContainer;
      authorView = (TextView) viewContainer.findViewById(R.id.book_author);
      titleView = (TextView) viewContainer.findViewById(R.id.book_title);
      bookCover = (BookProgressView) viewContainer.findViewById(R.id.book_cover);
      ratingStats = (ViewGroup) viewContainer.findViewById(R.id.book_rating_stats);
      ratingStatsAvg = (TextView) viewContainer.findViewById(R.id.book_rating_stats_avg);
      ratingStatsTotal = (TextView) viewContainer.findViewById(R.id.book_rating_stats_total);
      rating = (RatingBar) viewContainer.findViewById(R.id.book_rating);
      shelfNamePrefix = viewContainer.findViewById(R.id.book_shelf_prefix);
      shelfName = (TextView) viewContainer.findViewById(R.id.book_shelf_name);
      ratingWidget = (WtrAndRatingWidget) viewContainer.findViewById(R.id.read_status_wrapper);
    }
  }
}
