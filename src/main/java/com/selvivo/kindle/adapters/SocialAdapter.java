/*
 * Fills a list with one row per FriendsFollowingContainer, each showing a profile's avatar, name,
 * public book count and a horizontal shelf of book covers followed by a see-more tile. getView
 * inflates a row once, works out from the parent's measured width how many book slots fit, and
 * caches the views in a SocialItem holder stored as the row's tag. setViewData then binds the item
 * into that fixed set of slots on every call, including for recycled rows. Clicks are forwarded to
 * whichever listener interfaces the Context implements.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.ProfileStats;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.kindle.ui.listeners.ProfileClickListener;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.FriendsFollowingContainer;
import com.selvivo.kindle.ui.widgets.AutoResizeTextView;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.ui.widgets.ProfileProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This adapter is used for friends and following screens, showing each
 * profile with a horizontal shelf of its books.
 * 
 */
public class SocialAdapter extends ArrayAdapter<FriendsFollowingContainer> {

  /**
   * Both are set once in the constructor; currentProfileProvider is read only when the see-more
   * tile is clicked, to tell the books page whether the profile is the current user's.
   */
  private final ICurrentProfileProvider currentProfileProvider;
  private final IImageDownloader imageDownloader;
  /**
   * Each listener comes from the Context if it implements that interface and stays null otherwise;
   * every click handler checks for null, so such clicks then do nothing.
   */
  private ProfileClickListener profileClickListener;
  private ResourceOnClickListener resourceClickListener;
  private BooksPageListener booksPageListener;

