/*
 * Declares a generic callback that swaps the list item at an index.
 */
package com.selvivo.kindle.ui.listeners;

public interface ListItemReplacingListener<T>
{
    /**
     * Replace the item in the list with a new item.
     */
    void replaceItem(int index, T item);
}
