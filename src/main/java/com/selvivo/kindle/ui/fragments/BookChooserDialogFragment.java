/*
 * Turns a list of scanned-match books into a list dialog so the user can pick one. newInstance
 * copies each book's title, thumbnail URL, ASIN and credits into a Parcelable BasicBook, sorts
 * them by ASIN and stores them in the fragment arguments. onCreateDialog reads that array back and
 * backs both the row adapter and the row-click handler with it. onAttach injects the image
 * downloader that the adapter later uses, so it must run before onCreateDialog. Row clicks and the
 * two buttons all call the listener set through registerListener.
 */
package com.selvivo.kindle.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.NoContextArrayAdapter;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.analytics.PageMetricBuilder;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.factories.GoodDialogBuilderFactory;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.ui.widgets.ProgressImageView;
import com.selvivo.kindle.utils.AccessibilityUtils;

import java.util.Arrays;
import java.util.List;

/**
 * A dialog to let the user choose which book they meant when scanning.
 */
public class BookChooserDialogFragment extends DialogFragment {
    ImageDownloader imageDownloader;
    AnalyticsReporter analyticsReporter;
    private BookDialogListener listener;
    private BasicBook[] basicBooks;

    /**
     * Builds one BasicBook per input Book in input order. An empty list yields an empty array and
     * a dialog with no rows.
     */
    public static BookChooserDialogFragment newInstance(Context context, List<Book> books) {
        BasicBook[] basicBooks = new BasicBook[books.size()];
        for (int i = 0; i < books.size(); i++) {
            Book book = books.get(i);
            basicBooks[i] = new BasicBook(book.getTitle().toString(), book.getThumbnailURL(), book.getASIN(), book.getCredits());
        }

        Bundle bundle = new Bundle();
        // Sorting uses BasicBook.compareTo, so rows appear in ASIN order rather than input order:
        // ASINs "B2", "A1" become "A1", "B2". The stored order is what the click position indexes
        // later.
        Arrays.sort(basicBooks);
        bundle.putParcelableArray("book", basicBooks);
        BookChooserDialogFragment fragment = new BookChooserDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        ((MyApplication) getActivity().getApplication()).getGoodreadsAppComponent().inject(this);

        // imageDownloader and analyticsReporter are set by the inject call just above, so this
        // report has to follow it.
        analyticsReporter.reportPageChange(
                new PageMetricBuilder("Scanner/BookChooserDialog").build());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        Parcelable[] parcelables = args.getParcelableArray("book");
        // The bundle returns a plain Parcelable[], so copyOf with BasicBook[].class builds a typed
        // array. The same array feeds the adapter and the click lambda, so the clicked position
        // `which` selects the matching book's ASIN.
        basicBooks = Arrays.copyOf(parcelables, parcelables.length, BasicBook[].class);
        return GoodDialogBuilderFactory.makeDialogBuilder(getActivity())
                .setTitle(R.string.scan_book_chooser_title)
                .setAdapter(new BookChooserAdapter(basicBooks, imageDownloader, getContext()),
                        (dialog, which) -> listener.bookChosen(basicBooks[which].getAsin()))
                .setNegativeButton(R.string.scan_search, (dialog, which) -> listener.onSearch())
                .setNeutralButton(R.string.scan_dismiss, (dialog, which) -> listener.onDismiss())
                .create();
    }

    /**
     * The listener is kept only in this field and is not saved in the arguments, so it must be
     * registered again on a recreated fragment before any click reaches it.
     */
    public void registerListener(BookDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Adapter for displaying view rows for a list of books.
     */
    public static class BookChooserAdapter extends NoContextArrayAdapter {
        ImageDownloader imageDownloader;
        Context context;

        public BookChooserAdapter(BasicBook[] array, ImageDownloader imageDownloader, Context context) {
            super(array);
            this.imageDownloader = imageDownloader;
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because the adapter is only ever built from a BasicBook array.
            BasicBook book = (BasicBook) getItem(position);
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.book_chooser_dialog_row, parent,
                    false);
            ProgressImageView progressImageView = view.findViewById(R.id.book_cover);
            progressImageView.loadImage(parent.getContext(), book.getThumbnail(), imageDownloader,
                    ImageConfigFactory.ACTORTHUMBNAIL.imageConfig);
            ((TextView) view.findViewById(R.id.book_title)).setText(book.getTitle());
            TextView authorTextView = view.findViewById(R.id.book_author);
            handleAuthorTextLink(authorTextView, book);
            return view;
        }

        protected void handleAuthorTextLink(TextView authorTextView, BasicBook book) {
            // The hosting context doubles as the author-link click handler only if it implements
            // ResourceUriOnClickListener. Otherwise null is passed, and the accessibility and
            // highlight steps below are skipped.
            ResourceUriOnClickListener authorOnClickListener = context instanceof ResourceUriOnClickListener
                    ? (ResourceUriOnClickListener) context
                    : null;
            authorTextView.setText(getAuthorText(book, authorOnClickListener));
            if (authorOnClickListener != null) {
                handleClickSpan(authorTextView);
                // A transparent highlight hides the tap highlight on the author link spans.
                authorTextView.setHighlightColor(Color.TRANSPARENT);
            }
        }

        /**
         * Builds the "by" author text from the book's credits through BookUtils. When a handler is
         * passed, the authors come back as linked text.
         */
        protected CharSequence getAuthorText(BasicBook book, ResourceUriOnClickListener authorOnClickListener) {
            return BookUtils.getByAuthorsLinked(
                    context, book.getCredits(), authorOnClickListener);
        }

        protected void handleClickSpan(TextView authorTextView) {
            // Makes the author link spans usable with accessibility services.
            AccessibilityUtils.handleViewClickSpansAccessibility(authorTextView, context.getString(R.string.select_spans_link_accessibility));
        }
    }

    /**
     * Representation of a book in this dialog.
     */
    public static class BasicBook implements Parcelable, Comparable<BasicBook> {
        String title;
        String thumbnail;
        String asin;
        Credit[] credits;

        public BasicBook(String title, String thumbnail, String asin, Credit[] credits) {
            this.title = title;
            this.thumbnail = thumbnail;
            this.asin = asin;
            this.credits = credits;
        }

        /**
         * Reads fields in the same order writeToParcel writes them: title, thumbnail, ASIN, then
         * the credits array as a Serializable. Any change to one side must be mirrored in the
         * other.
         */
        public BasicBook(Parcel parcel) {
            this(parcel.readString(), parcel.readString(), parcel.readString(), (Credit[]) parcel.readSerializable());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(thumbnail);
            dest.writeString(asin);
            dest.writeSerializable(credits);
        }

        public static final Parcelable.Creator<BasicBook> CREATOR
                = new Parcelable.Creator<BasicBook>() {
            public BasicBook createFromParcel(Parcel in) {
                return new BasicBook(in);
            }

            public BasicBook[] newArray(int size) {
                return new BasicBook[size];
            }
        };

        /**
         * Orders by ASIN string only, which is the order newInstance sorts into. A null ASIN on
         * either side throws NullPointerException.
         */
        public int compareTo(BasicBook another) {
            return this.asin.compareTo(another.asin);
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getAsin() {
            return asin;
        }

        public Credit[] getCredits() {
            return credits;
        }
    }

    /**
     * bookChosen receives the ASIN of the clicked row. onSearch and onDismiss are tied to the
     * negative and neutral buttons.
     */
    public interface BookDialogListener {
        void bookChosen(String bookId);

        void onSearch();

        void onDismiss();
    }
}
