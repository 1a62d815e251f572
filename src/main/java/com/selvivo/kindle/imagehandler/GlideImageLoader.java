package com.selvivo.kindle.imagehandler;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * ImageDownloader backed by Glide.
 */
public class GlideImageLoader implements ImageDownloader {

    /**
     * Built eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private final static GlideImageLoader INSTANCE = new GlideImageLoader();
    private GlideImageLoader() {}

    @Override
    public void download(Context context, String url, final GoodResourceCallback callback) {
        // A load for a destroyed Activity is skipped here, so the callback receives no event at
        // all, not even onError.
        if(isActivityDestroyed(context)){ return; }
        String httpsUrl = replaceHttpWithHttps(url);
        Glide.with(context)
                .load(httpsUrl)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        callback.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        callback.onLoadStarted();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onError();
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        callback.onLoadCleared(placeholder);
                    }
                });
    }

    @Override
    public void download(Context context, String url, ImageView imageView, final GoodResourceCallback callback) {
        if(isActivityDestroyed(context)){ return; }
        String httpsUrl = replaceHttpWithHttps(url);
        Glide.with(context)
                .load(httpsUrl)
                .into(new DrawableImageViewTarget(imageView){
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        callback.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        callback.onLoadStarted();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onError();
                    }
                });
    }

    @Override
    public void download(Context context, String url, ImageView imageView, final GoodResourceCallback callback, int width, int height){
        if(isActivityDestroyed(context)){ return; }
        Glide.with(context)
                .load(url)
                .override(width, height)
                .into(new DrawableImageViewTarget(imageView){
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        callback.onResourceReady(resource);
                    }

                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        callback.onLoadStarted();
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        callback.onError();
                    }
                });
    }

    @Override
    public void clear(Context context, ImageView view) {
        if(isActivityDestroyed(context)){ return; }
        // Glide.with can throw IllegalArgumentException for a context it cannot use; when that
        // happens the view is left as it was.
        try {
            Glide.with(context).clear(view);
        }catch(IllegalArgumentException e){
            // Clearing is best-effort; this failure is ignored.
        }
    }

    /**
     * Replace image urls which start with http with https.
     */
    private String replaceHttpWithHttps(String url){
        if(url != null && url.startsWith("http://")){
            return url.replace("http://", "https://");
        }

        return url;
    }

    private boolean isActivityDestroyed(Context context){
        // A context that is not an Activity, such as the application context, is never treated as
        // destroyed.
        if(context instanceof Activity){
            return ((Activity) context).isDestroyed();
        }
        return false;
    }

    public static ImageDownloader getInstance(){
        return INSTANCE;
    }

}
