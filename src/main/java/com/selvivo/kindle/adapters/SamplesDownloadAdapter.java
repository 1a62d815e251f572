/*
 * Shows a list of books, each as a cover image and a checkbox that marks the book for sample
 * download. Each row is bound to one BookStateContainer from the adapter's items. The checkbox
 * reads its state from that container and writes every change back to it, so the selection lives
 * in the containers rather than in views that get recycled. Tapping a cover hands the book to the
 * ResourceOnClickListener given at construction. Inflated rows are reused through a holder kept in
 * the view's tag.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.ui.listeners.ResourceOnClickListener;
import com.selvivo.kindle.ui.statecontainers.BookStateContainer;
import com.selvivo.kindle.ui.widgets.BookProgressView;
import com.selvivo.kindle.utils.AccessibilityUtils;

import java.util.List;

public class SamplesDownloadAdapter extends ArrayAdapter<BookStateContainer> {

    private Context context;
    private final IImageDownloader imageDownloader;
    private final ResourceOnClickListener resourceOnClickListener;

    /**
     * resourceId only reaches the ArrayAdapter constructor; getView below always inflates
     * samples_book_download_item, so resourceId does not choose the row layout.
     */
    public SamplesDownloadAdapter(Context context, int resourceId, List<BookStateContainer> books,
            IImageDownloader imageDownloader, ResourceOnClickListener resourceOnClickListener) {
        super(context, resourceId, books);
        this.context = context;
        this.imageDownloader = imageDownloader;
        this.resourceOnClickListener = resourceOnClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SamplesDownloadViewHolder holder;
        final BookStateContainer bookStateContainer = this.getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.samples_book_download_item, parent, false);
            holder = new SamplesDownloadViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SamplesDownloadViewHolder) convertView.getTag();
            // A recycled row still carries the listener bound to its previous container. Without
            // this removal, the setChecked call below would write the new row's state into the old
            // book's container.
            holder.downloadCheckbox.setOnCheckedChangeListener(null);
        }

        holder.sampleImage.setBook(bookStateContainer.getBook());
        // A new medium-size config is built for every bind; the cover URL comes from the
        // container's book.
        ImageDownloadConfig imageDownloadConfig = new ImageDownloadConfig(IImageDownloader.Size.MEDIUM);
        holder.sampleImage.loadImage(bookStateContainer.getBook().getThumbnailURL(), imageDownloader, imageDownloadConfig);
        final String bookTitle = bookStateContainer.getBook().getTitle().getDisplay();
        AccessibilityUtils.setContentDescriptionAsLink(holder.sampleImage, bookTitle);
        // The click listener is replaced on each bind, so a recycled cover always reports the book
        // now bound to it.
        holder.sampleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                resourceOnClickListener.onResourceClicked(bookStateContainer.getBook());
            }
        });

        // The state is restored while no listener is attached, so restoring it never counts as a
        // user change.
        holder.downloadCheckbox.setChecked(bookStateContainer.isCheckedForSampleDownload());

        holder.downloadCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle is stored on the container, so the checkbox shows the same state
                // when the row is recycled and bound again.
                bookStateContainer.setCheckedForSampleDownload(isChecked);
            }
        });

        // The book title is put into a format string, so screen readers announce which book the
        // checkbox is for.
        String downloadCheckboxContentDescription = getContext().getString(R.string.rnr_samples_checkbox_content_description, bookTitle);
        AccessibilityUtils.setContentDescriptionAsButton(holder.downloadCheckbox, downloadCheckboxContentDescription);

        return convertView;
    }

    /**
     * Finds the two child views once per inflated row, so recycled rows skip the findViewById
     * lookups.
     */
    private static class SamplesDownloadViewHolder {
        private BookProgressView sampleImage;
        private CheckBox downloadCheckbox;

        public SamplesDownloadViewHolder(View view) {
            sampleImage = (BookProgressView) view.findViewById(R.id.samples_download_book_image);
            downloadCheckbox = (CheckBox) view.findViewById(R.id.samples_download_checkbox);
        }
    }
}