  /**
   * Adapter class which renders cells which display a name, profile image, and
   * as many of this profile's books as fit the available width.
   * 
   * @param imageDownloader
   *          Used to load the images referenced by the Profiles in the view.
   */
  public SocialAdapter(Context context, IImageDownloader imageDownloader,
                       ICurrentProfileProvider currentProfileProvider) {
    // The resource id 0 is never used for inflating, because getView is overridden and inflates
    // its own row layout.
    super(context, 0);
    this.imageDownloader = imageDownloader;
    this.currentProfileProvider = currentProfileProvider;
    if (context instanceof ProfileClickListener) {
      profileClickListener = (ProfileClickListener) context;
    }
    if (context instanceof ResourceOnClickListener) {
      resourceClickListener = (ResourceOnClickListener) context;
    }
    if (context instanceof BooksPageListener) {
      booksPageListener = (BooksPageListener) context;
    }
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    FriendsFollowingContainer wrapper = getItem(position);
    SocialItem holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(
          R.layout.list_item_friendsfollowing, parent, false);
      holder = new SocialItem(convertView);
      // The slot count is fixed here from the parent's width at first inflation, and a recycled
      // row keeps that count. If the parent is not yet measured the width is 0, the sums go
      // negative and no book slots are made.
      int parentWidth = parent.getMeasuredWidth();
      Resources res = getContext().getResources();
      // determine the number of books to show
      int bookSizeWidth = res.getDimensionPixelSize(R.dimen.social_book_width)
          + res.getDimensionPixelSize(R.dimen.margin_small);
      int marginWidth = res.getDimensionPixelSize(R.dimen.margin_large);
      int profileSizeWidth = Math.max(res
          .getDimensionPixelSize(R.dimen.name_maxwidth), res
          .getDimensionPixelSize(R.dimen.avatar_profile))
          + marginWidth; // profile pane
      int containerMargins = marginWidth * 2;
      int seeMoreWidth = res.getDimensionPixelSize(R.dimen.social_book_width)
          + res.getDimensionPixelSize(R.dimen.margin_small); // see more
      // Example: a 600 px parent, a 120 px profile pane, 40 px of margins, an 80 px see-more tile
      // and 80 px books give a bookshelfWidth of 440 and 360 available. The loop then subtracts 80
      // four times (360, 280, 200, 120) and stops at 40, making four slots.
      int bookshelfWidth = parentWidth - profileSizeWidth - containerMargins;
      int bookshelfWidthAvailable = bookshelfWidth - seeMoreWidth;
      while (true) {
        // The test is strict, so a remainder exactly equal to one book's width does not get
        // another slot.
        if (bookshelfWidthAvailable > bookSizeWidth) {
          bookshelfWidthAvailable -= bookSizeWidth;
        } else {
          break;
        }
        View bookView = LayoutInflater.from(getContext()).inflate(
            R.layout.friends_book_item, holder.bookshelf, false);
        holder.bookshelf.addView(bookView);
        holder.books.add(bookView);
      }
      // show more
      holder.showMore = LayoutInflater.from(getContext()).inflate(
          R.layout.shoveler_item_see_more, holder.bookshelf, false);
      AccessibilityUtils.setContentDescriptionAsLink(holder.showMore,
          holder.showMore.getContentDescription());
      holder.bookshelf.addView(holder.showMore);
      // Storing the holder as the tag lets the else branch reuse the inflated views and slots
      // without looking them up again.
      convertView.setTag(holder);
    } else {
      holder = (SocialItem) convertView.getTag();
    }
    setViewData(holder, wrapper);
    return convertView;
  }

  /**
   * Runs for new and recycled rows alike, so each view must be reset here from this item's data;
   * views it does not touch keep what the row showed before.
   */
  private void setViewData(SocialItem holder, FriendsFollowingContainer wrapper) {
    final Profile profile = wrapper.getProfile();
    // The name text, its click handler and the avatar's description are set when a display name
    // exists, and cleared otherwise.
    if (profile.getDisplayName() != null) {
      String displayName = LString.getStrippedSafeDisplay(profile
          .getDisplayName());
      holder.nameView.setText(displayName);
      AccessibilityUtils.setContentDescriptionAsLink(holder.nameView,
          holder.nameView.getText());
      holder.nameView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          if (profileClickListener != null) {
            profileClickListener.onProfileClicked(profile.getURI());
          }
        }
      });
      holder.profileImage.setContentDescription(displayName);
      AccessibilityUtils.setContentDescriptionAsLink(holder.profileImage,
          holder.profileImage.getContentDescription());
    } else {
      holder.nameView.setText("");
      holder.nameView.setContentDescription(null);
      holder.nameView.setOnClickListener(null);
      holder.profileImage.setContentDescription(null);
    }
    // The avatar is clickable even without a name; both handlers open the same profile URI.
    holder.profileImage.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        if (profileClickListener != null) {
          profileClickListener.onProfileClicked(profile.getURI());
        }
      }
    });
    holder.profileImage.loadImage(profile.getImageURL(), imageDownloader,
        ImageDownloadConfig.getDefaultActorThumbnailConfig(getContext()));

    ProfileStats profileStats = wrapper.getProfileStats();
    if (profileStats != null) {
      // The count is passed twice: once to pick the plural form and once as the format argument.
      holder.sharedBookStatView.setText(getContext().getResources()
          .getQuantityString(R.plurals.shared_books_stat_format,
              profileStats.getPublicBookCount(),
              profileStats.getPublicBookCount()));
    } else {
      holder.sharedBookStatView.setText("");
    }

    final List<Book> books = wrapper.getBooks();
    // Only a known count of zero or less shows the empty message; when the stats are null, the
    // shelf is shown with whatever books arrived.
    if (profileStats != null && profileStats.getPublicBookCount() <= 0) {
      holder.showEmptyBookshelf();
    } else {
      // The loop runs over the fixed slots, not over the books: books beyond the slot count are
      // not shown, and slots beyond the book count are hidden with GONE. For example, 4 slots and
      // 2 books show slots 0 and 1 and hide slots 2 and 3.
      int numOfBooksToDisplay = holder.books.size();
      for (int i = 0; i < numOfBooksToDisplay; i++) {
        View bookViewContainer = holder.books.get(i);
        BookProgressView bookView = (BookProgressView) bookViewContainer
            .findViewById(R.id.book_cover);
        if (i < books.size()) {
          final Book book = books.get(i);
          bookView.setBook(book);
          bookView.loadImage(book.getThumbnailURL(), imageDownloader,
              new ImageDownloadConfig(IImageDownloader.Size.MEDIUM));
          bookView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
              if (resourceClickListener != null) {
                resourceClickListener.onResourceClicked(book);
              }
            }
          });
          bookView.setContentDescription(BookUtils.getTitleByAuthorsString(
              getContext(), book));
          AccessibilityUtils.setContentDescriptionAsLink(bookView, bookView
              .getContentDescription());
          bookViewContainer.setVisibility(View.VISIBLE);
        } else {
          bookViewContainer.setVisibility(View.GONE);
        }
      }
      // The tile is hidden only when the known public count is below the slot count, meaning every
      // book already fits. With null stats, or with at least as many books as slots, it stays
      // visible.
      if (profileStats != null
          && profileStats.getPublicBookCount() < numOfBooksToDisplay) {
        holder.showMore.setVisibility(View.GONE);
      } else {
        holder.showMore.setVisibility(View.VISIBLE);
        holder.showMore.setOnClickListener(new View.OnClickListener() {
          public void onClick(View v) {
            if (booksPageListener != null) {
              // isSelf compares the profile's URI with the current user's URI at click time, not
              // at bind time.
              boolean isSelf = profile.getURI().equals(
                  currentProfileProvider.getGoodreadsUserUri());
              booksPageListener.onGotoBooksPage(profile.getURI(), isSelf);
            }
          }
        });
        AccessibilityUtils.setContentDescriptionAsLink(holder.showMore,
            holder.showMore.getContentDescription());
      }
      holder.showBookshelf();
    }
  }

  /**
   * Holds one row's views. It is an inner class so showEmptyBookshelf can reach getContext; books
   * and showMore are filled in by getView after construction.
   */
  private class SocialItem {

    private ProfileProgressView profileImage;
    private TextView nameView;
    private List<View> books;
    private ViewGroup bookshelf;
    private AutoResizeTextView sharedBookStatView;
    private View emptyBookshelf;
    private View showMore;

    public SocialItem(View itemView) {
      profileImage = (ProfileProgressView) itemView
          .findViewById(R.id.profile_thumb);
      nameView = (TextView) itemView.findViewById(R.id.profile_name);
      sharedBookStatView = (AutoResizeTextView) itemView
          .findViewById(R.id.profile_stats_shared_books);
      bookshelf = (ViewGroup) itemView.findViewById(R.id.book_container_list);
      emptyBookshelf = itemView.findViewById(R.id.empty_book_container_list);
      books = new ArrayList<View>();
    }

    public void showBookshelf() {
      bookshelf.setVisibility(View.VISIBLE);
      emptyBookshelf.setVisibility(View.GONE);
    }

    public void showEmptyBookshelf() {
      bookshelf.setVisibility(View.GONE);
      TextView emptyBookshelfMessageView = (TextView) emptyBookshelf
          .findViewById(R.id.empty_social_bookshelf_message);
      // The message embeds nameView's current text, so it depends on setViewData having set the
      // name first; without a display name it uses whatever text the view already held.
      emptyBookshelfMessageView.setText(getContext().getResources().getString(
          R.string.empty_bookshelf_message, nameView.getText()));
      emptyBookshelf.setVisibility(View.VISIBLE);
    }
  }
}
