/*
 * Base of the enum-style classes (constants built with a name): each subclass keeps its
 * instances in creation order, so valueOf0, values0 and count work per class.
 */
package com.amazon.ebook.util.lang;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractEnum implements java.io.Serializable {
    /**
     * The registry of constants, one list per concrete class, kept in creation order; every read
     * and write holds its lock.
     */
    private static final Map<Class<?>, List<AbstractEnum>> ALL = new HashMap<>();
    private final String name;

    /**
     * getClass() gives the runtime class, so a constant of a subclass of a subclass is listed
     * under its own class and not under its parent's.
     */
    protected AbstractEnum(String name) {
        this.name = name;
        synchronized (ALL) {
            List<AbstractEnum> l = ALL.get(getClass());
            if (l == null) ALL.put(getClass(), l = new ArrayList<>());
            l.add(this);
        }
    }

    public final String name() {
        return name;
    }

    public String toString() {
        return name;
    }

    private static List<AbstractEnum> of(Class<?> c) {
        synchronized (ALL) {
            List<AbstractEnum> l = ALL.get(c);
            // Copies under the lock so callers can iterate without holding it; a class with no
            // constants gives an empty list.
            return l == null ? new ArrayList<>() : new ArrayList<>(l);
        }
    }

    protected static int count(Class<?> c) {
        return of(c).size();
    }

    /**
     * Behaves as List.toArray: an array that is too small is replaced by a new array of the same
     * component type.
     */
    protected static Object[] values0(Class<?> c, Object[] array) {
        return of(c).toArray(array);
    }

    protected static AbstractEnum valueOf0(Class<?> c, String name) {
        // Returns the first constant created with that name, or null when none matches; a null
        // name never matches.
        for (AbstractEnum e : of(c)) if (e.name.equals(name)) return e;
        return null;
    }
}
