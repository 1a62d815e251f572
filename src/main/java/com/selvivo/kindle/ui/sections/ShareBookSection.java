/*
 * Shows a single share button for a book and forwards clicks to the host activity. newInstance
 * copies the book's URI, thumbnail URL, web URL, title and credits into the arguments. getView
 * inflates the layout once, reads those values back and binds a click listener that passes them,
 * together with the list's analytics page name, to the activity's ShareBookListener.
 */
package com.selvivo.kindle.ui.sections;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;
import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection;
import com.selvivo.kindle.ui.listeners.ShareBookListener;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.kindle.utils.ViewUtilsKt;

public class ShareBookSection extends StaticViewSection {

    /**
     * Set by the application component's inject call in onCreate.
     */
    AnalyticsReporter analyticsReporter;

    /**
     * Creates an instance of ShareBookSection
     * @param book book that will be shared when the click into the button happen
     * @return the instance of ShareBookSection
     */
    public static ShareBookSection newInstance(Book book){
        ShareBookSection section = new ShareBookSection();

        Bundle args = new Bundle();
        args.putString("book_uri", book.getURI());
        args.putString("book_thumbnail_uri", book.getThumbnailURL());
        args.putString("book_web_url", book.getWebURL());
        // Title and credits are stored as Serializable values and cast back to LString and
        // Credit[] in getView.
        args.putSerializable("book_title", book.getTitle());
        args.putSerializable("book_credits", book.getCredits());

        section.setArguments(args);

        return section;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().getGoodreadsAppComponent().inject(this);
    }

    @Override
    protected View getView(View convertedView, ViewGroup parent) {
        // A recycled view already has its listener bound, so it is returned as is.
        if (convertedView != null) {
            return convertedView;
        }

        View inflatredLayout = LayoutInflater.from(getActivity())
                .inflate(R.layout.share_book_section, parent, false);

        Button shareBook = UiUtils.findViewById(inflatredLayout, R.id.share_book_button);
        ViewUtilsKt.extendTouchableArea(shareBook, 5);

        final Bundle bundle = getArguments();
        final String bookUri = bundle.getString("book_uri");
        final LString bookTitle = (LString) bundle.getSerializable("book_title");
        final Credit[] bookCredit = (Credit[]) bundle.getSerializable("book_credits");
        final String bookWebUrl = bundle.getString("book_web_url");
        // The host activity must implement ShareBookListener, or this cast throws.
        final ShareBookListener shareBookListener = (ShareBookListener) getActivity();

        shareBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page name is read at click time, from the section list fragment that hosts
                // this section.
                shareBookListener.onShareBookClicked(getSectionListFragment().getAnalyticsPageName(), bookUri, bookTitle, bookCredit, bookWebUrl);
            }
        });

        return inflatredLayout;
    }


}
