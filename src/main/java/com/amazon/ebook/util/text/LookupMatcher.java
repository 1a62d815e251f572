/*
 * Picks the best available language for a comma-separated request by comparing tags. The available
 * list is parsed into a set sorted in reverse lexical order, so a longer tag such as "en-US" is
 * tried before its prefix "en". match walks the request ranges in the order written, strips their *
 * subtags, and hands each one to rangeMatch. rangeMatch compares the range against every available
 * tag by exact equality or by a prefix that ends at a hyphen. When only one side has a script
 * subtag, it first expands the other side with its likely subtags. If no range matches, the stored
 * default (root) is returned instead.
 */
package com.amazon.ebook.util.text;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Matches language ranges against a set of available languages.
 */
public class LookupMatcher {

	/**
	 * The list of languages available
	 */
	private Set list;

	/**
	 * The default
	 */
	private String root;

	/**
	 * Constructor.
	 * 
	 * @param available a comma separated list of available languages
	 */
	public LookupMatcher(String available) {
		this(available, "");
	}

	/**
	 * Constructor.
	 * 
	 * @param available all the available languages
	 * @param def the default language
	 */
	public LookupMatcher(String available, String def) {

		/*
		 * Process "available"
		 */
		if (available == null) {
			available = "";
		}
		// The set drops exact duplicates, but its comparator is case-sensitive, so "en" and "EN"
		// are both kept.
		list = parseList(available);

		/*
		 * Process "default"
		 */
		if (def == null) {
			def = "";
		}
		// The default is stored as given here; only setRoot passes it through
		// LanguageTag.canonicalize.
		root = def;
	}

	/**
	 * Get the available languages.
	 * 
	 * @return an iterator of the available languages
	 */
	public Iterator available() {
		// Iterates the live set in reverse lexical order. A TreeSet iterator is fail-fast, so
		// calling addLanguage or removeLanguage while it is still in use makes its next step throw
		// ConcurrentModificationException.
		return list.iterator();
	}

	/**
	 * Add a language
	 * 
	 * @param lang the new language
	 */
	public void addLanguage(String lang) {
		if ((lang != null) && (lang.length() != 0)) {
			// The containment test is exact and case-sensitive, unlike removeLanguage, which
			// compares ignoring case.
			if (!list.contains(lang)) {
				list.add(lang);
			}
		}
	}

	/**
	 * Remove a language from the list,
	 * 
	 * @param lang the language to remove
	 * @return true if the language was removed, otherwise false
	 */
	public boolean removeLanguage(String lang) {
		boolean ret = false;

		/*
		 * Remove the first language that matches ignoring case
		 */
		if ((lang != null) && (lang.length() != 0)) {
			for (Iterator i = list.iterator(); i.hasNext();) {
				String language = (String) i.next();
				if (language.equalsIgnoreCase(lang)) {
					// The loop breaks right after this removal, so the iterator, which would now
					// fail on its next step, is not used again.
					list.remove(language);
					ret = true;
					break;
				}
			}
		}

		/*
		 * Return the result
		 */
		return ret;
	}

	/**
	 * Set the default language.
	 *
	 * @param def the default language. An empty String or null clears the default; otherwise the canonicalized form
	 *            is used
	 */
	public void setRoot(String def) {

		/*
		 * Check for empty String
		 */
		if ((def == null) || (def.length() == 0)) {

			/*
			 * Use default
			 */
			this.root = "";

		} else {

			/*
			 * Normalize
			 */
			def = LanguageTag.canonicalize(def);

			/*
			 * Add the specified language tag
			 */
			this.root = def;
		}
	}

	/**
	 * Returns the default language tag,
	 *
	 * @return the default language tag
	 */
	public String getRoot() {
		return this.root;
	}

	/**
	 * Match a list of ranges against the available languages.
	 * 
	 * @param accept a comma separated list of languages
	 * @return the best match for the accept languages, or the default language if no matches
	 * @see #rangeMatch(String)
	 */
	public String match(String accept) {
		/*
		 * Special case shortcircuit
		 */
		String match = null;
		if (accept == null || accept.length() == 0 || accept.equals("*")) {
			// length == 0 is not valid; however, a sane fallback is chosen in these cases
			match = root;
		} else {

			/*
			 * Parse the accept list into an accept range
			 */
			List r = Arrays.asList(accept.trim().split("\\s*,\\s*"));

			/*
			 * Iterate through the range and look for a match
			 */
			for (Iterator i = r.iterator(); i.hasNext();) {
				// Ranges are tried in the order written in accept, the most preferred first.
				String range = (String) i.next();

				/*
				 * Call rangeMatch
				 */
				if ((match = rangeMatch(fixExtRange(range))) != null) {
					break;
				}
			}

			/*
			 * No match, use the fallback
			 */
			if (match == null) {
				match = root;
			}
		}

		/*
		 * Return the match
		 */
		return match;
	}

