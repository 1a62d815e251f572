/*
 * A dialog that offers two ways to share a book: through an external app chooser, with a message
 * that contains the book's web link, or as an in-app recommendation that opens the friend picker.
 * Arguments stored by newInstance are read back in onCreate after injection, and a missing book
 * URI is rejected. Both buttons are wired in onViewCreated once the inflated layout exists, and
 * each one dismisses the dialog before acting.
 */
package com.selvivo.kindle.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import javax.inject.Inject;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.content.catalog.Credit;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.utils.AppChooserUtils;
import com.selvivo.kindle.utils.UiUtils;

public class ShareMethodsFragment extends DialogFragment {
    /**
     * Filled by the injection component in onCreate, before any button can be tapped.
     */
    @Inject
    AnalyticsReporter analyticsReporter;
    @Inject
    ICurrentProfileProvider currentProfileProvider;
    private String bookUri;
    private String pageReferrer;
    private Credit[] bookCredits;
    private LString bookTitle;
    private String bookWebUrl;

    public static ShareMethodsFragment newInstance(String bookUri, LString bookTitle, Credit[] bookCredits, String bookWebUrl, String pageReferrer) {
        Bundle bundle = new Bundle();
        bundle.putString("book_uri", bookUri);
        bundle.putString("book_web_url", bookWebUrl);
        bundle.putSerializable("book_title", bookTitle);
        // The credits array is stored as a Serializable and cast back to Credit[] in onCreate.
        bundle.putSerializable("book_credits", bookCredits);
        bundle.putString("page_referrer", pageReferrer);

        ShareMethodsFragment shareMethodsFragment = new ShareMethodsFragment();
        shareMethodsFragment.setArguments(bundle);
        return shareMethodsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication myApp = (MyApplication) getActivity().getApplication();
        myApp.getGoodreadsAppComponent().inject(this);

        Bundle bundle = getArguments();
        bookUri = bundle.getString("book_uri");
        bookTitle = (LString) bundle.getSerializable("book_title");
        bookCredits = (Credit[]) bundle.getSerializable("book_credits");
        bookWebUrl = bundle.getString("book_web_url");
        pageReferrer = bundle.getString("page_referrer");
        // The URI check runs after every argument is read; title, credits, web URL and referrer
        // may still be null.
        if (bookUri == null) {
            throw new IllegalArgumentException("Book Uri is missing.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        super.onCreateView(layoutInflater, viewGroup, bundle);
        // The base class's view is discarded and the share layout is inflated in its place.
        return layoutInflater.inflate(R.layout.share_methods_list, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupShareViaExternalAppButton();
        setupShareOnGoodreadsButton();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setupShareViaExternalAppButton() {
        View sharingExternalAppsView = UiUtils.findViewById(getView(), R.id.sharing_external_apps);
        sharingExternalAppsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                String dialogTitle = getString(R.string.share_this_book);
                String title = bookTitle.getDisplay();
                if (bookWebUrl != null && bookWebUrl.startsWith("http://")) {
                    // Share the link over HTTPS
                    bookWebUrl = bookWebUrl.replace("http://", "https://");
                }
                String shareMessage = getString(R.string.check_out_on_goodreads, bookTitle, bookWebUrl);
                AppChooserUtils.showShareOptions(getActivity(), dialogTitle, title, shareMessage);
            }
        });
    }

    private void setupShareOnGoodreadsButton() {
        View recommendOnGoodreadsView = UiUtils.findViewById(getView(), R.id.recommend_to_goodreads);
        recommendOnGoodreadsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Checks run in order: sharing one's own book is refused first, then an unlinked
                // account gets the sign-up dialog, and only then is the friend picker opened.
                if (BookUtils.isWrittenByAuthor(bookCredits, currentProfileProvider.getGoodreadsAuthorUri())) {
                    UiUtils.showSimpleDialog(getActivity(), R.string.recommend_own_book_error);
                } else if (!currentProfileProvider.isGoodreadsConnected()) {
                    UiUtils.displaySignUpCancelDialog(getActivity(), R.string.error_message_unlinkedAccount_signUp, false);
                } else {
                    NavigationListener navigationListener = (NavigationListener) getActivity();
                    // The friend picker is given only the book URI, so it starts with no
                    // recipients selected.
                    navigationListener.navigateToOverlayWithAnimation(SelectFriendsFragment.newInstance(bookUri));
                }
            }
        });
    }
}
