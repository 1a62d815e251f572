/*
 * Draws the top half of a blurred book cover in a FrameLayout. init picks the layout from the
 * contentLayout attribute, falling back to a default, and finds a TouchableImageView in it.
 * loadImage rewrites the URL with the blur image config and downloads it. The download callbacks
 * show a default color resource while loading, on error, on clear and for one-pixel images;
 * otherwise they crop the bitmap. init runs in the constructor, before loadImage or
 * setOnClickListener can use imageView.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.GoodResourceCallback;
import com.selvivo.kindle.imagehandler.ImageConfig;
import com.selvivo.kindle.imagehandler.ImageConfigFactory;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.utils.UiUtils;

/* Container showing the upper half of a blurred book cover. Uses
 * R.layout.progress_image_view_book_title unless another layout is given.
 * */
public class BlurredBookBackgroundView extends FrameLayout {

    /** The underlying image view. */
    protected TouchableImageView imageView;

    /**
     * Set in init to a color resource and shown in every case where no usable cover is available.
     */
    protected int defaultImgResId;

    /**
     * Used only to turn the given URL into the blurred variant before downloading.
     */
    private ImageConfig blurImageConfig =
            ImageConfigFactory.BOOKCOVERBLUR.imageConfig;

    public BlurredBookBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected void init(Context context, AttributeSet attrs){
        // Parse xml for custom attributes: default image and custom layout
        defaultImgResId = com.selvivo.kindle.R.color.gr_dark_beige;
        // Reads this view's custom attributes from the XML; the TypedArray must be recycled once
        // the layout id is taken.
        TypedArray attribs = context.obtainStyledAttributes(attrs, com.selvivo.kindle.R.styleable.ProgressImageViewAttrs);
        int contentView = attribs.getResourceId(com.selvivo.kindle.R.styleable.ProgressImageViewAttrs_contentLayout,
                -1);
        // A missing contentLayout attribute comes back as the -1 default, so any negative value
        // selects the built-in layout.
        if (contentView < 0) {
            contentView = com.selvivo.kindle.R.layout.progress_image_view_book_title;
        }
        attribs.recycle();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(contentView, this);
        // The inflated layout must contain a TouchableImageView with id image_view, or this cast
        // fails.
        imageView = (TouchableImageView) UiUtils.findViewById(this, com.selvivo.kindle.R.id.image_view);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        setContentDescription(getContentDescription());
        setImportantForAccessibility(getImportantForAccessibility());
    }

    public void loadImage(Context context, String url, ImageDownloader imageDownloader) {
        imageDownloader.download(
                context, blurImageConfig.returnModifiedUrl(url),
                new GoodResourceCallback() {
                    @Override
                    public void onLoadStarted() {
                        imageView.setImageResource(defaultImgResId);
                    }

                    @Override
                    public void onResourceReady(@NonNull Drawable resource) {
                        Bitmap originalBitmap = UiUtils.drawableToBitmap(resource);
                        // A one-pixel image counts as no cover; with height 1, height / 2 would be
                        // 0, and createBitmap rejects a zero height.
                        if (originalBitmap.getHeight() == 1 || originalBitmap.getWidth() == 1) {
                            imageView.setImageResource(defaultImgResId);
                            return;
                        }
                        // Keeps rows from the top down to half the height, using integer division:
                        // a 200x301 bitmap becomes 200x150.
                        Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
                                originalBitmap.getWidth(), originalBitmap.getHeight() / 2);
                        imageView.setImageDrawable(new BitmapDrawable(croppedBitmap));
                        // Only a successful load sets the view visible; the fallback paths leave
                        // visibility as it was.
                        imageView.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onError() {
                        imageView.setImageResource(defaultImgResId);
                    }

                    @Override
                    public void onLoadCleared(@NonNull Drawable placeholder) {
                        // The current drawable is dropped before the default is set, so the view
                        // no longer shows the cleared image.
                        imageView.setImageDrawable(null);
                        imageView.setImageResource(defaultImgResId);
                    }
                });
    }

    /**
     * Sets an OnClickListener and tells the {@link TouchableImageView} whether its parent
     * has one.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
        // A null listener sets the flag to false, so the image view knows the parent no longer
        // handles clicks.
        imageView.setParentHasClickListener(onClickListener != null);
    }
}
