/*
 * Stand-in for the device's amazon.widget library, which no registry serves: an item of an
 * enhanced gallery.
 */
package amazon.widget.compound.enhancedgallery;

public interface EnhancedGalleryItem {
}
