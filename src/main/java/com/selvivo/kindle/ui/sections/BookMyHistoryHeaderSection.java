/*
 * A header for a book's history page: a blurred background made from the cover, the title, and a
 * line listing up to three authors, all taken from the arguments. startDataLoad decides whether
 * the section has data by loading the blur-modified cover image. Its callback then reports success
 * or failure, and a missing cover URI counts as success without an image.
 */
package com.selvivo.kindle.ui.sections;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.GoodResourceCallback;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.ui.widgets.BlurredBookBackgroundView;
import com.selvivo.kindle.utils.UiUtils;

import java.util.ArrayList;

public class BookMyHistoryHeaderSection extends SingleViewSection {


    /**
     * The authors list is stored as a Serializable, and getView reads it back with a cast to
     * ArrayList<String>.
     */
    public static BookMyHistoryHeaderSection newInstance(String bookCoverURI, String bookTitle, ArrayList<String> bookAuthors) {
        Bundle bundle = new Bundle();
        bundle.putString("book_thumbnail_uri", bookCoverURI);
        bundle.putString("book_title", bookTitle);
        bundle.putSerializable("book_authors", bookAuthors);
        BookMyHistoryHeaderSection bookMyHistoryHeaderSection = new BookMyHistoryHeaderSection();
        bookMyHistoryHeaderSection.setArguments(bundle);
        return bookMyHistoryHeaderSection;
    }

    @Override
    protected View getView(View recycledView, ViewGroup parent) {
        if (recycledView != null) {
            return recycledView;
        }

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.book_my_history_header, parent, false);
        BlurredBookBackgroundView blurredBookBackgroundView = UiUtils.findViewById(headerView, R.id.book_my_history_blurred_header);
        blurredBookBackgroundView.loadImage(headerView.getContext(), getArguments().getString("book_thumbnail_uri"), getImageDownloader());

        TextView titleTextView = UiUtils.findViewById(headerView, R.id.book_title);
        titleTextView.setText(getArguments().getString("book_title"));
        // The title is also set as the content description, so screen readers read the same title
        // text.
        titleTextView.setContentDescription(getArguments().getString("book_title"));

        TextView authorsTextView = UiUtils.findViewById(headerView,R.id.book_authors);
        ArrayList<String> bookAuthor = (ArrayList<String>) getArguments().getSerializable("book_authors");
        // At most the first three authors are passed on; for five authors, subList(0, 3) keeps
        // indices 0 to 2.
        String authorsText = BookUtils.getByAuthors(bookAuthor.subList(0, Math.min(bookAuthor.size(), 3)));
        authorsTextView.setText(authorsText);

        return headerView;
    }

    @Override
    protected void startDataLoad(final Section.SectionTaskService service) {
        String bookCoverURI = getArguments().getString("book_thumbnail_uri");
        // With no cover URI there is nothing to load, so the section reports data right away and
        // shows the header without a blurred image.
        if (TextUtils.isEmpty(bookCoverURI)) {
            onSectionDataLoaded(/*hasDataToDisplay=*/true);
            // we do not display the blurred image
            return;
        }
        // The URL is rewritten by the cover-blur image config before download, so the image loaded
        // here is the blurred variant rather than the plain cover.
        String uri = ImageConfigFactory.BOOKCOVERBLUR.imageConfig.returnModifiedUrl(bookCoverURI);
        GoodResourceCallback callback = new GoodResourceCallback() {
            @Override
            public void onResourceReady(Drawable drawable) {
                onSectionDataLoaded(/*hasDataToDisplay=*/true);
            }

            @Override
            public void onError() {
                onSectionDataLoaded(/*hasDataToDisplay=*/false);
            }

            // If the load is cleared before it finishes, the section is reported as having no
            // data, the same as an error.
            @Override
            public void onLoadCleared(Drawable drawable) {
                onSectionDataLoaded(/*hasDataToDisplay=*/false);
            }

            @Override
            public void onLoadStarted() {
            }
        };
        getImageDownloader().download(getActivity(), uri, callback);
    }
}
