/*
 * Holds one shelf's id, name, exclusivity, book count and selection state. The selection is kept
 * twice: wasSelected is fixed at construction and isSelected starts equal to it but can change, so
 * callers can tell whether the user changed it. ShelfName pairs the server name with an optional
 * built-in string resource for display.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.selvivo.kindle.ui.statecontainers.GoodContainer;
import com.selvivo.util.ResUtils;

import java.io.Serializable;

public class ShelfModel extends GoodContainer {

  /**
   * Serializable so it can be put in a Bundle or Intent; it holds only a String and an int.
   */
  public static class ShelfName implements Serializable {
    private final String backendShelfName;
    /**
     * A string resource id, or -1 when the server name is not one of the built-in shelves.
     */
    private final int frontEndShelfName;

    public ShelfName(String backEndShelfName) {
      this.backendShelfName = backEndShelfName;
      this.frontEndShelfName = MyBooksShelfUtils.getStylizedShelfName(backEndShelfName);
    }

    public String getFrontEndShelfName() {
      // Example: "to-read" shows the localized want_to_read string, while a custom shelf such as
      // "favourites" is shown exactly as the server names it.
      return frontEndShelfName == -1 ? backendShelfName : ResUtils.getStringByResId(frontEndShelfName);
    }

    public String getBackendShelfName() {
      return backendShelfName;
    }
  }

  private final int bookCount;
  private final boolean isExclusive;
  private final ShelfName name;
  private final String shelfId;
  private final boolean wasSelected;
  private boolean isSelected;

  public ShelfModel(String shelfId, String name, boolean isExclusive, int bookCount, boolean wasSelected) {
    this.shelfId = shelfId;
    this.name = new ShelfName(name);
    this.isExclusive = isExclusive;
    this.bookCount = bookCount;
    this.wasSelected = wasSelected;
    // Starts in step with wasSelected; only setSelected moves it.
    this.isSelected = wasSelected;
  }

  public int getBookCount() {
    return bookCount;
  }

  public ShelfName getName() {
    return name;
  }

  public String getShelfId() {
    return shelfId;
  }

  public boolean isExclusive() {
    return isExclusive;
  }

  public boolean isSelected() {
    return isSelected;
  }

  public void setSelected(boolean isSelected) {
    this.isSelected = isSelected;
  }

  public boolean wasSelected() {
    return wasSelected;
  }
}
