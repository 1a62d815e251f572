/*
 * Shows genre models as RecyclerView rows, each with the genre name and an arrow, and opens the
 * genre's path in a signed-in web view when a row is tapped. The adapter reads the list it is
 * given without changing it, so the caller owns and fills that list, and every element must be an
 * ExploreGenresModel or binding fails with a ClassCastException. The row's Context must implement
 * NavigationListener, because the click handler casts to it.
 */
package com.selvivo.kindle.ui.fragments.explore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.NavigationListener;
import com.selvivo.kindle.utils.UiUtils;

import java.util.List;

public class ExploreGenresAdapter extends RecyclerView.Adapter {
    private final List data;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Passes the raw-typed callback to the typed overload below; every holder here comes from
        // onCreateViewHolder, so the cast holds.
        onBindViewHolder((GenreViewHolder) viewHolder, i);
    }

    public ExploreGenresAdapter(List list) {
        this.data = list;
    }

    @Override
    public GenreViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new GenreViewHolder(from.inflate(R.layout.explore_genre_item, viewGroup, false));
    }

    public void onBindViewHolder(GenreViewHolder genreViewHolder, int i) {
        final ExploreGenresModel exploreGenresModel = (ExploreGenresModel) this.data.get(i);
        genreViewHolder.shelfTitle.setText(exploreGenresModel.getName());
        // The content description is set only when there is a name; a recycled row whose name is
        // null has its description cleared.
        if (exploreGenresModel.getName() != null) {
            genreViewHolder.shelfView.setContentDescription((genreViewHolder.shelfView.getContext()).getString(R.string.genre_link, exploreGenresModel.getName()));
        } else {
            genreViewHolder.shelfView.setContentDescription(null);
        }
        // A new listener is set on each bind and captures this position's model, so a recycled row
        // always opens the genre it currently shows.
        genreViewHolder.shelfView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((NavigationListener) view.getContext()).navigateToSignedInGoodreadsWebView(exploreGenresModel.getPath());
            }
        });
        genreViewHolder.rightArrow.setVisibility(View.VISIBLE);
    }

    public int getItemCount() {
        return this.data.size();
    }

    static class GenreViewHolder extends RecyclerView.ViewHolder {
        private TextView shelfTitle;
        private View shelfView;
        private ImageView rightArrow;

        private GenreViewHolder(View view) {
            super(view);
            this.shelfTitle = (TextView) UiUtils.findViewById(view, R.id.shelf_name);
            this.shelfView = UiUtils.findViewById(view, R.id.shelf);
            this.rightArrow = (ImageView) UiUtils.findViewById(view, R.id.right_arrow);
        }
    }
}
