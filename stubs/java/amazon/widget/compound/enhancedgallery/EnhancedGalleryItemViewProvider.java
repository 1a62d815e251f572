/*
 * Stand-in for the device's amazon.widget library, which no registry serves: makes the view of
 * each gallery item.
 */
package amazon.widget.compound.enhancedgallery;

import android.view.View;

public interface EnhancedGalleryItemViewProvider<T extends EnhancedGalleryItem> {
    int getViewWidth();

    int getViewHeight();

    int getViewHorizontalPadding();

    View getView(View convertView, T item);

    View getLoadingView();
}
