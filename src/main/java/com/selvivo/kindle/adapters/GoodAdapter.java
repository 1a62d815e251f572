/*
 * Base adapter that splits rows by GoodContainer.isMissingData into complete rows and missing-data
 * stub rows. The last view type index is reserved for stubs, so subclasses build only their two
 * kinds of view and count only their own types. It also stores the replace-item listener and the
 * base KCA service that subclasses use to reload items.
 */
package com.selvivo.kindle.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.selvivo.kca.KcaService;
import com.selvivo.kindle.platform.ListItemLoadingTaskService;
import com.selvivo.kindle.ui.listeners.ListItemReplacingListener;
import com.selvivo.kindle.ui.statecontainers.GoodContainer;

public abstract class GoodAdapter<T extends GoodContainer> extends ArrayAdapter<T> {
    public static final int NUM_STUB_TYPES = 1;

    protected ListItemReplacingListener<T> listener;
    private KcaService baseKcaService;

    protected GoodAdapter(Context context, int resource, int textViewResourceId, ListItemReplacingListener<T> listener,
            KcaService baseKcaService) {
       super(context, resource, textViewResourceId);
       this.listener = listener;
       this.baseKcaService = baseKcaService;
    }

    @Override
    public final int getViewTypeCount() {
        // Subclass types come first and the stub type takes the last index; with one subclass
        // type, the count is 2 and stubs use type 1.
        return getGoodViewTypeCount() + NUM_STUB_TYPES;
    }

    @Override
    public final int getItemViewType(int position) {
        T item = getItem(position);
        // getGoodViewType takes no position, so every complete row gets the same type unless a
        // subclass overrides it. For example, a missing-data item with a count of 2 gets type 1.
        return item.isMissingData() ? getViewTypeCount() - 1 : getGoodViewType();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int itemViewType = getItemViewType(position);
        // Dispatches on the same type index, so recycled views handed in always match the kind of
        // view being built.
        return itemViewType == getViewTypeCount() - 1 ? getGoodMissingDataView(position, convertView, parent) :
            getGoodView(position, convertView, parent);
    }

    protected int getGoodViewTypeCount() {
        return 1;
    }

    protected int getGoodViewType() {
        return 0;
    }

    protected KcaService getBaseKcaService() {
        return baseKcaService;
    }

    /**
     * Bundles the base service with the context and one item for loading that item.
     */
    protected ListItemLoadingTaskService makeItemLoadingKcaService(Context context, GoodContainer item) {
        return new ListItemLoadingTaskService(baseKcaService, context, item);
    }

    protected abstract View getGoodView(int position, View convertView, ViewGroup parent);
    protected abstract View getGoodMissingDataView(int position, View convertView, ViewGroup parent);
}
