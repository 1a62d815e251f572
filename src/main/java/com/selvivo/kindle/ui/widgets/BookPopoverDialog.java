/*
 * Shows a book's popover as a dialog. newInstance stores the book URI in the arguments, onCreate
 * picks a light dialog theme without an action bar, and onCreateView inflates the frame, makes the
 * close button dismiss the dialog, and places a BookPopoverFragment built from the same arguments
 * inside it.
 */
package com.selvivo.kindle.ui.widgets;

import androidx.fragment.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsReporter;
import com.selvivo.kindle.ui.fragments.BookPopoverFragment;

public class BookPopoverDialog extends DialogFragment {
    // Set by BookPopoverDialog_MembersInjector.
    AnalyticsReporter analyticsReporter;

    public static BookPopoverDialog newInstance(final String bookUri) {
        final BookPopoverDialog b = new BookPopoverDialog();

        // Sized for its single entry. The whole bundle, including "book_uri", is passed unchanged
        // to BookPopoverFragment.newInstance in onCreateView.
        final Bundle args = new Bundle(1);
        args.putString("book_uri", bookUri);
        b.setArguments(args);

        return b;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View pageLayout = inflater.inflate(R.layout.book_popover, container, false);

        final Button close = (Button) pageLayout.findViewById(R.id.close_button);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dismiss();
            }
        });

        final BookPopoverFragment frag = BookPopoverFragment.newInstance(this.getArguments());
        // The child fragment manager makes the content fragment belong to this dialog. The
        // container id is looked up in the book_popover layout inflated above.
        getChildFragmentManager().beginTransaction().add(R.id.popover_fragment_container, frag).commit();

        return pageLayout;
    }


}
