/*
 * Stand-in for the device's amazon.widget library, which no registry serves: a horizontal gallery
 * that shows a model's items through a view provider, and a loading view while more can come.
 * inflate() ignores the platform layout id it is given and makes the gallery itself.
 */
package amazon.widget.compound.enhancedgallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class EnhancedGalleryView extends HorizontalScrollView {

    private final LinearLayout row;

    public EnhancedGalleryView(Context context) {
        super(context);
        row = new LinearLayout(context);
        addView(row);
    }

    public static View inflate(Context context, int platformLayoutId, ViewGroup root) {
        return new EnhancedGalleryView(context);
    }

    public <T extends EnhancedGalleryItem> void setGalleryData(final EnhancedGalleryModel<T> model,
            final EnhancedGalleryItemViewProvider<T> provider) {
        model.addClient(new EnhancedGalleryModel.Client<T>() {
            @Override
            public void onItemsAdded() {
                show(model, provider);
            }
        });
        show(model, provider);
    }

    private <T extends EnhancedGalleryItem> void show(EnhancedGalleryModel<T> model, EnhancedGalleryItemViewProvider<T> provider) {
        row.removeAllViews();
        for (int i = 0; i < model.getItemCount(); i++) {
            View view = provider.getView(null, model.getItem(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(provider.getViewWidth(), provider.getViewHeight());
            params.rightMargin = provider.getViewHorizontalPadding();
            row.addView(view, params);
        }
        if (model instanceof EnhancedGalleryAppendableModel && ((EnhancedGalleryAppendableModel<T>) model).hasMoreItems()) {
            row.addView(provider.getLoadingView());
            ((EnhancedGalleryAppendableModel<T>) model).fetchMoreItems();
        }
    }
}
