/*
 * Stand-in for the device's amazon.widget library, which no registry serves: the items an
 * enhanced gallery shows, and the clients told when items are added.
 */
package amazon.widget.compound.enhancedgallery;

public interface EnhancedGalleryModel<T extends EnhancedGalleryItem> {

    interface Client<T extends EnhancedGalleryItem> {
        void onItemsAdded();
    }

    void addClient(Client<T> client);

    void removeClient(Client<T> client);

    void moveFocusWindow(int front);

    int getItemCount();

    T getItem(int position);
}
