/*
 * Chooses which sort options a shelf offers and marks the one already in use. It talks to its view
 * only through ShelfSortOptionController: initializeData pushes the option list, and each row's
 * click listener pushes back the chosen value.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import android.view.View;

import java.util.List;

public class ShelfSortingPresenter {

  public interface ShelfSortOptionController {
    void updateData(List data);
    void setShelfSortOptionAndDismissDialog(String value);
  }

  private ShelfSortOptionController sortOptionController;
  private String previousSortOption;
  private String shelfServerName;

  public ShelfSortingPresenter(String serverName,
                               String previousSortOption,
                               ShelfSortOptionController sortOptionController) {
    this.shelfServerName = serverName;
    this.previousSortOption = previousSortOption;
    this.sortOptionController = sortOptionController;
  }

  public int getVisibilityOfTick(final String sortOption) {
    // previousSortOption must not be null, or this and sortOptionSelected throw; the tick is
    // hidden with GONE rather than INVISIBLE.
    return previousSortOption.equals(sortOption) ? View.VISIBLE : View.GONE;
  }

  public boolean sortOptionSelected(final String sortOption) {
    return previousSortOption.equals(sortOption);
  }

  public View.OnClickListener getOnClickListener(final String sortOption) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        sortOptionController.setShelfSortOptionAndDismissDialog(sortOption);
      }
    };
  }

  public void initializeData() {
    List data;
    // Any name other than the three built-in shelves, such as a user-made shelf, gets the custom
    // list; a null name throws in the switch.
    switch (shelfServerName) {
      case "read":
        data = MyBooksShelfUtils.SORT_OPTIONS_READ_SHELF;
        break;
      case "currently-reading":
        data = MyBooksShelfUtils.SORT_OPTIONS_CURRENTLY_READING_SHELF;
        break;
      case "to-read":
        data = MyBooksShelfUtils.SORT_OPTIONS_WTR_SHELF;
        break;
      default:
        data = MyBooksShelfUtils.SORT_OPTIONS_CUSTOM_SHELF;
    }
    sortOptionController.updateData(data);
  }
}
