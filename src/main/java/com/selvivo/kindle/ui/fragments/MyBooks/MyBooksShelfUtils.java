/*
 * Turns server-side shelf names and sort values into what the sort picker and shelf screens show.
 * It holds one unmodifiable list of sort-option server values per shelf kind, built once during
 * class initialisation: eight shared options first, then the extras for that kind. It also holds
 * two lookups keyed by server value, one to the ShelfSortOption constant and one to a string
 * resource id. The string lookups return resource ids, and the callers resolve them to text.
 */
package com.selvivo.kindle.ui.fragments.MyBooks;

import com.amazon.kindle.restricted.grok.ShelfSortOption;
import com.amazon.kindle.restricted.grok.ShelfSortOrder;
import com.selvivo.kindle.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class MyBooksShelfUtils {

  /**
   * Together with the next line, the default is sorting by date updated, newest first.
   */
  public static final String DEFAULT_SORT_OPTION = ShelfSortOption.DATE_UPDATED.getServerValue();
  public static final String DEFAULT_SORT_ORDER = ShelfSortOrder.DESC.getServerValue();

  /**
   * Read shelf: the 8 shared options plus rating, date started, date read and review, so 12
   * entries.
   */
  public static final List SORT_OPTIONS_READ_SHELF = getSortingOptions("read");
  /**
   * Want-to-read shelf: the 8 shared options plus order, so 9 entries.
   */
  public static final List SORT_OPTIONS_WTR_SHELF = getSortingOptions("to-read");
  /**
   * Currently-reading shelf: the 8 shared options plus date started, so 9 entries.
   */
  public static final List SORT_OPTIONS_CURRENTLY_READING_SHELF = getSortingOptions("currently-reading");
  /**
   * Any other shelf: the 8 shared options plus all five extras, so 13 entries.
   */
  public static final List SORT_OPTIONS_CUSTOM_SHELF = getSortingOptions("custom_shelf");

  /**
   * Built from every ShelfSortOption constant, so any constant's server value can be looked up; if
   * two constants shared a value, the later one would win.
   */
  private static final Map SORT_OPTION_ENUM_MAP = createShelfSortEnumMapper();
  /**
   * Covers exactly the 13 options that the lists above can contain.
   */
  private static final Map SORT_OPTION_STRING_MAP = createStylizedSortOptionsMap();

  /**
   * Unknown or null values fall back to the date-published label. Example: the your-rating value
   * with isFirstPerson false first maps to shelf_sort_option_rating and is then swapped for
   * shelf_sort_option_rating_3p; with true it keeps the plain rating label.
   */
  public static int getStylizedSortOption(String sortOption, boolean isFirstPerson) {
    int stringResId = SORT_OPTION_STRING_MAP.containsKey(sortOption) ?
        (Integer) SORT_OPTION_STRING_MAP.get(sortOption) :
        R.string.shelf_sort_option_date_published;

    boolean is3rdPersonWith3rdPersonRating = ShelfSortOption.YOUR_RATING.getServerValue().equals(sortOption) && !isFirstPerson;
    if (is3rdPersonWith3rdPersonRating) {
      stringResId = R.string.shelf_sort_option_rating_3p;
    }
    return stringResId;
  }

  /**
   * Only an exact match of the ascending server value gives ASC; every other string, including an
   * unknown one, gives DESC, and null throws.
   */
  public static ShelfSortOrder getShelfSortOrder(String sortOrder) {
    return sortOrder.equals(ShelfSortOrder.ASC.getServerValue()) ?
        ShelfSortOrder.ASC : ShelfSortOrder.DESC;
  }

  public static ShelfSortOrder flipShelfSortOrder(ShelfSortOrder shelfSortOrder) {
    return shelfSortOrder.equals(ShelfSortOrder.ASC) ?
        ShelfSortOrder.DESC : ShelfSortOrder.ASC;
  }

  /**
   * Returns null for a value that no ShelfSortOption has.
   */
  public static ShelfSortOption getShelfSortOptionForServerValue(String sortOptionValue) {
    return (ShelfSortOption) SORT_OPTION_ENUM_MAP.get(sortOptionValue);
  }

  /**
   * The three built-in shelves get a resource id; any other name gives -1, which
   * ShelfModel.ShelfName uses to show the server name as is; a null name throws in the switch.
   */
  public static int getStylizedShelfName(String backEndShelfName) {
    switch (backEndShelfName) {
      case "currently-reading":
        return R.string.currently_reading;
      case "to-read":
        return R.string.want_to_read;
      case "read":
        return R.string.read;
      default:
        return -1;
    }
  }

  /**
   * Unknown names take the same path as custom_shelf. The result is read-only, so callers that try
   * to change a shared list get an exception instead of altering it for everyone.
   */
  private static List getSortingOptions(String serverName) {
    List sortingOptions = new ArrayList();
    sortingOptions = addDefaultShelfSortingOptions(sortingOptions);
    switch (serverName) {
      case "currently-reading":
        sortingOptions = addAdditionalSortingOptionsForReadingShelf(sortingOptions);
        break;
      case "read":
        sortingOptions = addAdditionalSortingOptionsForReadShelf(sortingOptions);
        break;
      case "to-read":
        sortingOptions = addAdditionalSortingOptionsForWantToReadShelf(sortingOptions);
        break;
      case "custom_shelf":
        sortingOptions = addAdditionalSortingOptionsForCustomShelf(sortingOptions);
        break;
      default:
        sortingOptions = addAdditionalSortingOptionsForCustomShelf(sortingOptions);
    }
    return Collections.unmodifiableList(sortingOptions);
  }

  /**
   * Appends in this order, and the picker shows options in list order, so these eight always come
   * before any shelf-specific extras.
   */
  private static List addDefaultShelfSortingOptions(List sortingOptions) {
    sortingOptions.add(ShelfSortOption.TITLE.getServerValue());
    sortingOptions.add(ShelfSortOption.AUTHOR.getServerValue());
    sortingOptions.add(ShelfSortOption.AVG_RATING.getServerValue());
    sortingOptions.add(ShelfSortOption.NUM_RATINGS.getServerValue());
    sortingOptions.add(ShelfSortOption.DATE_PUBLISHED.getServerValue());
    sortingOptions.add(ShelfSortOption.PAGE_COUNT.getServerValue());
    sortingOptions.add(ShelfSortOption.DATE_ADDED.getServerValue());
    sortingOptions.add(ShelfSortOption.DATE_UPDATED.getServerValue());
    return sortingOptions;
  }

  private static List addAdditionalSortingOptionsForReadShelf(List sortingOptions) {
    sortingOptions.add(ShelfSortOption.YOUR_RATING.getServerValue());
    sortingOptions.add(ShelfSortOption.DATE_STARTED.getServerValue());
    sortingOptions.add(ShelfSortOption.DATE_READ.getServerValue());
    sortingOptions.add(ShelfSortOption.REVIEW.getServerValue());
    return sortingOptions;
  }

  private static List addAdditionalSortingOptionsForReadingShelf(List sortingOptions) {
    sortingOptions.add(ShelfSortOption.DATE_STARTED.getServerValue());
    return sortingOptions;
  }

  private static List addAdditionalSortingOptionsForWantToReadShelf(List sortingOptions) {
    sortingOptions.add(ShelfSortOption.ORDER.getServerValue());
    return sortingOptions;
  }

  /**
   * The widest set: every extra that the read and want-to-read shelves add.
   */
  private static List addAdditionalSortingOptionsForCustomShelf(List sortingOptions) {
    sortingOptions.add(ShelfSortOption.YOUR_RATING.getServerValue());
    sortingOptions.add(ShelfSortOption.DATE_STARTED.getServerValue());
    sortingOptions.add(ShelfSortOption.DATE_READ.getServerValue());
    sortingOptions.add(ShelfSortOption.ORDER.getServerValue());
    sortingOptions.add(ShelfSortOption.REVIEW.getServerValue());
    return sortingOptions;
  }

  private static Map createShelfSortEnumMapper() {
    Map map = new HashMap();
    for (ShelfSortOption sortOption : ShelfSortOption.values()) {
      map.put(sortOption.getServerValue(), sortOption);
    }
    return map;
  }

  /**
   * Values are R.string ids that get boxed as Integer, which getStylizedSortOption unboxes.
   */
  private static Map createStylizedSortOptionsMap() {
    Map map = new HashMap();
    map.put(ShelfSortOption.TITLE.getServerValue(), R.string.shelf_sort_option_title);
    map.put(ShelfSortOption.AUTHOR.getServerValue(), R.string.shelf_sort_option_author);
    map.put(ShelfSortOption.AVG_RATING.getServerValue(), R.string.shelf_sort_option_avg_rating);
    map.put(ShelfSortOption.NUM_RATINGS.getServerValue(), R.string.shelf_sort_option_num_ratings);
    map.put(ShelfSortOption.DATE_PUBLISHED.getServerValue(), R.string.shelf_sort_option_date_published);
    map.put(ShelfSortOption.PAGE_COUNT.getServerValue(), R.string.shelf_sort_option_num_pages);
    map.put(ShelfSortOption.DATE_ADDED.getServerValue(), R.string.shelf_sort_option_date_added);
    map.put(ShelfSortOption.DATE_UPDATED.getServerValue(), R.string.shelf_sort_option_date_updated);
    map.put(ShelfSortOption.YOUR_RATING.getServerValue(), R.string.shelf_sort_option_rating);
    map.put(ShelfSortOption.DATE_STARTED.getServerValue(), R.string.shelf_sort_option_date_started);
    map.put(ShelfSortOption.DATE_READ.getServerValue(), R.string.shelf_sort_option_date_read);
    map.put(ShelfSortOption.ORDER.getServerValue(), R.string.shelf_sort_option_order);
    map.put(ShelfSortOption.REVIEW.getServerValue(), R.string.shelf_sort_option_review);
    return map;
  }
}
