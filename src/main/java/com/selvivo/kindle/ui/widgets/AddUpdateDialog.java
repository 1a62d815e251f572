/*
 * Shows a dialog that hosts the progress-update section list as a child fragment, with a cancel
 * button and an optional button that opens the user's shelves. newInstance stores three arguments
 * in the Bundle. onCreate sets the dialog style and injects the profile provider. onCreateView
 * reads those arguments to configure the button and the child fragment. Each NavigationListener
 * call first dismisses this dialog and then forwards the same call, with the same arguments, to
 * the hosting activity, so that activity must implement NavigationListener; the shelves button
 * also needs it to implement BooksPageListener.
 */
package com.selvivo.kindle.ui.widgets;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selvivo.kindle.R;
import com.selvivo.kindle.adapters.BookshelfAdapter;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.ui.fragments.addprogressupdate.AddProgressUpdateSectionListFragment;
import com.selvivo.kindle.ui.listeners.BooksPageListener;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.utils.UiUtils;

public class AddUpdateDialog extends DialogFragment implements NavigationListener {

  /**
   * Filled through AddUpdateDialog_MembersInjector when the application component injects this
   * dialog in onCreate, and read only when the shelves button is tapped.
   */
  ICurrentProfileProvider currentProfileProvider;

  public static AddUpdateDialog newInstance(
    boolean enableSwipeRefreshOnExit,
    boolean showGoToMyBooks,
    String referrer
  ) {
    AddUpdateDialog fragment = new AddUpdateDialog();

    Bundle args = new Bundle();
    // These keys must match the ones onCreateView reads; a missing boolean reads as false and a
    // missing string as null.
    args.putBoolean("enableSwipeRefreshOnExit", enableSwipeRefreshOnExit);
    args.putBoolean("showGoToMyBooks", showGoToMyBooks);
    args.putString("page_referrer", referrer);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The style is set here in onCreate, before the dialog window is built, and injection also
    // runs here so the provider is ready before any click.
    super.onCreate(savedInstanceState);

    setStyle(
      DialogFragment.STYLE_NORMAL,
      android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar
    );

    ((MyApplication) getActivity().getApplication())
      .getGoodreadsAppComponent().inject(this);
  }

  @Override
  public View onCreateView(
    LayoutInflater inflater,
    ViewGroup container,
    Bundle savedInstanceState
  ) {
    // the content
    View root = inflater.inflate(
      R.layout.add_update_dialog,
      container,
      false
    );

    // set up the cancel button
    UiUtils.findViewById(root, R.id.popover_cancel_button)
      .setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          AddUpdateDialog.this.dismiss();
        }
      });

    Button gotoMyBooks = (Button) UiUtils.findViewById(
      root,
      R.id.popover_goto_button
    );
    // When false, the button is made GONE so it takes no layout space, and it gets no click
    // listener.
    if (getArguments().getBoolean("showGoToMyBooks")) {
      gotoMyBooks.setVisibility(View.VISIBLE);
      gotoMyBooks.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The dialog is dismissed first, and then the activity is cast to BooksPageListener;
            // an activity that does not implement it throws ClassCastException here.
            dismiss();
            BooksPageListener booksPageListener = (BooksPageListener) getActivity();
            booksPageListener.onGotoBooksPage(
              currentProfileProvider.getGoodreadsUserUri(),
              BookshelfAdapter.BookListType.BookListTypeMyShelves
            );
          }
        }
      );
    } else {
      gotoMyBooks.setVisibility(View.GONE);
    }

    // On recreation the child fragment manager restores the existing child itself, so adding it
    // again here would replace the restored child and lose its state.
    if (savedInstanceState == null) {
      // The swipe-refresh flag and the referrer are passed on from this dialog's own arguments
      // unchanged.
      Fragment mainContainer = AddProgressUpdateSectionListFragment.Companion.newInstance(
        getArguments().getBoolean("enableSwipeRefreshOnExit"),
        getArguments().getString("page_referrer")
      );
      FragmentManager fragmentManager = getChildFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction
        .replace(R.id.popover_fragment_container, mainContainer)
        .commit();
    }

    return root;
  }

  @Override
  public Fragment navigateTo(Fragment fragment) {
    // The fragment the activity returns is passed straight back to the caller.
    dismiss();
    return ((NavigationListener) getActivity()).navigateTo(fragment);
  }

  @Override
  public void navigateToOverlayWithAnimation(Fragment fragment) {
    dismiss();
    ((NavigationListener) getActivity())
      .navigateToOverlayWithAnimation(fragment);
  }

  @Override
  public void navigateToPreviousFragment() {
    dismiss();
    ((NavigationListener) getActivity()).navigateToPreviousFragment();
  }

  @Override
  public void navigateToPreviousFragment(int numberOfFragments) {
    dismiss();
    ((NavigationListener) getActivity()).navigateToPreviousFragment(numberOfFragments);
  }

  @Override
  public void navigateToSignedInGoodreadsWebView(String title, String url) {
    dismiss();
    ((NavigationListener) getActivity())
      .navigateToSignedInGoodreadsWebView(title, url);
  }

  @Override
  public void navigateToSignedInGoodreadsWebView(String url) {
    dismiss();
    ((NavigationListener) getActivity())
      .navigateToSignedInGoodreadsWebView(url);
  }

  @Override
  public void navigateToExternalURLFromWebView(
    Uri web_uri,
    Fragment webFragment
  ) {
    dismiss();
    ((NavigationListener) getActivity()).navigateToExternalURLFromWebView(web_uri, webFragment);
  }

  @Override
  public void navigateToExternalURL(Uri web_uri) {
    dismiss();
    ((NavigationListener) getActivity()).navigateToExternalURL(web_uri);
  }

  @Override
  public void navigateToBottomTab(int navigationId) {
    dismiss();
    // Only this override checks for a detached activity; when there is none, the dialog is
    // dismissed and the tab switch is skipped.
    if (getActivity() != null) {
      ((NavigationListener) getActivity()).navigateToBottomTab(navigationId);
    }
  }
}
