/*
 * Gallery model for profile items, kept in a list that only grows and filled through addItems.
 * Registered clients hear of each addition, and the model always reports that it has no further
 * pages to fetch.
 */
package com.selvivo.kindle.enhancedgallery;

import amazon.widget.compound.enhancedgallery.EnhancedGalleryAppendableModel;
import amazon.widget.compound.enhancedgallery.EnhancedGalleryModel;

import java.util.ArrayList;
import java.util.List;

public class ProfileGalleryModel implements EnhancedGalleryAppendableModel<ProfileWrapper>{

  private List<ProfileWrapper> mProfiles = new ArrayList<>();
  private List<EnhancedGalleryModel.Client<ProfileWrapper>> mClients = new ArrayList<>();

  public ProfileGalleryModel() {

  }

  /**
   * A null argument is skipped entirely with no client notified, while an empty iterable still
   * notifies every client.
   */
  public void addItems(Iterable<ProfileWrapper> items){
    if (items != null) {
      for (ProfileWrapper p : items) {
        mProfiles.add(p);
      }

      for (EnhancedGalleryModel.Client<ProfileWrapper> client : mClients) {
        client.onItemsAdded();
      }
    }
  }

  @Override
  public void addClient(EnhancedGalleryModel.Client<ProfileWrapper> client) {
    mClients.add(client);
  }

  @Override
  public void removeClient(EnhancedGalleryModel.Client<ProfileWrapper> client) {
    mClients.remove(client);
  }

  /**
   * Focus changes are ignored because all profiles are already held in memory.
   */
  @Override
  public void moveFocusWindow(int front) {
    //do nothing
  }

  @Override
  public int getItemCount() {
    return mProfiles.size();
  }

  @Override
  public boolean hasMoreItems() {
    return false;
  }

  @Override
  public boolean fetchMoreItems() {
    return false;
  }

  /**
   * The index must lie between 0 and getItemCount() - 1, or the list throws.
   */
  @Override
  public ProfileWrapper getItem(int i) {
    return mProfiles.get(i);
  }

}
