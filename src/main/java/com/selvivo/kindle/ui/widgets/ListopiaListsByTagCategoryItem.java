/*
 * Holds a category label and its ID, both set in the constructor with no checks and no setters, so
 * either may be null.
 */
package com.selvivo.kindle.ui.widgets;

public class ListopiaListsByTagCategoryItem {
  private String category;
  private String categoryID;

  public ListopiaListsByTagCategoryItem(String category,
                                        String categoryID) {
    this.category = category;
    this.categoryID = categoryID;
  }

  public String getCategory() {
    return category;
  }

  public String getCategoryID() {
    return categoryID;
  }
}
