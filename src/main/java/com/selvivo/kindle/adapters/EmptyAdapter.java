/*
 * Shows an empty-state row with its text and an image drawn above the text, passed as the content
 * of a ToggleAdapter. The constructors differ only in how the text and image arrive: either
 * directly, or resolved from resource ids through ResUtils. Resolving happens when the adapter is
 * built, not when the view is inflated.
 */
package com.selvivo.kindle.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.selvivo.android.recyclerview.SingleViewAdapter;
import com.selvivo.android.recyclerview.ToggleAdapter;
import com.selvivo.kindle.R;
import com.selvivo.util.ResUtils;

public class EmptyAdapter extends ToggleAdapter {

    public EmptyAdapter(CharSequence text, Drawable image){
        super(new Adapter(text, image));
    }

    public EmptyAdapter(CharSequence text, @DrawableRes int imageResId){
        super(new Adapter(text, ResUtils.getDrawable(imageResId)));
    }

    public EmptyAdapter(@StringRes int textResId, @DrawableRes int imageResId){
        super(new Adapter(ResUtils.getStringByResId(textResId), ResUtils.getDrawable(imageResId)));
    }

    private static class Adapter extends SingleViewAdapter {
        private final CharSequence text;
        private final Drawable image;

        private Adapter(CharSequence text, Drawable image) {
            this.text = text;
            this.image = image;
        }

        @Override
        protected View createView(ViewGroup parent) {
            TextView textView =
                    (TextView) LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.empty_adapter, parent, false);
            textView.setText(text);
            // The top slot draws the image above the text at its intrinsic size; a null image
            // leaves only the text.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
            return textView;
        }
    }
}
