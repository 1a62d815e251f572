/*
 * Value type for a named shelf. Shared instances exist for the predefined shelves, and the
 * unshelved shelf has a null name. The class serializes to a one-key JSON object and compares
 * shelves by name through an equals overload that takes a Shelf.
 */
package com.amazon.kindle.restricted.webservices.grok;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * Represents a Shelf and provides static constants for the predefined Shelves
 * (To Read, Currently Reading and Read). The Unshelved Shelf is represented,
 * somewhat strangely, with a null name.
 * Special attention needs to be paid when calling {@link #equals(Shelf)} in
 * order to avoid a {@link NullPointerException}.
 * 
 */
public class Shelf implements JSONAware
{
    /**
     * Name of this shelf.
     */
    private final String mName;

    /**
     * The "READ" shelf.
     */
    public static final Shelf READ = new Shelf("read");

    /**
     * The "CURRENTLY_READING" shelf.
     */
    public static final Shelf READING = new Shelf("currently-reading");

    /**
     * The "TO_READ" shelf.
     */
    public static final Shelf TO_READ = new Shelf("to-read");

    /**
     * The "UNSHELVED" shelf (represented as null).
     */
    public static final Shelf UNSHELVED = new Shelf(null);

    /**
     * Creates a new arbitrary Shelf object with the given name. Unshelved shelf
     * can be represented using null for name value.
     */
    public Shelf(String name)
    {
        mName = name;
    }

    /**
     * Returns the name of this shelf.
     */
    public String getName()
    {
        return mName;
    }

    /**
     * Returns a JSON representation of this shelf suitable for submitting
     * to the Grok service.
     */
    public String toJSONString()
    {
        // UNSHELVED serializes as {"name":null}.
        JSONObject json = new JSONObject();
        json.put("name", mName);

        return json.toJSONString();
    }

    /**
     * Returns true if the given shelf has the same name as this shelf.
     * @throws NullPointerException
     *      if shelf is null
     */
    public boolean equals(Shelf shelf)
    {
        // Null names match only null names, so UNSHELVED equals new Shelf(null). This method
        // overloads Object.equals rather than overriding it, and hashCode is not overridden. Calls
        // typed as Object and hash-based collections therefore still compare shelves by identity.
        return mName == null ? shelf.mName == null : mName.equals(shelf.getName());
    }

    /**
     * Returns the name of this shelf.
     */
    public String toString()
    {
        // Returns null for UNSHELVED, so callers that dereference the result must check it, and
        // string concatenation prints "null".
        return mName;
    }

}
