package com.selvivo.android.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * An equivalent to the {@link android.widget.ArrayAdapter} for RecyclerView.
 *
 * @param <T> Type of data this adapter contains.
 */
public abstract class RVArrayAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> implements List<T> {
  /**
   * Synchronization lock on list operations to ensure we aren't stepping on
   * another thread's changes to the underlying list.
   */
  private final Object mLock = new Object();

  /**
   * The backing {@link List} of objects.
   */
  private final List<T> mObjects;

  /**
   * The flag indicating whether we should automatically signal changes to the
   * underlying data.
   */
  private boolean mNotifyOnChange = true;

  /**
   * Constructor which will create a view array adapter with zero views, backed by an
   * {@link java.util.ArrayList}.
   */
  public RVArrayAdapter() {
    this(new ArrayList<T>());
  }

  /**
   * Constructor allowing a backing array other than an {@link java.util.ArrayList} to be
   * provided.
   *
   * @param objects The backing array.
   */
  public RVArrayAdapter(@NonNull final List<T> objects) {
    // Only this reference is stored. Changes made through the caller's own reference to the list
    // send no notifications.
    mObjects = objects;
  }
  /**
   * Adds the specified item at the specified position.
   *
   * @param index   The position where the item should be added.
   * @param element The item.
   */
  @Override
  public void add(final int index, @NonNull final T element) {
    // Only writes take mLock. Reads such as get and size use the list without it, and
    // notifications are sent after the lock is released.
    synchronized (mLock) {
      mObjects.add(index, element);
    }

    // With notifications off, nothing is sent; the caller notifies RecyclerView.
    if (mNotifyOnChange) notifyItemInserted(index);
  }

  /**
   * Adds the specified item at the end of the list.
   *
   * @param element The element to add.
   * @return {@code true} if this list was modified as a result, {@code false} otherwise
   */
  @Override
  public boolean add(@NonNull final T element) {
    final boolean added;
    synchronized (mLock) {
      added = mObjects.add(element);
    }

    if (added && mNotifyOnChange) {
      // The position comes from the size after the add, so adding to a list of 4 notifies position
      // 4.
      notifyItemInserted(mObjects.size() - 1);
    }

    return added;
  }

  /**
   * Adds all the items from the given collection at the specified position.
   *
   * @param index      The position where the items should be added.
   * @param collection The collection of items.
   * @return {@code true} if this list was modified as a result, {@code false} otherwise
   */
  @Override
  public boolean addAll(final int index, @NonNull final Collection<? extends T> collection) {
    final boolean added;
    synchronized (mLock) {
      added = mObjects.addAll(index, collection);
    }

    if (added && mNotifyOnChange) {
      // The count comes from the collection: 3 items at index 2 notify positions 2 through 4.
      notifyItemRangeInserted(index, collection.size());
    }

    return added;
  }

  /**
   * Adds all items from the given collection to the end of the list.
   *
   * @param collection The collection of items.
   * @return {@code true} if this list was modified as a result, {@code false} otherwise
   */
  @Override
  public boolean addAll(@NonNull final Collection<? extends T> collection) {
    final int startPosition;
    final boolean added;
    synchronized (mLock) {
      // Read under the same lock as the add, so the start matches where the items land.
      startPosition = mObjects.size();
      added = mObjects.addAll(collection);
    }

    if (added && mNotifyOnChange) {
      notifyItemRangeInserted(startPosition, collection.size());
    }

    return added;
  }

  @Override
  public void clear() {
    final int size;
    synchronized (mLock) {
      // Captured before clearing, so clearing 5 items notifies removal of positions 0 to 4. An
      // empty list gives a zero-length range.
      size = mObjects.size();
      mObjects.clear();
    }

    if (mNotifyOnChange) notifyItemRangeRemoved(0, size);
  }

  /**
   * Returns {@code true} if this list contains the specified object.
   *
   * @param object The object to search for.
   * @return {@code true} if this list contains the specified object, {@code false} otherwise
   */
  @Override
  public boolean contains(@NonNull final Object object) {
    return mObjects.contains(object);
  }

  /**
   * Returns {@code true} if this list contains all items in the specified collection.
   *
   * @param collection The collection of objects to check for containment.
   * @return {@code true} if this list contains all the specified objects, {@code false} otherwise
   */
  @Override
  public boolean containsAll(@NonNull final Collection<?> collection) {
    return mObjects.containsAll(collection);
  }

  @Override
  public T get(final int index) {
    return mObjects.get(index);
  }

  /**
   * Returns the index of the first occurrence of {@code object}, or {@code -1} if there is no such
   * occurrence.
   *
   * @param object The object to search for.
   * @return The index of the first occurrence of {@code object} or {@code -1}
   */
  @Override
  public int indexOf(@NonNull final Object object) {
    return mObjects.indexOf(object);
  }

  @Override
  public boolean isEmpty() {
    return mObjects.isEmpty();
  }

  /**
   * The iterator provided allows you to remove an item from the list via {@link Iterator#remove()}.
   * Updates caused from the {@link Iterator#remove()} method will notify the {@link RecyclerView}.
   */
  @Override
  public Iterator<T> iterator() {
    return new Iterator<T>() {
      private final Iterator<T> iterator = mObjects.iterator();
      // Stays -1 until next() is first called, then holds the index of the last returned item.
      private int currentIndex = -1;

      @Override
      public boolean hasNext() {
        return iterator.hasNext();
      }

      @Override
      public T next() {
        currentIndex++;
        return iterator.next();
      }

      @Override
      public void remove() {
        synchronized (mLock) {
          iterator.remove();
        }

        // Example: after two next() calls the index is 1; remove() notifies position 1, then the
        // index drops to 0 so the following next() maps to the item that moved into position 1.
        if (mNotifyOnChange) notifyItemRangeRemoved(currentIndex, 1);

        // The following items shifted down by one
        currentIndex--;
      }
    };
  }

