/*
 * A fixed section that inflates an empty-shelf layout and wires its explore button to open the
 * discover screen. The activity is cast to NavigationListener only at click time, so a host
 * lacking that interface throws ClassCastException on the tap.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.fragments.DiscoverSectionListFragment;
import com.selvivo.kindle.ui.fragments.sectionlist.StaticViewSection;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.utils.UiUtils;

public class EmptyBooksOnShelfSection extends StaticViewSection {

    public static EmptyBooksOnShelfSection newInstance() {
        return new EmptyBooksOnShelfSection();
    }

    @Override
    protected View getView(View convertView, ViewGroup parent) {
        // convertView is not reused; a new view is inflated on every call.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.empty_books_on_shelf_section, parent, false);

        View exploreButton = UiUtils.findViewById(v, R.id.explore_button);
        exploreButton.setOnClickListener(clickedView ->
                ((NavigationListener) getActivity()).navigateTo(DiscoverSectionListFragment.newInstance()));
        return v;
    }
}
