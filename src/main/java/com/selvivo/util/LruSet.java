/*
 * Keeps a bounded set by storing each element as a key in an LruCache with one shared placeholder
 * value, so once the total size passes the limit, the least recently used elements drop out. The
 * cache's size and removal hooks forward to the overridable sizeOf and elementRemoved methods.
 * Reads go through snapshots, which leave recency unchanged, while add marks an element as
 * recently used.
 */
package com.selvivo.util;

import android.util.LruCache;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * Set that uses a cache to limit the number of cached elements.
 * 
 * This class uses {@link LruCache} to wrap the elements.
 */
public class LruSet<T> extends AbstractSet<T> {

	private static final Object IGNORE_VALUE = new Object();

	private final LruCache<T, Object> cache;

	public LruSet(int maximumCacheSize) {
		this.cache = new LruCache<T, Object>(maximumCacheSize) {
			@Override
			protected int sizeOf(T key, Object value) {
				// With the default size of 1, maximumCacheSize is simply an element count.
				return LruSet.this.sizeOf(key);
			}

			@Override
			protected void entryRemoved(boolean evicted, T key, Object oldValue, Object newValue) {
				// Runs for evictions and for explicit removes, and evicted is true only when the
				// size limit forced the element out.
				LruSet.this.elementRemoved(evicted, key);
			}
		};
	}

	/*
	 * Readable operations
	 */

	@Override
	public Iterator<T> iterator() {
		final Iterator<T> snapshotIterator = cache.snapshot().keySet().iterator();
		return new Iterator<T>() {
			private T current;

			@Override
			public boolean hasNext() {
				return snapshotIterator.hasNext();
			}

			@Override
			public T next() {
				current = snapshotIterator.next();
				return current;
			}

			@Override
			public void remove() {
				snapshotIterator.remove();
				cache.remove(current);
			}
		};
	}

	@Override
	public int size() {
		return cache.size();
	}

	@Override
	public boolean isEmpty() {
		return cache.snapshot().isEmpty();
	}

	@Override
	public boolean contains(Object e) {
		return cache.snapshot().containsKey(e);
	}

	/*
	 * Modifying operations
	 */

	@Override
	public boolean add(T e) {
		// The get runs first, so an existing element is only marked as recently used, and the
		// result is false for duplicates. LruCache rejects a null element by throwing.
		return (cache.get(e) == null && cache.put(e, IGNORE_VALUE) == null);
	}

	/**
	 * This implementation is slightly different from the normal contract of
	 * {@code remove}. We only return {@code true} if the element was previously
	 * in the cache.
	 */
	@Override
	public boolean remove(Object e) {
		if (contains(e)) {
			return cache.remove((T) e) == IGNORE_VALUE;
		}
		return false;
	}

	@Override
	public void clear() {
		// Every element goes through entryRemoved with evicted set to true.
		cache.evictAll();
	}

	/**
	 * Returns the size of the element being added to the set. This creates the
	 * "size" concept of the set, and is based on the maximum size passed to the
	 * constructor.
	 */
	protected int sizeOf(T element) {
		return 1;
	}

	/**
	 * Called when an element is removed from the set.
	 * 
	 * @param evicted
	 *            {@code true} if the element was removed due to the set's max
	 *            size constraint
	 * @param element
	 *            the element that was removed from the cache
	 */
	protected void elementRemoved(boolean evicted, T element) {
	}
}