  /**
   * Returns the index of the last occurrence of the specified object in this list or {@code -1} if
   * there is no such occurrence.
   *
   * @param object The object to find in this list
   * @return The index of the last occurrence, or {@code -1}
   */
  @Override
  public int lastIndexOf(final Object object) {
    return mObjects.lastIndexOf(object);
  }

  /**
   * The {@link ListIterator} provided would allow modifying the list without notifying
   * the {@link RecyclerView}, so it is only available while automatic notifications are disabled.
   * Otherwise an {@link UnsupportedOperationException} is thrown.
   */
  @Override
  @NonNull
  public ListIterator<T> listIterator() {
    // A ListIterator can add, set and remove without going through this class, so it is refused
    // while automatic notifications are on.
    if (mNotifyOnChange) {
      throw new UnsupportedOperationException("Automatic notifications not supported for listIterator");
    }

    return mObjects.listIterator();
  }

  /**
   * The {@link ListIterator} provided would allow modifying the list without notifying
   * the {@link RecyclerView}, so it is only available while automatic notifications are disabled.
   * Otherwise an {@link UnsupportedOperationException} is thrown.
   *
   * @param location An integer number representing the initial location to iterate.
   * @return Iterator to iterate over this list.
   */
  @Override
  @NonNull
  public ListIterator<T> listIterator(final int location) {
    if (mNotifyOnChange) {
      throw new UnsupportedOperationException("Automatic notifications not supported for listIterator");
    }

    return mObjects.listIterator(location);
  }

  /**
   * Removes the object at the specified location from this list.
   *
   * @param index Position of object to remove.
   * @return The object that was removed.
   */
  @Override
  public T remove(final int index) {
    final T removed;
    synchronized (mLock) {
      removed = mObjects.remove(index);
    }

    // An out-of-range index throws from the list before any notification is sent.
    if (mNotifyOnChange) notifyItemRemoved(index);

    return removed;
  }

  /**
   * Removes the specified object from this list.
   *
   * @param object The object to remove from this list.
   * @return {@code true} if the object was removed, {@code false} otherwise
   */
  @Override
  public boolean remove(@NonNull final Object object) {
    // Looked up before the removal, since the position is lost afterwards. remove(Object) drops
    // the first occurrence, the same one indexOf finds.
    final int position = mObjects.indexOf(object);

    final boolean removed;
    synchronized (mLock) {
      removed = mObjects.remove(object);
    }

    if (removed && mNotifyOnChange) notifyItemRemoved(position);

    return removed;
  }

  /**
   * Removes all items contained within the specified collection.
   *
   * @param collection The collection of objects to remove.
   * @return {@code true} if this list was modified, {@code false} otherwise
   */
  @Override
  public boolean removeAll(@NonNull final Collection<?> collection) {
    final boolean removed;
    synchronized (mLock) {
      removed = mObjects.removeAll(collection);
    }

    // The removed positions are not tracked, so the whole data set is reported as changed.
    if (removed && mNotifyOnChange) notifyDataSetChanged();

    return removed;
  }

  /**
   * Removes all items not contained within the specified collection.
   *
   * @param collection The collection of objects to retain.
   * @return {@code true} if this list was modified, {@code false} otherwise
   */
  @Override
  public boolean retainAll(@NonNull final Collection<?> collection) {
    final boolean retained;
    synchronized (mLock) {
      retained = mObjects.retainAll(collection);
    }

    if (retained && mNotifyOnChange) notifyDataSetChanged();

    return retained;
  }

  @Override
  public T set(final int index, @NonNull final T object) {
    final T replacedObject;
    synchronized (mLock) {
      replacedObject = mObjects.set(index, object);
    }

    // Notifies whenever notifications are enabled, even if the new object equals the old one.
    if (mNotifyOnChange) notifyItemChanged(index);

    return replacedObject;
  }

  @Override
  public int size() {
    return mObjects.size();
  }

  /**
   * The subList that is returned will not notify the {@link RecyclerView} of change, so it is only
   * available while automatic notifications are disabled. Otherwise an
   * {@link UnsupportedOperationException} is thrown.
   */
  @NonNull
  @Override
  public List<T> subList(final int start, final int end) {
    // Writes through a sublist go straight into the backing list.
    if (mNotifyOnChange) {
      throw new UnsupportedOperationException("Automatic notifications not supported for subList");
    }

    return mObjects.subList(start, end);
  }

  /**
   * Not supported; always throws an {@link UnsupportedOperationException}.
   *
   * @return Nothing.
   */
  @NonNull
  @Override
  public Object[] toArray() {
    throw new UnsupportedOperationException("not implemented");
  }

  /**
   * Not supported; always throws an {@link UnsupportedOperationException}.
   *
   * @return Nothing.
   */
  @NonNull
  @Override
  public <R> R[] toArray(@NonNull R[] array) {
    throw new UnsupportedOperationException("not implemented");
  }


  @Override
  public int getItemCount() {
    // Same as size(); every element is one item.
    return mObjects.size();
  }

  /**
   * Change the default notification behavior for the adapter. By default, the adapter will notify the
   * {@link RecyclerView} on changes.
   * <p>
   * Care must be taken to notify the RV after doing operations with this flag disabled.
   *
   * @param notifyOnChange {@code true} to update the adapter when the backing list changes.
   */
  public void setNotifyOnChange(boolean notifyOnChange) {
    // Sends nothing itself. Changes made while this was off stay unreported after turning it back
    // on until the caller notifies.
    mNotifyOnChange = notifyOnChange;
  }
}
