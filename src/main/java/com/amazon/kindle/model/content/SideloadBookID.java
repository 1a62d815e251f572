/*
 * Identifies a sideloaded book by its absolute file path and last-modified time. The constructor
 * builds a serialized string once: a prefix, the path and the time, joined by ">". That string
 * alone drives equality, hashing and toString, and parse rebuilds an instance from it. Two IDs
 * therefore match only when both the path and the time match exactly.
 */
package com.amazon.kindle.model.content;

import com.amazon.kcp.library.models.BookType;

/**
 * Book ID of a sideloaded book, built from its file path and modification time.
 */
public class SideloadBookID implements IBookID {

	/**
	 * Part of the identity: the same path with a different time gives a different ID.
	 */
	private final long lastModifiedTime;

	// absolute file path
	private final String absoluteFilePath;

	/** Stores the serialized form for mulitple calls. */
	private final String serializedForm;

	/** Prefix of the serialized form. */
	public static final String SERIALIZED_PREFIX = "SDLDID0";

	/** Character used to divide the fields. */
	private static final String SIDELOADED_DIVIDER = ">";

	/**
	 * Build an ID.
	 * 
	 * @param absoluteFilePath
	 *            the absolute file path
	 * @param lastModifiedTime
	 *            the last time it was modified
	 */
	public SideloadBookID(final String absoluteFilePath, final long lastModifiedTime) {
		if (absoluteFilePath == null) {
			throw new IllegalArgumentException("absoluteFilePath can't be null");
		}

		this.absoluteFilePath = absoluteFilePath;
		this.lastModifiedTime = lastModifiedTime;
		// Built once because every field is final; for example, path /a/b.pdf with time 42 gives
		// "SDLDID0>/a/b.pdf>42".
		this.serializedForm = SERIALIZED_PREFIX + SIDELOADED_DIVIDER + this.absoluteFilePath + SIDELOADED_DIVIDER
				+ this.lastModifiedTime;
	}

	/**
	 * @return The absolute path of this file.
	 */
	public String getAbsoluteFilePath() {
		return absoluteFilePath;
	}

	/**
	 * @return The time that this file was last modified.
	 */
	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	@Override
	public String getSerializedForm() {
		return serializedForm;
	}

	@Override
	public BookType getType() {
		// all sideloaded books are PDOC books
		return BookType.BT_EBOOK_PDOC;
	}

	@Override
	public boolean equals(final Object that) {
		if (this == that) {
			return true;
		} else if (!(that instanceof SideloadBookID)) {
			return false;
		} else {
			final SideloadBookID thatID = (SideloadBookID) that;
			// Comparing serialized forms covers path and time at once, which keeps equals
			// consistent with hashCode.
			return getSerializedForm().equals(thatID.getSerializedForm());
		}
	}

	@Override
	public int hashCode() {
		return getSerializedForm().hashCode();
	}

	@Override
	public String toString() {
		return serializedForm;
	}

	public static boolean isSideloadBookId(IBookID bookId) {
		// Checks only the prefix, so any IBookID whose serialized form starts with it counts,
		// whatever its class.
		return bookId.getSerializedForm().startsWith(SERIALIZED_PREFIX);
	}

	/**
	 * Parse the serialized String into a SideloadBookID
	 * 
	 * @param bookIdString
	 *            the String encoding of a SideloadBookID
	 * @return the parsed representation, or null if the String is not a valid encoding
	 */
	public static SideloadBookID parse(final String bookIdString) {

		if ((bookIdString == null) || (bookIdString.trim().length() <= 0)) {
			return null;
		}
		if (!bookIdString.startsWith(SERIALIZED_PREFIX)) {
			return null;
		}
		// A path containing ">" splits into more than three tokens, so parse returns null for it.
		// Because split drops trailing empty strings, "SDLDID0>/a>" gives only two tokens and also
		// returns null.
		final String[] tokens = bookIdString.split(SIDELOADED_DIVIDER);
		if (tokens.length != 3) {
			return null;
		}

		long lastModified = 0;
		try {
			// A non-numeric time is not a valid encoding, so "SDLDID0>/a.pdf>x"
			// returns null.
			lastModified = Long.parseLong(tokens[2]);
		} catch (NumberFormatException nfe) {
			return null;
		}

		return new SideloadBookID(tokens[1], lastModified);
	}
}
