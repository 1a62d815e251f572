/*
 * Builds the views for a horizontal gallery of books, one per BookWrapper, and a separate "see
 * more" tile when the item is a SeeMoreWrapper. Book views are recycled through a ViewHolder
 * stored in the view's tag, while the see-more view is inflated fresh each time and tagged with a
 * marker string so a later call can tell it apart. For each book the provider loads the cover,
 * picks a shelf label from the wrapper's shelf title, and shows the star rating only when one
 * exists. It then builds a spoken description from the same shelf text and title, and the
 * isFirstPerson flag switches wording and which rating bar is used.
 */
package com.selvivo.kindle.enhancedgallery;

import amazon.widget.compound.enhancedgallery.EnhancedGalleryItemViewProvider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.listeners.OnSeeMoreClickedListener;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.RatingUtils;

public class BookViewProvider implements EnhancedGalleryItemViewProvider<BookWrapper> {

  /**
   * Tag value that marks a see-more view, so a recycled view carrying it is not cast to
   * ViewHolder.
   */
  private static final String SEE_MORE_ITEM = "see_more_item";
  private IImageDownloader mImageDownloader;
  private LayoutInflater mInflater;
  private Context mContext;
  private OnBookItemClickedListener onBookItemClickedListener;
  private OnSeeMoreClickedListener onSeeMoreClickedListener;

  private int mHeight;
  private int mWidth;
  private int mPadding;
  /**
   * Chooses "my rating" versus "rated it" wording, the first-person accessibility template, and
   * which of two rating bars ViewHolder binds; the constructor always overwrites the default.
   */
  private boolean isFirstPerson = true;

  public BookViewProvider(Context context, IImageDownloader imageDownloader,
                          OnBookItemClickedListener listener, OnSeeMoreClickedListener seeMoreListener, int height,
                          int width, int padding, boolean isFirstPerson) {
    mImageDownloader = imageDownloader;
    mContext = context;
    mInflater = LayoutInflater.from(context);
    onBookItemClickedListener = listener;
    onSeeMoreClickedListener = seeMoreListener;
    mHeight = height;
    mWidth = width;
    mPadding = padding;
    this.isFirstPerson = isFirstPerson;
  }

  @Override
  public int getViewWidth() {
    return mWidth;
  }

  @Override
  public int getViewHeight() {
    return mHeight;
  }

  @Override
  public int getViewHorizontalPadding() {
    return mPadding;
  }

