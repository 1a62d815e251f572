/*
 * Flattens several child adapters into one list, in which each section is one header row followed
 * by its child's rows. addSection stores the title in headers and the child in sections together.
 * Every lookup walks the sections in insertion order, subtracting each section's size (child count
 * plus one) until the position falls inside a section. View type 0 marks headers, and each child
 * gets its own block of type numbers after that.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;

import com.selvivo.kindle.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List adapter that shows several adapters as sections, each one
 * preceded by a header row.
 *
 */
public class SectionedListAdapter extends ArrayAdapter {
    // Enumeration to hold the different view types we're rendering.
    private enum ItemViewType {
        SECTION_HEADER,
        DATA,
    }

    /**
     * Insertion order sets the section order. A repeated name replaces that section's adapter in
     * its original place, while headers gains another entry.
     */
    public final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
    // Custom adapter to manage putting section headers into view.
    public final ArrayAdapter<String> headers;

    @SuppressWarnings("unchecked")
    public SectionedListAdapter(final Context context) {
        // The superclass list stays empty; count, items and views are all computed from sections.
        super(context, 0);
        this.headers = new ArrayAdapter<String>(context,
                R.layout.sectioned_list_header);
    }

    // Add a section to the adapter.
    public void addSection(final String section, final Adapter adapter) {
        // Both collections are filled together so a header's index matches its section's place in
        // the iteration.
        this.headers.add(section);
        this.sections.put(section, adapter);
    }

    @Override
    public Object getItem(int position) {
        for(final String section : this.sections.keySet()) {
            final Adapter adapter = this.sections.get(section);
            // Each section spans its child rows plus one header row. Example: with children of 2
            // and 3 rows, position 4 skips the first section's 3 rows, becomes 1 in the second
            // section, and returns that child's item 0.
            final int size = adapter.getCount() + 1;

            // Check if position inside this section
            if ( position == 0 ) return section;
            if ( position < size ) return adapter.getItem(position - 1);

            // Skip item
            position -= size;
        }
        // Positions past the last section give null.
        return null;
    }

    // How many total elements will be shown by this adapter.
    @Override
    public int getCount() {
        // total together all sections, plus one for each section header
        int total = 0;
        for(final Adapter adapter : this.sections.values())
            total += adapter.getCount() + 1;
        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1; // Add one for section header
        for(final Adapter adapter : this.sections.values())
            total += adapter.getViewTypeCount();
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Child types start at 1 because headers use 0, and each section is offset by the type
        // counts of the sections before it. Example: with children of 1 and 2 types, the second
        // child's type 1 maps to 1+1+1=3.
        int type = 1;
        for(final String section : this.sections.keySet()) {
            final Adapter adapter = sections.get(section);
            final int size = adapter.getCount() + 1;

            // Check if position inside this section
            if ( position == 0 ) return ItemViewType.SECTION_HEADER.ordinal();
            if ( position < size ) return type + adapter.getItemViewType(position - 1);

            // Skip item
            position -= size;
            type += adapter.getViewTypeCount();
        }
        // Positions past the last section give -1.
        return -1;
    }

    @Override
    public View getView(int position, final View convertView, final ViewGroup parent) {
        int sectionnum = 0;
        for(final String section : this.sections.keySet()) {
            final Adapter adapter = this.sections.get(section);
            final int size = adapter.getCount() + 1;

            // Check if position inside this section
            if ( position == 0 ) return this.headers.getView(sectionnum, convertView, parent);
            if ( position < size ) return adapter.getView(position - 1, convertView, parent);

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }
        return null;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows cannot be selected; every data row can, whatever its child adapter reports.
        return (getItemViewType(position) != ItemViewType.SECTION_HEADER.ordinal());
    }

    @Override
    public long getItemId(final int position) {
        // The flattened position serves as the item id.
        return position;
    }
}
