/*
 * Supplies a single grid view of six featured genres as one item in a merged list. createView
 * inflates the grid layout and looks up each tile by its view id. It wires every tile to open that
 * genre's page in a signed-in web view, with genreUrl building the URL from a hard-coded slug. The
 * hosting Context must implement NavigationListener, because each click casts the view's context
 * to it.
 */
package com.selvivo.kindle.ui.fragments.explore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selvivo.android.recyclerview.SingleViewAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.NavigationListener;

public class FeaturedGenresAdapter extends SingleViewAdapter {
    private int[] featuredGenres = new int[]{
            R.string.genres_adventure, R.string.genres_hist, R.string.genres_inspirational,
            R.string.genres_literature, R.string.genres_short_stories, R.string.genres_reference
    };

    /**
     * Each tile is looked up by id and cast to RelativeLayout, so the layout must contain all six
     * ids as RelativeLayouts, or this method throws.
     */
    protected View createView(ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.featured_genre_gridview, viewGroup, false);
        ((RelativeLayout) inflate.findViewById(R.id.adventure)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((NavigationListener) view.getContext()).navigateToSignedInGoodreadsWebView(genreUrl("adventure"));
            }
        });
        ((RelativeLayout) inflate.findViewById(R.id.short_stories)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((NavigationListener) view.getContext()).navigateToSignedInGoodreadsWebView(genreUrl("short-stories"));
            }
        });
        ((RelativeLayout) inflate.findViewById(R.id.reference)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((NavigationListener) view.getContext()).navigateToSignedInGoodreadsWebView(genreUrl("reference"));
            }
        });
        ((RelativeLayout) inflate.findViewById(R.id.literature)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((NavigationListener) view.getContext()).navigateToSignedInGoodreadsWebView(genreUrl("literature"));
            }
        });
        ((RelativeLayout) inflate.findViewById(R.id.inspirational)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((NavigationListener) view.getContext()).navigateToSignedInGoodreadsWebView(genreUrl("inspirational"));
            }
        });
        ((RelativeLayout) inflate.findViewById(R.id.historical)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((NavigationListener) view.getContext()).navigateToSignedInGoodreadsWebView(genreUrl("historical"));
            }
        });
        // The view is returned unattached, because inflate was told not to add it to the parent.
        return inflate;
    }

    /**
     * Appends the slug to the site root and the /genres/ segment; "short-stories" gives a URL
     * ending in /genres/short-stories, and the slug is used exactly as given, with no encoding or
     * lowercasing.
     */
    private String genreUrl(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://www.selvivo.com");
        sb.append("/genres/");
        sb.append(str);
        return sb.toString();
    }
}