  @Override
  public View getView(View convertView, final BookWrapper bookWrapper) {
    View view = convertView;

    // Checked before any book data is read, because the see-more item's book returns null for its
    // thumbnail and title.
    if (bookWrapper instanceof SeeMoreWrapper) {
      view = mInflater.inflate(R.layout.see_more_item, null);
      view.setTag(SEE_MORE_ITEM);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (onSeeMoreClickedListener != null) {
            onSeeMoreClickedListener.onSeeMoreClicked();
          }
        }
      });
      AccessibilityUtils.setContentDescriptionAsLink(view, view.getContentDescription());
    } else {
      final ViewHolder viewHolder;
      // a recycled "see more" view has no holder, so inflate a fresh item view
      if (view == null || view.getTag().equals(SEE_MORE_ITEM)) {
        view = mInflater.inflate(R.layout.shoveler_item, null);
        viewHolder = new ViewHolder(view, isFirstPerson);
        view.setTag(viewHolder);
      } else {
        viewHolder = (ViewHolder) view.getTag();
      }

      // The book is set on the progress view before its image load starts, and the click listener
      // is replaced on every bind, so a recycled view opens the newly bound book.
      viewHolder.image.setBook(bookWrapper.getBook());
      viewHolder.image.loadImage(bookWrapper.getBook().getThumbnailURL(), mImageDownloader, new ImageDownloadConfig(IImageDownloader.Size.LARGE));
      viewHolder.image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          onBookItemClickedListener.onBookItemClicked(bookWrapper.getBook());
        }
      });
      AccessibilityUtils.setContentDescriptionAsLink(viewHolder.image, viewHolder.image.getContentDescription());


      //shelf text
      int templateId = R.string.profile_book_gallery_list_item_want_to_read;
      if ("read".equals(bookWrapper.getShelfTitle())) {
        templateId = R.string.profile_book_gallery_list_item_read;
      } else if ("currently-reading".equals(bookWrapper.getShelfTitle())) {
        templateId = R.string.profile_book_gallery_list_item_reading;
      }

      // The shelf text is resolved even when hidden, because both accessibility templates below
      // embed it.
      String shelfText = mContext.getString(templateId);
      if (bookWrapper.isShowShelfTitle()) {
        viewHolder.shelf.setVisibility(View.VISIBLE);
        viewHolder.shelf.setText(shelfText);
      } else {
        // INVISIBLE rather than GONE keeps the label's space, so items with and without a shelf
        // label stay aligned.
        viewHolder.shelf.setVisibility(View.INVISIBLE);
      }


      //ratings
      CharSequence contentDescription;
      // For example, rating 4 on shelf "read" shows four stars, rating 4 on "currently-reading"
      // shows none, and rating 0 on any shelf shows none.
      boolean showRating = bookWrapper.getStarRating() > 0 && !"currently-reading".equals
          (bookWrapper.getShelfTitle());
      if (showRating) {
        viewHolder.rating.setVisibility(View.VISIBLE);
        viewHolder.rating.setRating(bookWrapper.getStarRating());

        int accessibilityTemplateId = R.string.shoveler_item_template_all_info_accessibility;
        if (isFirstPerson) {
          accessibilityTemplateId = R.string.shoveler_item_template_all_info_first_person_accessibility;
        }
        String ratingLabel = mContext.getString(accessibilityTemplateId, shelfText, BookUtils.
            getTitleByAuthorsString(mContext, bookWrapper.getBook()));
        // The rating label is passed together with the star count, so the spoken text includes the
        // rating as well as the shelf and title.
        contentDescription = RatingUtils.getStarredAccessibilityString(mContext, ratingLabel, bookWrapper.getStarRating());

        String ratingText = isFirstPerson ? mContext.getString(R.string.my_rating) : mContext.getString(R.string.rated_it_label);
        viewHolder.text.setText(ratingText);
        viewHolder.text.setVisibility(View.VISIBLE);
      } else {
        // The rating bar is removed from layout, but the caption above it only turns invisible so
        // its space remains.
        viewHolder.rating.setVisibility(View.GONE);
        viewHolder.text.setVisibility(View.INVISIBLE);

        int accessibilityTemplateId = R.string.shoveler_item_template_no_rating_accessibility;
        contentDescription = mContext.getString(accessibilityTemplateId, shelfText, BookUtils.getTitleByAuthorsString(mContext, bookWrapper.getBook()));
      }

      // The description goes on the whole item view, not the image, and is then marked as a link.
      view.setContentDescription(contentDescription);
      AccessibilityUtils.setContentDescriptionAsLink(view, view.getContentDescription());
    }
    return view;
  }

  @Override
  public View getLoadingView() {
    // Returning null means this provider supplies no loading view.
    return null;
  }

  /**
   * Caches the child views of a recycled item so a rebind skips findViewById.
   */
  static class ViewHolder {
    BookProgressView image;
    TextView text;
    TextView shelf;
    RatingBar rating;

    public ViewHolder(View view, boolean isFirstPerson) {
      image = (BookProgressView) view.findViewById(R.id.shoveler_image);
      text = (TextView) view.findViewById(R.id.shoveler_text);
      shelf = (TextView) view.findViewById(R.id.shoveler_section);
      // Only one of the two rating bars in the layout is bound, chosen by the first-person flag.
      rating = isFirstPerson ? (RatingBar) view.findViewById(R.id.shoveler_rating_first_person) : (RatingBar) view.findViewById(R.id.shoveler_rating);
    }
  }

  public static interface OnBookItemClickedListener {
    public void onBookItemClicked(Book book);
  }

}
