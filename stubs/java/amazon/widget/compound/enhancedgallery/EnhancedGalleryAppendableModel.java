/*
 * Stand-in for the device's amazon.widget library, which no registry serves: a gallery model that
 * can fetch more items.
 */
package amazon.widget.compound.enhancedgallery;

public interface EnhancedGalleryAppendableModel<T extends EnhancedGalleryItem> extends EnhancedGalleryModel<T> {
    boolean hasMoreItems();

    boolean fetchMoreItems();
}
