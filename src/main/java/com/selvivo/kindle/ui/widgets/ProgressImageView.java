/*
 * Frame that inflates a layout holding a TouchableImageView and shows a remote image in it with
 * loading feedback. loadImage passes the URL and config to an IImageDownloader together with the
 * shared callback. The callback's methods drive the image view: grey background while loading, the
 * drawable on a transparent background on success, and defaultImgResId on an error or empty
 * result.
 */
package com.selvivo.kindle.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.amazon.sics.ISicsObserver;
import com.selvivo.kindle.R;
import com.selvivo.kindle.imagehandler.GoodResourceCallback;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageConfig;
import com.selvivo.kindle.imagehandler.ImageDownloadConfig;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.imagehandler.SicsImageCallback;
import com.selvivo.kindle.utils.UiUtils;

public class ProgressImageView extends FrameLayout {    
    /**
     * Fallback image for error and empty results; zero unless a subclass sets it.
     */
    protected int defaultImgResId;
    
    public TouchableImageView imageView;
    
    protected SicsImageCallback callback;
    
    {
        // Instance initializer, so the callback exists before any constructor body or init runs.
        callback = new ImageViewCallback();
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgressImageView(Context context) {
        this(context, null);
    }

    protected void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressImageViewAttrs);
        // The layout can be swapped through the first ProgressImageViewAttrs attribute; when it is
        // absent the default -1 selects progress_image_view. Any layout used must contain a
        // TouchableImageView with id image_view.
        int layoutType = typedArray.getResourceId(R.styleable.ProgressImageViewAttrs_layout, -1);
        typedArray.recycle();
        if (layoutType < 0) {
            layoutType = R.layout.progress_image_view;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this frame as root attaches the layout's views to it.
        inflater.inflate(layoutType, this);

        imageView = (TouchableImageView)UiUtils.findViewById(this, R.id.image_view);
        imageView.setBackgroundColor(getResources().getColor(R.color.progress_light_gray));
    }
    
    protected class ImageViewCallback implements SicsImageCallback {
        /**
         * Held only for the downloader through getObserver and setObserver; this class does not
         * read it otherwise.
         */
        private ISicsObserver observer;

        @Override
        public void onImageLoaded(Drawable drawable) {
            imageView.setImageDrawable(drawable);
            imageView.setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        public void onStartLoadingImage() {
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(getResources().getColor(R.color.progress_light_gray));
        }

        @Override
        public void onImageError() {
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(defaultImgResId);
        }

        @Override
        public ISicsObserver getObserver() {
            return observer;
        }

        @Override
        public void setObserver(ISicsObserver observer) {
            this.observer = observer;
        }

        @Override
        public void onImageEmpty() {
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setImageResource(defaultImgResId);
        }
    }
    
    public void loadImage(String imgUrl, IImageDownloader imgDownloader, ImageDownloadConfig config) {
        imgDownloader.execute(imgUrl, config, callback);
    }

    /** Loads through the image downloader, drawing the same loading, loaded and error states. */
    public void loadImage(Context context, String imageUrl, ImageDownloader imageDownloader, ImageConfig imageConfig) {
        final SicsImageCallback target = loadCallback();
        if (TextUtils.isEmpty(imageUrl)) {
            target.onImageEmpty();
            return;
        }
        imageDownloader.download(context, imageConfig.returnModifiedUrl(imageUrl), imageView, new GoodResourceCallback() {
            @Override
            public void onLoadStarted() {
                target.onStartLoadingImage();
            }

            @Override
            public void onResourceReady(Drawable resource) {
                target.onImageLoaded(resource);
            }

            @Override
            public void onError() {
                target.onImageError();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                target.onStartLoadingImage();
            }
        });
    }

    /** The callback that draws a load's states. */
    protected SicsImageCallback loadCallback() {
        return callback;
    }

    public void clearDownload(Context context, ImageDownloader imageDownloader) {
        imageDownloader.clear(context, imageView);
    }
    
    @Override
    // tell the image view whether its parent handles clicks
    public void setOnClickListener(View.OnClickListener l) {
        super.setOnClickListener(l);
        // Lets the image view know whether a click listener is now set on this frame.
        imageView.setParentHasClickListener(l != null);
    }
}
