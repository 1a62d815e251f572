/*
 * Holds one language-tag subtag with a numeric type and rewrites its letter case by that type.
 * Types 1, 2, 5, 6 and 7 become lower case. Type 3 gets an upper-case first letter, so "LATN"
 * becomes "Latn". Type 4 becomes upper case, and any other type is returned unchanged.
 */
package com.amazon.ebook.util.text;

import java.util.Locale;

/**
 * Basic struct for a subtag
 */
public class Subtag {
	/**
	 * The type of subtag
	 */
	int type;

	/**
	 * The value of the subtag
	 */
	String subtag;

	/**
	 * Constructor
	 * 
	 * @param type the type of subtag
	 * @param subtag the subtag
	 */
	public Subtag(int type, String subtag) {
		this.type = type;
		this.subtag = subtag;
	}

	/**
	 * Convert the subtag in the case sense required by the specification
	 * 
	 * @return the subtag normalized.
	 */
	public String normalizeCase() {

		/*
		 * Switch on the tag type
		 */
		switch (this.type) {
		case 1:
		case 2:
		case 5:
		case 6:
		case 7: {

			/*
			 * Return lower case
			 */
			return this.subtag.toLowerCase(Locale.US);
		}
		case 3: {

			/*
			 * Script: upper case for the first, lower case the rest
			 */
			StringBuffer b = new StringBuffer();
			// Locale.US keeps the case mapping independent of the default locale; a Turkish
			// default, for instance, would lower-case 'I' to a dotless i.
			b.append(this.subtag.substring(0, 1).toUpperCase(Locale.US));
			b.append(this.subtag.substring(1).toLowerCase(Locale.US));
			return b.toString();
		}
		case 4: {

			/*
			 * Region: upper case
			 */
			return this.subtag.toUpperCase(Locale.US);
		}
		default: {

			/*
			 * Do nothing
			 */
			return this.subtag;
		}
		}
	}
}
