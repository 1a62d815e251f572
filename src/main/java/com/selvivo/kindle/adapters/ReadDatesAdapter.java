/*
 * Binds a list of reading sessions to rows that show each session's start and finish dates, an
 * "another edition" tag and a delete button. Each row compares its session's parsed book id with
 * the id given to the constructor to decide whether the tag shows. Tapping a date opens a picker
 * dialog for that date. Tapping the tag passes the session's book URI to the row's context, and
 * tapping delete hands the session to the supplied listener. These click handlers cast the row's
 * context, so rows must be inflated under a context that is both a MainActivity and a
 * ResourceUriOnClickListener.
 */
package com.selvivo.kindle.adapters;

import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.ReadingSession;
import com.selvivo.android.recyclerview.RVArrayAdapter;
import com.selvivo.kindle.R;
import com.selvivo.kindle.analytics.AnalyticsPage;
import com.selvivo.kindle.ui.activity.MainActivity;
import com.selvivo.kindle.ui.fragments.ReadDatePickerDialogFragment;
import com.selvivo.kindle.ui.listeners.OnReadDatesModified;
import com.selvivo.kindle.ui.listeners.ResourceUriOnClickListener;
import com.selvivo.kindle.utils.BroadcastUtils;
import com.selvivo.kindle.utils.UiUtils;
import com.selvivo.util.ReadDateUtils;

public class ReadDatesAdapter extends RVArrayAdapter<ReadingSession, RecyclerView.ViewHolder> {
    private final String originalBookId;
    private final OnReadDatesModified onDatesModifiedListener;
    private final OnDatesDeletedListener onDatesDeletedListener;

    public ReadDatesAdapter(String originalBookId, OnReadDatesModified onDatesModifiedListener, OnDatesDeletedListener onDatesDeletedListener) {
        this.originalBookId = originalBookId;
        this.onDatesModifiedListener = onDatesModifiedListener;
        this.onDatesDeletedListener = onDatesDeletedListener;
    }

    @NonNull
    @Override
    public ReadDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.read_date_list_item, parent, false);
        return new ReadDateViewHolder(v);
    }

    /**
     * Casts every holder, which works because onCreateViewHolder only ever creates
     * ReadDateViewHolder instances.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((ReadDateViewHolder) holder, position);
    }

    public void onBindViewHolder(final ReadDateViewHolder viewHolder, int position) {
        final ReadingSession readingSession = get(position);

        setupReadDateTextView(viewHolder.dateFinishedContainer, viewHolder.dateFinished, readingSession, false);
        setupReadDateTextView(viewHolder.dateStartedContainer, viewHolder.dateStarted, readingSession, true);

        String readingSessionBookId = GrokResourceUtils.parseIdFromURI(readingSession.getBookUri());
        // The tag shows only when the session's book id differs from originalBookId. The parsed id
        // must not be null, since equals is called on it.
        viewHolder.isAnotherEdition.setVisibility(readingSessionBookId.equals(originalBookId) ? View.GONE : View.VISIBLE);
        viewHolder.isAnotherEdition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ResourceUriOnClickListener)viewHolder.isAnotherEdition.getContext())
                    .onResourceUriClicked(Uri.parse(readingSession.getBookUri()));
            }
        });

        // With exactly one session in the list the delete button is hidden, so the last remaining
        // session cannot be removed from its row.
        viewHolder.deleteReadingSession.setVisibility(this.size() == 1 ? View.GONE : View.VISIBLE);
        viewHolder.deleteReadingSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener performs the removal, and the broadcast afterwards asks other
                // screens to refresh books and stats.
                onDatesDeletedListener.onDatesDeleted(readingSession);
                BroadcastUtils.sendBroadcast(viewHolder.deleteReadingSession.getContext(), "com.selvivo.kindle.update_my_books_and_stats");
            }
        });
    }

    private void setupReadDateTextView(LinearLayout dateContainer, final TextView dateTextView, final ReadingSession readingSession, final boolean isStartDate) {
        ReadingSession.ReadDate date = isStartDate ? readingSession.getStartedAt() : readingSession.getEndedAt();
        dateTextView.setText(ReadDateUtils.readDateToString(date));
        // Setup underline
        dateTextView.setPaintFlags(dateTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        dateContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog gets 0 when the start date is being edited and 1 when the end date
                // is.
                int editType = isStartDate ? 0 : 1;
                // Both dates are passed whichever one is edited, each as a copy() of the session's
                // value.
                ReadingSession.ReadDate startDate = readingSession.getStartedAt().copy();
                ReadingSession.ReadDate endDate = readingSession.getEndedAt().copy();
                // The fragment manager comes from casting the text view's context to MainActivity,
                // and the dialog is tagged with the analytics page name.
                ReadDatePickerDialogFragment.newInstance(editType, startDate, endDate,
                    readingSession, readingSession.getBookUri(), readingSession.getWorkUri())
                    .show(((MainActivity) dateTextView.getContext()).getSupportFragmentManager(), AnalyticsPage.BOOK_READ_DATE_PICKER.getPageName());
            }
        });
    }

    public interface OnDatesDeletedListener {
        void onDatesDeleted(ReadingSession datesToDelete);
    }

    /**
     * Looks up the row's views once when it is inflated, so each bind reuses them instead of
     * searching the layout again.
     */
    static class ReadDateViewHolder extends RecyclerView.ViewHolder {
        private TextView dateStarted;
        private TextView dateFinished;
        private TextView isAnotherEdition;
        private LinearLayout dateStartedContainer;
        private LinearLayout dateFinishedContainer;
        private ImageView deleteReadingSession;

        private ReadDateViewHolder(View view) {
            super(view);
            this.dateStarted = UiUtils.findViewById(view, R.id.date_started);
            this.dateFinished = UiUtils.findViewById(view, R.id.date_finished);
            isAnotherEdition = UiUtils.findViewById(view, R.id.another_edition_tag);
            dateStartedContainer = UiUtils.findViewById(view, R.id.started_date_container);
            dateFinishedContainer = UiUtils.findViewById(view, R.id.finished_date_container);
            deleteReadingSession = UiUtils.findViewById(view, R.id.delete_reading_session);
        }
    }
}
