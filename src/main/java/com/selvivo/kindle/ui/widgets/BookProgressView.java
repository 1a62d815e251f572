/*
 * Shows a book cover through the inherited image loading and, when a book is attached, swaps in a
 * text-only layout with the title and authors if the download fails or yields an empty image. init
 * inflates the layout and finds both the image view and the no-cover views. loadImage then picks
 * the plain inherited callback or the wrapper, depending on whether setBook has already supplied a
 * book. The wrapper toggles which of the two views is visible on each callback.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Book;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.imagehandler.SicsImageCallback;
import com.selvivo.kindle.ui.BookUtils;
import com.selvivo.kindle.utils.AccessibilityUtils;
import com.selvivo.kindle.utils.UiUtils;

/**
 * A version of {@link ProgressImageView} that does the following:
 * 1) When the image successfully loads, shows the book cover (superclass behavior).
 * 2) If the image fails to load, or the image download succeeds but the bitmap is empty,
 *    we'll display a no-cover page that shows the author and title instead.
 */
public class BookProgressView extends ProgressImageView {

    /**
     * Book whose title and authors fill the no-cover layout; while it is null, loadImage uses the
     * inherited callback and the no-cover layout is never shown.
     */
    private Book book;

    private LinearLayout noCoverView;
    private TextView noCoverTitleView;
    private TextView noCoverCreditsView;

    public BookProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookProgressView(Context context) {
        this(context, null);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        defaultImgResId = R.drawable.ic_book_large;

        // Index 0 of the styleable is read as a layout resource; -1 means the attribute is absent,
        // so the default title layout below is used instead.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.ProgressImageViewAttrs);
        int customLayout = styledAttrs.getResourceId(R.styleable.ProgressImageViewAttrs_layout, -1);
        styledAttrs.recycle();

        if (customLayout < 0) {
            customLayout = R.layout.progress_image_view_book_title;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this view as the root attaches the layout's children directly, so the id
        // lookups that follow search inside it.
        inflater.inflate(customLayout, this);

        imageView = UiUtils.findViewById(this, R.id.image_view);
        imageView.setBackgroundColor(context.getResources().getColor(R.color.progress_light_gray));

        // Layout shown instead of the cover when a cover is not available.
        noCoverView = UiUtils.findViewById(this, R.id.cover_holder);
        noCoverTitleView = UiUtils.findViewById(this, R.id.title_text);
        noCoverCreditsView = UiUtils.findViewById(this, R.id.credits_text);

        setContentDescription(getContentDescription());
        setImportantForAccessibility(getImportantForAccessibility());
    }

    @Override
    public void loadImage(String url, IImageDownloader downloader, ImageDownloadConfig downloadConfig) {
        // The callback is chosen when loading starts, because the wrapper needs book to build its
        // fallback text; setBook must run before loadImage for the fallback to apply.
        downloader.execute(url, downloadConfig, book != null ? wrapperCallback : callback);
    }

    @Override
    protected SicsImageCallback loadCallback() {
        return book != null ? wrapperCallback : callback;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    /**
     * Each override runs the inherited handling first and then makes exactly one of the cover
     * image and the no-cover layout visible.
     */
    private SicsImageCallback wrapperCallback = new ImageViewCallback() {

        @Override
        public void onImageLoaded(Drawable drawable) {
            super.onImageLoaded(drawable);
            imageView.setVisibility(View.VISIBLE);
            noCoverView.setVisibility(View.GONE);
        }

        // A new load switches back to the cover image, hiding a fallback left over from an earlier
        // failed load.
        @Override
        public void onStartLoadingImage() {
            super.onStartLoadingImage();
            imageView.setVisibility(View.VISIBLE);
            noCoverView.setVisibility(View.GONE);
        }

        @Override
        public void onImageError() {
            super.onImageError();
            displayBookTitle();
        }

        // An empty bitmap is treated the same way as a download error.
        @Override
        public void onImageEmpty() {
            super.onImageEmpty();
            displayBookTitle();
        }

        // Reads book when the callback fires, so the book set at that moment supplies the title
        // and authors.
        private void displayBookTitle() {
            imageView.setVisibility(View.GONE);
            noCoverView.setVisibility(View.VISIBLE);
            noCoverTitleView.setText(LString.getSafeDisplay(book.getTitle()));
            noCoverCreditsView.setText(BookUtils.getAuthorsString(getContext(), book));
            // Content descriptions are copied from the text just set, so accessibility reads the
            // same title and author strings, marked as links.
            AccessibilityUtils.setContentDescriptionAsLink(noCoverTitleView, noCoverTitleView.getText());
            AccessibilityUtils.setContentDescriptionAsLink(noCoverCreditsView, noCoverCreditsView.getText());
        }
    };
}
