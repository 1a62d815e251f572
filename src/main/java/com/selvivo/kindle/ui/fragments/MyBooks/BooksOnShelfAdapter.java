/*
 * An adapter for the books on one shelf, where the presenter owns the data: the row count comes
 * from the presenter, and each bind hands the holder to it. Each holder implements the
 * BookOnShelfView contract. The presenter fills the row through calls such as setTitle,
 * setUserRating and the visibility methods, and the holder turns them into view changes on its
 * ShelfItemBookBinding. A rating change goes to the presenter, which reports a row index back so
 * that only that row is redrawn.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.databinding.ShelfItemBookBinding;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.utils.BundleUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;

/**
 * Rows of one shelf's books; the presenter holds the books and binds each row.
 */
public class BooksOnShelfAdapter extends RecyclerView.Adapter<BooksOnShelfAdapter.BookOnShelfViewHolder> {
    @Inject
    ImageDownloader imageDownloader;

    private final BooksOnShelfPresenterImpl presenter;

    public BooksOnShelfAdapter(BooksOnShelfPresenterImpl presenter) {
        this.presenter = presenter;
        // Injection runs in the constructor, so imageDownloader is filled before any row is bound.
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @NonNull
    @Override
    public BookOnShelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookOnShelfViewHolder(ShelfItemBookBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookOnShelfViewHolder holder, int position) {
        // Rows are recycled, so the review is hidden first; it becomes visible again only if the
        // presenter calls showUserReview for this position.
        holder.b.userReview.setVisibility(View.GONE);
        presenter.onBindViewPresenter(holder, imageDownloader, position);
    }

    @Override
    public int getItemCount() {
        return presenter.getCount();
    }

    public void onRatingChanged(String bookUri, int rating) {
        // The presenter calls back with the index of the row to redraw; the callback has to return
        // a value, hence Unit.INSTANCE.
        presenter.onRatingChanged(bookUri, rating, index -> {
            notifyItemChanged(index);
            return Unit.INSTANCE;
        });
    }

    /**
     * The views come from the binding, and the context taken from the row's root is used for
     * strings, plurals and date formats.
     */
    static class BookOnShelfViewHolder extends RecyclerView.ViewHolder implements BooksOnShelfContract.BookOnShelfView {
        private final ShelfItemBookBinding b;
        private final Context context;

        BookOnShelfViewHolder(ShelfItemBookBinding binding) {
            super(binding.getRoot());
            b = binding;
            context = binding.getRoot().getContext();
        }

        /**
         * Passing a null typeface keeps the default family and changes only the style.
         */
        private static void bold(TextView view, boolean bold) {
            view.setTypeface(null, bold ? Typeface.BOLD : Typeface.NORMAL);
        }

        private String dated(Date date, int labelRes) {
            // Builds a label string, a space, and then the date in the device locale's medium
            // style.
            return context.getString(labelRes) + " " + DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
        }

        @Override public void setBookOnClickListener(Book book, String refToken) {
            // The hosting context must implement ResourceOnClickListener; the ref token goes along
            // in a one-entry bundle.
            itemView.setOnClickListener(v -> ((ResourceOnClickListener) v.getContext())
                    .onResourceClicked(book, BundleUtils.singletonBundle("ref_token", refToken)));
        }

        @Override public void setBookCoverAndImage(Book book, ImageDownloader imageDownloader) {
            b.bookCover.setBook(book);
            b.bookCover.loadImage(context, book.getThumbnailURL(), imageDownloader, ImageConfigFactory.SMALL.imageConfig);
        }

        @Override public void setTitle(String title) { b.bookTitle.setText(title); }

        @Override public void setAuthors(List authors) {
            // The raw list is copied into an LString array, so every element must be an LString.
            b.bookAuthor.setText(BookUtils.getAuthorsString(context, (LString[]) authors.toArray(new LString[0])));
        }

        @Override public void setNumRatings(int numRatings) {
            // numRatings both picks the plural form and fills it in, so 1 and 250 each get their
            // own wording.
            b.bookRatingStatsTotal.setText(context.getResources().getQuantityString(R.plurals.ratings, numRatings, numRatings));
        }

        /**
         * month is 1-based and becomes month - 1 for GregorianCalendar. A day of 0 is raised to 1,
         * because a lenient calendar would read day 0 as the last day of the previous month, and
         * the month-year format would then show the wrong month. Example: 2005, 3, 0 gives 1 March
         * 2005, which is shown by month and year; 2005, 0, 0 gives just 2005.
         */
        @Override public void setDatePublished(int labelRes, int year, int month, int day) {
            // A month or day of 0 is unknown: the year alone, or the month and year, is shown.
            String date = month == 0 ? String.valueOf(year)
                    : (day == 0 ? new SimpleDateFormat(android.text.format.DateFormat.getBestDateTimePattern(
                            Locale.getDefault(), "MMMMyyyy"), Locale.getDefault())
                            : DateFormat.getDateInstance(DateFormat.MEDIUM))
                    .format(new GregorianCalendar(year, month - 1, Math.max(day, 1)).getTime());
            // labelRes must be a format string with one placeholder for the date text.
            b.publicationDate.setText(context.getString(labelRes, date));
        }

        @Override public void setNumPages(int numPages) {
            b.bookPages.setText(context.getResources().getQuantityString(R.plurals.page_count, numPages, numPages));
        }

        @Override public void publicationDateVisibility(int visibility) { b.publicationDate.setVisibility(visibility); }
        @Override public void pageCountVisibility(int visibility) { b.bookPages.setVisibility(visibility); }

        /**
         * Only one of the two rating bars is set and shown: the user's own bar when isFirstPerson
         * is true, the other bar otherwise.
         */
        @Override public void setUserRating(int rating, boolean isFirstPerson) {
            (isFirstPerson ? b.myBookRating : b.theirBookRating).setRating(rating);
            b.myBookRating.setVisibility(isFirstPerson ? View.VISIBLE : View.GONE);
            b.theirBookRating.setVisibility(isFirstPerson ? View.GONE : View.VISIBLE);
        }

        @Override public void setAvgRating(float avgRating) { b.bookRating.setRating(avgRating); }

        @Override public void setAvgRatingTextWithPlaceholder(float avgRating) {
            // The float goes into the avg_rating_out_of_five format string, while
            // setAvgRatingTextWithoutPlaceholder shows a ready-made string as it is.
            b.bookRatingStatsAvg.setText(context.getString(R.string.avg_rating_out_of_five, avgRating));
        }

        @Override public void setAvgRatingTextWithoutPlaceholder(String avgRating) { b.bookRatingStatsAvg.setText(avgRating); }
        @Override public void dotSeparator1Visibility(int visibility) { b.dotSeparator1.setVisibility(visibility); }
        @Override public void avgRatingVisibility(int visibility) { b.bookRatingStatsAvg.setVisibility(visibility); }
        @Override public void yourRatingBarVisibility(int visibility) { b.myBookRatingStats.setVisibility(visibility); }
        @Override public void avgRatingBarVisibility(int visibility) { b.bookRating.setVisibility(visibility); }
        @Override public void setAuthorBold() { bold(b.bookAuthor, true); }
        @Override public void setAvgRatingBold() { bold(b.bookRatingStatsAvg, true); }
        @Override public void setNumRatingsBold() { bold(b.bookRatingStatsTotal, true); }
        @Override public void setPublicationDateBold() { bold(b.publicationDate, true); }
        @Override public void setNumPagesBold() { bold(b.bookPages, true); }
        @Override public void setYourRatingBold() { bold(b.myRatingLabel, true); }

        @Override public void showUserReview(String review) {
            b.userReview.setText(review);
            b.userReview.setVisibility(View.VISIBLE);
        }

        @Override public void setShelf(String shelfName) { b.currentShelf.setText(shelfName); }

        @Override public void toggleShelfVisibility(boolean visible) {
            // GONE rather than INVISIBLE, so a hidden shelf name gives up its space in the row.
            b.currentShelf.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override public void toggleAdditionalDateVisibility(boolean visible) {
            b.additionalDateInfo.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override public void setSortedByDate(Date date, int labelRes, boolean isBold) {
            // isBold is applied either way, so false sets the field back to the normal style.
            b.sortedByField.setText(dated(date, labelRes));
            bold(b.sortedByField, isBold);
        }

        @Override public void setEmptySortedByDate(int labelRes, boolean isBold) {
            // With no date, labelRes is shown on its own as a string resource.
            b.sortedByField.setText(labelRes);
            bold(b.sortedByField, isBold);
        }

        @Override public void setAdditionalDateInfo(Date date, int labelRes, boolean isBold) {
            // Works like setSortedByDate but on the additional date line, whose visibility
            // toggleAdditionalDateVisibility controls separately.
            b.additionalDateInfo.setText(dated(date, labelRes));
            bold(b.additionalDateInfo, isBold);
        }

        @Override public void setEmptyAdditionalDateInfo(int labelRes, boolean isBold) {
            b.additionalDateInfo.setText(labelRes);
            bold(b.additionalDateInfo, isBold);
        }
    }
}
