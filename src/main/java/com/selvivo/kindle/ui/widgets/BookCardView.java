/*
 * Shows one book in a card. init inflates book_card and keeps references to the cover, title,
 * author and rating views. updateUI then fills them from a Book. It loads the cover with the
 * standard image config and sets the title and authors. It sets the average rating, formatted for
 * the default locale, the rating count and a rating bar with the same average. It also sets
 * content descriptions for the card, cover, title and rating block. A null book leaves the card
 * unchanged.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;

import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.utils.AndroidUtils;
import com.selvivo.kindle.utils.BookExtensionsKt;
import com.selvivo.kindle.utils.StringUtils;

import java.text.NumberFormat;

/** A view to display book, and other useful information in a Card.*/
public class BookCardView extends CardView {

    private BookProgressView bookCover;
    private TextView titleView, authorView, ratingStatsAvg, ratingStatsTotal;
    private AppCompatRatingBar rating;
    private ViewGroup ratingStats;

    public BookCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.book_card, this);
        bookCover = findViewById(R.id.book_cover);
        titleView = findViewById(R.id.book_title);
        authorView = findViewById(R.id.book_author);
        ratingStatsAvg = findViewById(R.id.book_rating_stats_avg);
        ratingStatsTotal = findViewById(R.id.book_rating_stats_total);
        rating = findViewById(R.id.book_rating);
        ratingStats = findViewById(R.id.book_rating_stats);
    }

    public void updateUI(Book book, ImageDownloader imageDownloader) {
        // With no book, whatever the card showed before stays in place.
        if (book == null) {
            return;
        }
        Context context = getContext();

        // The book cover
        bookCover.setBook(book);
        // The cover view gets the book itself before loading, and then the thumbnail downloaded
        // with the standard config.
        bookCover.loadImage(context, book.getThumbnailURL(), imageDownloader,
                ImageConfigFactory.STANDARD.imageConfig);
        String titleByAuthors = BookUtils.getTitleByAuthors(book);
        bookCover.setContentDescription(titleByAuthors);
        // The card and its cover share the same title-by-authors description.
        setContentDescription(titleByAuthors);

        // Title
        String bookTitle = BookExtensionsKt.getBookTitleOrDefault(book, getContext()).getDisplay();
        titleView.setText(bookTitle);
        titleView.setContentDescription(bookTitle);

        // Authors
        authorView.setText(BookUtils.getByAuthors(book.getAuthors()));

        // Rating stats
        ratingStatsAvg.setText(NumberFormat.getInstance().format(book.getAvgRating()));
        // The count text comes from the book's rating total and this context.
        ratingStatsTotal.setText(StringUtils.suffixedRatingCount(context, book.getNumRatings()));

        // Rating bar
        AndroidUtils.disableHardwareAccelerationForRatingBar(rating);
        // The bar shows the same average as the text beside it.
        rating.setRating(book.getAvgRating());
        // The whole stats group is given one description combining the average and the count,
        // formatted with an accessibility string resource.
        ratingStats.setContentDescription(
                StringUtils.getStatsString(
                        context,
                        R.string.bf_txt_stats_format_accessibility,
                        book.getAvgRating(),
                        book.getNumRatings()
                )
        );
    }
}
