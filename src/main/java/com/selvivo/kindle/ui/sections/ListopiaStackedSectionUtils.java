/*
 * Static helpers that build GenericListItem rows for stacked layouts. One adjusts a title before
 * building an item; the other pads a single item into a two-item row.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.kindle.ui.widgets.GenericListItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ListopiaStackedSectionUtils {

    public static GenericListItem generateGenericListItem(
            String title,
            String category,
            String coverDataLegacyIds,
            String coverDataLegacyId,
            List coverData,
            GenericListItem.LayoutType layoutType) {
        String titleWithAcronymsUpperCase = title;
        // The match is case-sensitive on "Lgbt", and the whole title is uppercased, so "Best Lgbt
        // Reads" becomes "BEST LGBT READS".
        if (title.contains("Lgbt")) {
            titleWithAcronymsUpperCase =  title.toUpperCase();
        }
        return new GenericListItem(
                titleWithAcronymsUpperCase,
                category,
                coverDataLegacyIds,
                coverDataLegacyId,
                coverData,
                layoutType);
    }

    public static List<List<GenericListItem>> handleLastLeftOverItem(GenericListItem item) {
        List dataList = new ArrayList();

        List row = new ArrayList();
        row.add(item);
        // A placeholder fills the second slot so the row still holds two items. Its text fields
        // are empty and its cover list holds four empty strings.
        GenericListItem tempItem = new GenericListItem("","","","",
                new ArrayList<String>(Arrays.asList("","","","")), GenericListItem.LayoutType.LAYOUT_1);
        row.add(tempItem);

        dataList.add(row);

        // The result always holds exactly one row.
        return dataList;
    }
}