	/**
	 * Match a range against a known set of languages
	 * 
	 * @param range the range to match
	 * @return the match from the list of available languages, or null if no match could be found
	 */
	private String rangeMatch(String range) {
		// Matches both language tags and language ranges.

		/*
		 * Special case comparison shortcircuit
		 */
		if ((range == null) || (range.length() == 0) || range.equals("*")) {
			// Returning null lets match go on to the next range, or fall back to root after the
			// last one.
			return null;
		}

		/*
		 * The request is compared in lower case
		 */
		String match = null;
		// r is lower-cased once and each candidate is lower-cased in turn, so the comparison
		// ignores case, while the value returned keeps the candidate's case as stored.
		String r = range.trim().toLowerCase(Locale.US);
		// subtag type 3 is the script subtag
		boolean rscript = LanguageTag.has(3, r);

		/*
		 * Iterate through the available ranges
		 */
		for (Iterator i = list.iterator(); i.hasNext();) {
			String potential = (String) i.next();

			/*
			 * Both sides are compared in lower case; when only one side has a script subtag, the other side is
			 * expanded with its likely subtags.
			 */
			boolean vscript = LanguageTag.has(3, potential);
			String lang;
			String req = r;
			if (rscript) {
				if (vscript) {
					// both have a script subtag
					lang = potential.toLowerCase(Locale.US);
				} else {
					// only the request has a script subtag
					lang = LanguageTag.getLikelySubtags(potential).toLowerCase(Locale.US);
				}
			} else {
				// only the available language may have a script subtag
				if (vscript) {
					req = LanguageTag.getLikelySubtags(r).toLowerCase(Locale.US);
				}
				lang = potential.toLowerCase(Locale.US);
			}

			/*
			 * Exact match
			 */
			if (req.equals(lang)) {
				match = potential;
				break;
			}

			/*
			 * Prefix match. The next character after the prefix must be a '-'.
			 */
			if (req.startsWith(lang) && (lang.length() <= req.length()) && (req.charAt(lang.length()) == '-')) {
				// Reached only when r begins with lang and the next character is '-'. For r
				// "fr-ca" and candidate "fr", character 2 is '-', so "fr" matches; for r "french"
				// it is 'e', so it is rejected. Equal strings were already caught above, so here r
				// is longer than lang and charAt stays in range.
				match = potential;
				break;
			}
		}

		/*
		 * Return the result
		 */
		return (match);
	}

	/**
	 * Helper function to remove the * subtags from a range. A range starting with * becomes *.
	 *
	 * @param range the range in question
	 * @return the range with * subtags removed
	 */
	private String fixExtRange(String range) {
		if ((range == null) || (range.length() == 0)) {
			// An empty result is rejected by rangeMatch, so it never matches anything.
			range = "";
		} else {

			/*
			 * Check for *
			 */
			int pos = range.indexOf('*');
			if (pos >= 0) {

				/*
				 * Case where * is the first char
				 */
				if (pos == 0) {

					/*
					 * Since * is the first char, return *
					 */
					range = "*";

				} else {

					/*
					 * Loop through and remove every * subtag
					 */
					StringBuffer b = new StringBuffer();
					// StringTokenizer skips empty tokens, so "en--*-US" also yields only "en" and
					// "US" and comes back as "en-US".
					StringTokenizer t = new StringTokenizer(range, "-");
					int added = 0;
					while (t.hasMoreTokens()) {

						/*
						 * Get the next subtag
						 */
						String subtag = t.nextToken();
						if (!subtag.equals("*")) {
							b.append('-').append(subtag);
							added++;
						}
					}

					/*
					 * Copy if any were added
					 */
					if (added > 0) {
						// Drops the '-' that was put before the first kept subtag.
						range = b.substring(1);

					} else {

						/*
						 * If none were added then this was a range of *'s so return the empty String
						 */
						range = "";
					}
				}
			}
		}

		/*
		 * Return
		 */
		return (range);
	}

	/**
	 * Helper function to parse a list of languages.
	 *
	 * @param lang the language list to parse
	 * @return a set of the languages and ranges in reverse lexical order
	 */
	private Set parseList(String lang) {

		/*
		 * Languages are kept in reverse lexical order, so a longer tag comes before its prefix
		 */
		Set set = new TreeSet(new Comparator() {
			@Override
			public int compare(Object a, Object b) {
				// Negating compareTo puts "en-US" before "en", because a string sorts after its
				// own prefix. A result of 0 for equal strings is what makes the set drop
				// duplicates.
				return ((String) a).compareTo((String) b) * -1;
			}

			public boolean equals(Object a, Object b) {
				return ((String) a).equals((String) b);
			}
		});

		/*
		 * Build the list up
		 */
		StringTokenizer t = new StringTokenizer(lang, ",");
		while (t.hasMoreElements()) {
			// Entries are trimmed, so "en, fr" gives "en" and "fr". "en,,fr" yields no empty
			// entry, because StringTokenizer skips it, but "en, ,fr" keeps an empty string.
			String lan = ((String) t.nextElement()).trim();
			set.add(lan);
		}

		/*
		 * Return
		 */
		return set;
	}

	/**
	 * Returns the available languages as a comma separated list.
	 */
	@Override
	public String toString() {
		Iterator iter = available();
		StringBuffer sb = new StringBuffer();

		// Iterate through the list of languages
		while (iter.hasNext()) {
			sb.append(iter.next());

			// Comma separate the languages
			if (iter.hasNext()) {
				sb.append(',');
			}
		}
		return sb.toString();
	}

}
