/*
 * Exposes a java.util.List as an Android BaseAdapter: every List call is forwarded to one backing
 * list, so the adapter can be filled and edited like a list while a ListView reads it through
 * getCount and getItem. Each mutating call changes the backing list inside a block locked on
 * mLock, then calls notifyDataSetChanged if notification is on, so attached views refresh. Reads
 * are forwarded without the lock. Subclasses still supply getView.
 */
package com.selvivo.kindle.adapters;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class NoContextArrayAdapter extends BaseAdapter implements List {
  /**
   * Guards writes to mObjects only; the notify call runs after the lock is released, so observers
   * are never called while it is held.
   */
  private final Object mLock = new Object();
  /**
   * Held as given, not copied: the list passed to the constructor is shared with the caller, and
   * changes the caller makes to it directly send no notification.
   */
  private List mObjects;

  /**
   * When false, mutations skip notifyDataSetChanged; an explicit notifyDataSetChanged call sets it
   * back to true.
   */
  private boolean mNotifyOnChange = true;

  public NoContextArrayAdapter(List list) {
    mObjects = list;
  }

  public NoContextArrayAdapter() {
    this(new ArrayList());
  }

  /**
   * Arrays.asList gives a fixed-size view of the array, so with this constructor add, remove,
   * clear and other size-changing calls throw UnsupportedOperationException, while set writes
   * through to the array.
   */
  public NoContextArrayAdapter(Object[] array) {
    this(Arrays.asList(array));
  }

  public void add(int index, Object item) {
    synchronized (mLock) {
      mObjects.add(index, item);
    }
    if (mNotifyOnChange) {
      notifyDataSetChanged();
    }
  }

  public boolean add(Object item) {
    synchronized (mLock) {
      mObjects.add(item);
    }
    if (mNotifyOnChange) {
      notifyDataSetChanged();
    }
    return true;
  }

  /**
   * Notifies only when the list reports a change, so adding an empty collection causes no refresh;
   * add(int, Object), remove(int) and set notify on every call that returns normally.
   */
  public boolean addAll(int index, Collection collection) {
    boolean added;
    synchronized (mLock) {
      added = mObjects.addAll(index, collection);
    }
    if (added && mNotifyOnChange)
      notifyDataSetChanged();
    return added;
  }

  public boolean addAll(Collection items) {
    boolean added;
    synchronized (mLock) {
      added = mObjects.addAll(items);
    }
    if (added && mNotifyOnChange)
      notifyDataSetChanged();
    return added;
  }

  public void clear() {
    synchronized (mLock) {
      mObjects.clear();
    }
    if (mNotifyOnChange) {
      notifyDataSetChanged();
    }
  }

  public boolean contains(Object item) {
    return mObjects.contains(item);
  }

  public boolean containsAll(Collection items) {
    return mObjects.containsAll(items);
  }

  public Object get(int index) {
    return mObjects.get(index);
  }

  public int indexOf(Object item) {
    return mObjects.indexOf(item);
  }

  /**
   * Iteration goes through the wrapping iterator below, so removing or setting through an iterator
   * also notifies.
   */
  public Iterator iterator() {
    return listIterator();
  }

  public int lastIndexOf(Object item) {
    return mObjects.lastIndexOf(item);
  }

  public ListIterator listIterator() {
    return listIterator(0);
  }

  public ListIterator listIterator(final int index) {
    return new ListIterator() {
      // Created from the backing list at the requested start index when listIterator is called; an
      // index outside 0..size throws IndexOutOfBoundsException there.
      ListIterator mListIterator = mObjects.listIterator(index);

      public void add(Object item) {
        synchronized (mLock) {
          mListIterator.add(item);
        }
        if (mNotifyOnChange) {
          notifyDataSetChanged();
        }
      }

      public boolean hasNext() {
        return mListIterator.hasNext();
      }

      public boolean hasPrevious() {
        return mListIterator.hasPrevious();
      }

      public Object next() {
        return mListIterator.next();
      }

      public int nextIndex() {
        return mListIterator.nextIndex();
      }

      public Object previous() {
        return mListIterator.previous();
      }

      public int previousIndex() {
        return mListIterator.previousIndex();
      }

      public void remove() {
        synchronized (mLock) {
          mListIterator.remove();
        }
        if (mNotifyOnChange) {
          notifyDataSetChanged();
        }
      }

      public void set(Object item) {
        synchronized (mLock) {
          mListIterator.set(item);
        }
        if (mNotifyOnChange) {
          notifyDataSetChanged();
        }
      }
    };
  }

  public Object remove(int index) {
    Object obj;
    synchronized (mLock) {
      obj = mObjects.remove(index);
    }
    if (mNotifyOnChange)
      notifyDataSetChanged();
    return obj;
  }

  public boolean remove(Object item) {
    boolean removed;
    synchronized (mLock) {
      removed = mObjects.remove(item);
    }
    if (removed && mNotifyOnChange)
      notifyDataSetChanged();
    return removed;
  }

  public boolean removeAll(Collection collection) {
    boolean removed;
    synchronized (mLock) {
      removed = mObjects.removeAll(collection);
    }
    if (removed && mNotifyOnChange)
      notifyDataSetChanged();
    return removed;
  }

  public boolean retainAll(Collection collection) {
    boolean changed;
    synchronized (mLock) {
      changed = mObjects.retainAll(collection);
    }
    if (changed && mNotifyOnChange)
      notifyDataSetChanged();
    return changed;
  }

  public Object set(int index, Object item) {
    Object obj;
    synchronized (mLock) {
      obj = mObjects.set(index, item);
    }
    if (mNotifyOnChange)
      notifyDataSetChanged();
    return obj;
  }

  public int size() {
    return mObjects.size();
  }

  /**
   * Returns the backing list's view itself; edits through it change this adapter's data without
   * locking or notification.
   */
  public List subList(int fromPos, int toPos) {
    return mObjects.subList(fromPos, toPos);
  }

  public Object[] toArray() {
    return mObjects.toArray();
  }

  public Object[] toArray(Object[] array) {
    return mObjects.toArray(array);
  }

  /**
   * Same as add(int, Object) with the arguments in the other order.
   */
  public void insert(Object item, int index) {
    synchronized (mLock) {
      mObjects.add(index, item);
    }
    if (mNotifyOnChange) {
      notifyDataSetChanged();
    }
  }

  /**
   * Resetting the flag here makes setNotifyOnChange(false) last for one batch: turn it off, make
   * several changes, then call this once to refresh and turn automatic notification back on.
   */
  @Override public void notifyDataSetChanged() {
    super.notifyDataSetChanged();
    mNotifyOnChange = true;
  }

  @Override public int getCount() {
    return size();
  }

  @Override public Object getItem(int position) {
    return get(position);
  }

  public int getPosition(Object item) {
    return indexOf(item);
  }

  /**
   * Ids are positions, so an item's id changes when items before it are inserted or removed.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  public void setNotifyOnChange(boolean notifyOnChange) {
    mNotifyOnChange = notifyOnChange;
  }

}
