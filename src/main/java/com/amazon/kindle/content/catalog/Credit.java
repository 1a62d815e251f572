/*
 * Holds one credit for a catalog item, pairing a Kind from a closed set with a localized name, and
 * converts it to and from a JSON object keyed kind and name. Kind is an enum-style class built on
 * AbstractEnum, so lookups by name go through Kind.valueOf. The JSON constructor rejects a kind
 * that valueOf does not resolve and a name that is missing or not a JSON object with
 * IllegalArgumentException. Equality and hashing use both the kind and the name.
 */
package com.amazon.kindle.content.catalog;

import com.amazon.ebook.util.lang.AbstractEnum;
import com.amazon.ebook.util.text.LString;

import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

/**
 * This class stores the credit information of an item: the kind of credit
 * and the credited name.
 */
public class Credit implements JSONAware, java.io.Serializable {
    /**
     * Defines the possible item credit kinds. 
     */
    public static class Kind extends AbstractEnum {
        //-----------------------------------------
        // enum values
        //-----------------------------------------
        public static final Kind AUTHOR = new Kind("Author");
        public static final Kind ARTIST = new Kind("Artist");
        public static final Kind NARRATOR = new Kind("Narrator");
        public static final Kind EDITOR = new Kind("Editor");
        public static final Kind PERFORMER = new Kind("Performer");
        public static final Kind ILLUSTRATOR = new Kind("Illustrator");

        // the constructor is protected. so user of this class cannot call the constructor
        protected Kind(String name) {
            super(name);
        }

        /**
         * Serves the same function as values() in java5 enum
         * @return all possible enum values
         */
        public Kind[] values() {
            // This values is an instance method, so it needs an existing Kind to call it on; the
            // array is sized by count(Kind.class) and filled by values0.
            return (Kind[]) values0(Kind.class, new Kind[count(Kind.class)]);
        }

        /**
         * Serves the same function as valueOf(String) in java5 enum
         * @return enum value
         */
        public static Kind valueOf(String name) {
            // The JSON constructor treats a null result here as an unknown kind.
            return (Kind)valueOf0(Kind.class, name);
        }
    }

    private static final String KEY_KIND = "kind";
    private static final String KEY_NAME = "name";

    private Kind mKind;
    private LString mName;
    private String mRole;
    private String mUri;
     
    /**
     * Constructor;
     * @param kind: kind not null
     * @param name: item name not null
     */
    public Credit (Kind kind, LString name) {
        // Both fields are required because equals, hashCode and toString dereference them.
        if (kind == null || name == null) {
            throw new NullPointerException("null parameter");
        }
        this.mKind = kind;
        this.mName = name;
    }

    /** As above, with the service's role key and the contributor's resource URI. */
    public Credit(Kind kind, LString name, String role, String uri) {
        this(kind, name);
        mRole = role;
        mUri = uri;
    }

    /** @return the role key the service sent, e.g. "author"; null when none was given */
    public String getRole() {
        return mRole;
    }

    public String getUri() {
        return mUri;
    }

    /**
     * @param json The JSONObject that holds credit information
     */
    public Credit(JSONObject json) {
        if (json == null) {
            throw new NullPointerException("json");
        }
        
        // A kind value that is not a String throws ClassCastException here, outside the try block
        // below.
        String kindStr = (String)json.get(KEY_KIND);
        mKind = Kind.valueOf(kindStr);
        if (mKind == null) {
            throw new IllegalArgumentException("illegal kind: " + kindStr);
        }
        // The try turns a name value that is not a JSONObject into the same
        // IllegalArgumentException as a missing one.
        try {
        	JSONObject nameObj = (JSONObject) json.get(KEY_NAME);
        	if (nameObj == null) {
        		throw new IllegalArgumentException("illegal name");
        	}
			mName = new LString(nameObj);
        } catch (ClassCastException ce) {
        	throw new IllegalArgumentException("illegal name");
        }
    }

    /**
     * Returns the Kind representing this Credit.
     * @return kind
     */
    public Kind getKind() {
        return mKind;
    }

    /**
     * Returns the person name associated with this Credit.
     * @return LString name
     */
    public LString getName() {
        return mName;
    }

	/**
	 * set the name
	 */
	public void setName(LString name) {
		// Replaces the name, which changes equals and hashCode, so a Credit held as a hash key
		// should not be renamed while stored.
		this.mName = name;
	}

    // ---------------------------------------------
    // methods implements interface JSONAware
    // ---------------------------------------------

    /**
     * {@inheritDoc}
     */
    public String toJSONString() {
        JSONObject json = new JSONObject();
        // Kind is stored by name, which the JSON constructor passes to Kind.valueOf when reading
        // it back.
        json.put(KEY_KIND, mKind.name());
        json.put(KEY_NAME, mName);
        
        return json.toJSONString();
    }

    // ---------------------------------------------
    // methods override the base class methods
    // ---------------------------------------------

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object o) {
        boolean ret = false;
        
        if (o != null) {
            if (this == o) {
                ret = true;
            }
            else if (o instanceof Credit) {
                Credit other = (Credit)o;
                // Both kind and name must match; a Credit with a different kind but the same name
                // is not equal.
                ret = other.mKind.equals(mKind) && other.mName.equals(mName);
            }
        }
        
        return ret;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        // Folds kind first, then name, with multiplier 31: kind hash 1 and name hash 2 give (1 +
        // 31) * 31 + 2 = 994.
        int hash = mKind.hashCode() + prime;
        hash = hash * prime + mName.hashCode();
        
        return hash;
    }

    /**
     * {@inheritDoc}
     */
	public String toString() {
		return (new StringBuffer("Kind:")
			.append(mKind.name())
			.append(" Name:")
			.append(mName.toString())).toString();
	}
}
