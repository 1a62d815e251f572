/*
 * Acts as a placeholder image inside a text view's text: it draws nothing until the download
 * started by loadImage finishes, then draws the fetched drawable at its natural size. The inner
 * callback receives the result, sizes both this drawable and the result, and resets the parent's
 * text so the view lays out again around the new size.
 */
package com.selvivo.kindle.ui;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.amazon.sics.ISicsObserver;
import com.selvivo.kindle.imagehandler.GoodResourceCallback;
import com.selvivo.kindle.imagehandler.IImageDownloader;
import com.selvivo.kindle.imagehandler.ImageDownloader;
import com.selvivo.kindle.imagehandler.SicsImageCallback;

/**
 *  Drawable whose image is loaded from a source url and then shown in its parent text view
 */

public class UrlDrawable extends BitmapDrawable {
    public Drawable drawable;
    private TextView parent;
    private DrawableCallback callback = new DrawableCallback();
    private String source; 
    
    public UrlDrawable(String source) {
        this.source = source;
    }
    
    @Override
    public void draw(Canvas canvas) {
        // override the draw to facilitate refresh function later
        if(drawable != null) {
            // Until the image arrives nothing is drawn, and the bounds stay at their default.
            drawable.draw(canvas);
        } 
    }
    
    public void loadImage(IImageDownloader imageDownloader, TextView parent) {
        // Stored before the download starts, because onImageLoaded uses it to trigger the redraw.
        this.parent = parent;
        imageDownloader.execute(source, null, callback);
    }
    
    public void loadImage(ImageDownloader imageDownloader, TextView parent) {
        this.parent = parent;
        imageDownloader.download(parent.getContext(), source, new GoodResourceCallback() {
            @Override
            public void onResourceReady(Drawable drawable) {
                callback.onImageLoaded(drawable);
            }

            @Override
            public void onLoadCleared(Drawable drawable) {
            }

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onError() {
            }
        });
    }

    public String getSource() {
      return source;
    }
    
    /**
     * callback for async image loading
     * 
     */
    public class DrawableCallback implements SicsImageCallback {
        private ISicsObserver observer;
        

        @Override
        public void onStartLoadingImage() {
        }
        
        @Override
        public void onImageLoaded(Drawable result) {
            // The outer bounds must match the inner ones, since the text view sizes the image from
            // this drawable's bounds, not the inner one's.
            setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());
            UrlDrawable.this.drawable = result;
            UrlDrawable.this.drawable.setBounds(0, 0, result.getIntrinsicWidth(), result.getIntrinsicHeight());

            // Setting the same text again forces a re-layout, so the new bounds take effect.
            parent.setText(parent.getText());
        }

        @Override
        public void onImageError() {
           // does nothing for url drawable, keeping callback interface consistent
        }
        
        @Override
        public void onImageEmpty() {
           // does nothing for url drawable, keeping callback interface consistent
        }

        @Override
        public ISicsObserver getObserver() {
            return observer;
        }

        @Override
        public void setObserver(ISicsObserver observer) {
            this.observer = observer;
        }
    }
}
