/*
 * Supplies a single row with a link that opens the book list for the author URI given at
 * construction. The click listener is attached in onCreateViewHolder and onBindViewHolder is
 * empty, so the URI cannot change for a view that has already been created.
 */
package com.selvivo.kindle.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selvivo.android.recyclerview.ConcreteViewHolder;
import com.selvivo.kindle.R;
import com.selvivo.kindle.ui.listeners.BooksPageListener;

public class LinkAndDividerAdapter extends
                                   RecyclerView.Adapter<ConcreteViewHolder> {

    private String authorUri;

    public LinkAndDividerAdapter(String authorUri) {
        this.authorUri = authorUri;
    }

    @NonNull
    @Override
    public ConcreteViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                 int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.link_and_divider, parent, false);
        TextView linkToBooks = view.findViewById(R.id.see_all_books);
        // At click time the view's context is cast to BooksPageListener, so the hosting context
        // must implement it; the list is requested as AUTHOR_BOOKS.
        linkToBooks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BooksPageListener)v.getContext()).onGotoBooksPage(authorUri,
                        BookshelfAdapter.BookListType.AUTHOR_BOOKS);
            }
        });

        return new ConcreteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ConcreteViewHolder holder,
                                 int position) { }

    /**
     * Always one row.
     */
    @Override
    public int getItemCount() { return 1; }

}
