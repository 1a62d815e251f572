/*
 * A read-more style book description, taken from an HTML string passed in the arguments. The
 * string is parsed once into a container that holds the full text, the truncated text and the
 * expanded and truncated flags. The description view and the read-more control both feed that
 * container through an ExpandingReadMoreListener. The section reports data only when the
 * description string is non-empty.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.R;
import com.selvivo.kindle.databinding.BookpageDescriptionBinding;
import com.selvivo.kindle.ui.Html;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;
import com.selvivo.kindle.ui.fragments.sectionlist.SingleViewSection;
import com.selvivo.kindle.ui.listeners.ExpandingReadMoreListener;
import com.selvivo.kindle.ui.statecontainers.ExpandingTextContainer;
import com.selvivo.kindle.utils.BundleUtils;
import com.selvivo.util.ResUtils;

public class BookDescriptionSection extends SingleViewSection {
    /**
     * State holder handed to the description view. The view and the read-more listener write the
     * truncated text and the flags into it, and this class only stores them.
     */
    private class BookDescriptionContainer implements ExpandingTextContainer {
        private boolean isExpanded;
        private boolean isTruncated;
        private CharSequence fullText;
        private CharSequence truncatedText;

        private BookDescriptionContainer(CharSequence fullText) {
            this.fullText = fullText;
        }

        @Override
        public CharSequence getFullText() {
            return fullText;
        }

        @Override
        public CharSequence getTruncatedText() {
            return truncatedText;
        }

        @Override
        public boolean isExpanded() {
            return isExpanded;
        }

        @Override
        public boolean isTruncated() {
            return isTruncated;
        }

        @Override
        public void setExpanded(boolean isExpanded) {
            this.isExpanded = isExpanded;
        }

        @Override
        public void setTruncated(boolean isTruncated) {
            this.isTruncated = isTruncated;
        }

        @Override
        public void setTruncatedText(CharSequence truncatedText) {
            this.truncatedText = truncatedText;
        }
    }

    /**
     * Holds the inflated layout while the view exists; cleared in onDestroyView so the destroyed
     * views are not kept.
     */
    BookpageDescriptionBinding bookpageDescriptionBinding = null;
    /**
     * Kept across view rebuilds, unlike the binding, so the expanded or truncated state set
     * earlier is reused when the view is inflated again.
     */
    private BookDescriptionContainer bookDescriptionContainer;

    public static BookDescriptionSection newInstance(String bookDescription) {
        BookDescriptionSection bookDescriptionSection = new BookDescriptionSection();
        Bundle bundle = BundleUtils.singletonBundle("book_description", bookDescription);
        bookDescriptionSection.setArguments(bundle);
        return bookDescriptionSection;
    }

    @Override
    protected View getView(View recycledView, ViewGroup parent) {
        if (recycledView != null) {
            return recycledView;
        }

        bookpageDescriptionBinding = BookpageDescriptionBinding.inflate(LayoutInflater.from(getActivity()), parent, false);

        bookpageDescriptionBinding.bookpageDescriptionHeader.headerText.setText(
                ResUtils.getStringByResId(R.string.bf_book_description));

        // The HTML is parsed only the first time a view is built; later inflations reuse the same
        // container and so keep its expanded state.
        if (bookDescriptionContainer == null) {
            Spanned textSpanned =  Html.fromHtmlWithNullImageGetter(getArguments().getString("book_description"));
            bookDescriptionContainer = new BookDescriptionContainer(textSpanned);
        }
        final ExpandingReadMoreListener expandingReadMoreListener =
                new ExpandingReadMoreListener(bookpageDescriptionBinding.bookpageDescriptionReadMore, bookpageDescriptionBinding.bookpageDescription);
        bookpageDescriptionBinding.bookpageDescription.setReadMoreListener(expandingReadMoreListener);
        // A tap on the read-more control is routed to the same listener the description view uses,
        // so both act on one expand state.
        bookpageDescriptionBinding.bookpageDescriptionReadMore.setOnClickListener(v -> expandingReadMoreListener.onReadMoreClicked());
        bookpageDescriptionBinding.bookpageDescription.setText(bookDescriptionContainer);
        return bookpageDescriptionBinding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        bookpageDescriptionBinding = null;
    }

    @Override
    protected void startDataLoad(Section.SectionTaskService service) {
        // No fetch is needed. The section has data exactly when the "book_description" argument is
        // neither null nor empty.
        onSectionDataLoaded(!TextUtils.isEmpty(getArguments().getString("book_description")));
    }

}
