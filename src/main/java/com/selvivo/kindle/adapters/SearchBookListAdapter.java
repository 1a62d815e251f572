/*
 * Shows book search results in one of two row layouts chosen by an adapter-wide flag. Quick
 * matches show only title and authors; full results show full book info and a want-to-read
 * control. getView checks the flag, inflates or reuses the matching layout with its view holder,
 * and fills it from the SearchContainer's BookSearchMatch or BookStateContainer. Callers switch
 * modes with setFullSearch, and because all rows report the type of the current mode, recycled
 * rows of the other layout are not handed back.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.BookSearchMatch;
import com.selvivo.kindle.R;
import com.selvivo.kindle.application.ICurrentProfileProvider;
import com.selvivo.kindle.application.MyApplication;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.platform.ActionKcaService;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.statecontainers.SearchContainer;
import com.selvivo.kindle.utils.BookListAdapterUtils;

public class SearchBookListAdapter extends ArrayAdapter<SearchContainer> {

    /**
     * Layout to represent a quick search result.
     */
    private static final int QUICK_SEARCH_LAYOUT = R.layout.list_item_quick_result;
    // Determines which of the two layouts we should use to draw the items.
    private boolean fullSearch;

    private final ActionKcaService actionKcaService;
    private final IImageDownloader imageDownloader;
    private final ICurrentProfileProvider currentProfileProvider;
    /**
     * Passed unchanged to the want-to-read widget of each full result row.
     */
    private final View viewport;
    /**
     * Read once from the provider at construction and reused for every full result row.
     */
    private final String currentProfileId;

    public SearchBookListAdapter(final Context context, final ActionKcaService actionKcaService,
                                 final IImageDownloader imageDownloader,
                                 final ICurrentProfileProvider currentProfileProvider,
                                 final View viewport) {
        // The layout given here is never used for rows, since getView inflates both layouts
        // itself; the list starts empty.
        super(context, R.layout.list_item_book, 0);
        this.actionKcaService = actionKcaService;
        this.imageDownloader = imageDownloader;
        this.currentProfileProvider = currentProfileProvider;
        this.viewport = viewport;
        this.currentProfileId = currentProfileProvider.getGoodreadsUserId();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per layout, so list recycling keeps quick rows and full rows apart.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, taken from the current flag: 1 for full and 0 for
        // quick. Example: after setFullSearch(true), recycled quick rows of type 0 are no longer
        // passed to getView.
        return fullSearch ? 1 : 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (this.fullSearch) {
            // Full mode reads the container's BookStateContainer, while quick mode reads its
            // BookSearchMatch.
            final BookStateContainer book = getItem(position).getBookStateContainer();
            BookListAdapterUtils.BookListViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_book, parent, false);
                holder = new BookListAdapterUtils.BookListViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BookListAdapterUtils.BookListViewHolder) convertView.getTag();
            }

            // Shared helpers fill the book info and set up the want-to-read control, using the
            // reference token and profile id for the book.
            BookListAdapterUtils.populateBookInfo(getContext(), imageDownloader, holder,
                    book.getBook(), book.getRefToken());
            BookListAdapterUtils.setWantToReadWidget(actionKcaService.toActionTaskService(null), currentProfileProvider,
                    MyApplication.getInstance().getGoodreadsAppComponent().getAnalyticsReporter(), currentProfileId, holder, book, null);
        } else {
            // SearchMatch
            final BookSearchMatch bookSearchMatch = getItem(position).getBookSearchMatch();
            QuickSearchViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(QUICK_SEARCH_LAYOUT, parent, false);
                holder = new QuickSearchViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (QuickSearchViewHolder) convertView.getTag();
            }

            populateQuickBookInfo(getContext(), holder, bookSearchMatch);
            // The whole row opens the match's book page by parsing its URI and passing its ref
            // token. The listener is set on every bind so it captures the current match.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    BookListAdapterUtils.openBookPage(getContext(), Uri.parse(bookSearchMatch.getURI()),
                            bookSearchMatch.getRefToken());
                }
            });
        }
        return convertView;
    }

    private void populateQuickBookInfo(final Context context, final QuickSearchViewHolder holder,
                                       final BookSearchMatch bookSearchMatch) {
        holder.titleView.setText(LString.getSafeDisplay(bookSearchMatch.getTitle()));
        holder.authorView.setText(BookUtils.getAuthorsBy(context, bookSearchMatch.getAuthors()));

        // Title and author get their own handlers only when BookListAdapterUtils reports that the
        // context can take resource clicks.
        if (BookListAdapterUtils.hasResourceOnClickListener(context)) {
            View.OnClickListener clickToBook = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    BookListAdapterUtils.openBookPage(context, Uri.parse(bookSearchMatch.getURI()),
                            bookSearchMatch.getRefToken());
                }
            };

            holder.titleView.setOnClickListener(clickToBook);
            holder.authorView.setOnClickListener(clickToBook);
        }
    }

    /**
     * Takes effect from the next getView and changes the view type of every row at once.
     */
    public void setFullSearch(final boolean val) {
        this.fullSearch = val;
    }

    /**
     * Caches the two text views of a quick row so a rebind skips the view lookups.
     */
    private final class QuickSearchViewHolder {
        TextView authorView;
        TextView titleView;

        private QuickSearchViewHolder(final View convertView) {
            this.authorView = (TextView) convertView.findViewById(R.id.book_author);
            this.titleView = (TextView) convertView.findViewById(R.id.book_title);
        }
    }
}
