/*
 * Parses, checks, canonicalizes and compares hyphen-separated language tags, and converts them to
 * and from Java Locales and numeric locale IDs. Most public methods start from parse, which splits
 * a tag into Subtag objects whose type codes never decrease along the tag, so has and get can stop
 * scanning early. Validity lists, canonical mappings, grandfathered and redundant tags come from
 * the shared LanguageTagData instance. The LCID table is built from a resource bundle on first
 * use. filterMatches, compare, toLCID and getLanguageFamily all go through canonicalize, so they
 * compare mapped, case-normalized subtags.
 */
package com.amazon.ebook.util.text;

import com.amazon.ebook.util.lang.AbstractEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class LanguageTag {

	/**
	 * Maps an Integer LCID to its tag string, plus each primary language ID (low byte) to a bare
	 * language subtag; null until fromLCID or toLCID first needs it.
	 */
	private static Hashtable lcidMappings;
	
	/**
	 * Comma-separated tags handed to LOCALE_MATCHER for toLocale; within each language the longer
	 * tags are listed before the bare language, e.g. zh-TW, zh-HK, zh-CN, then zh.
	 */
	static final String AVAIL_LANGS =
		"zh-TW,zh-HK,zh-CN,zh,uk-UA,uk,tr-TR,tr,th-TH-x-th,th-TH,th,sv-SE,sv,sr-YU,sr,"
		+ "sq-AL,sq,sl-SI,sl,sk-SK,sk,sh-YU,sh,ru-RU,ru,ro-RO,ro,pt-PT,pt-BR,pt,pl-PL,pl,"
		+ "no-NO-x-ny,no-NO,no,nl-NL,nl-BE,nl,mk-MK,mk,lv-LV,lv,lt-LT,lt,ko-KR,ko,ja-JP,ja,"
		+ "iw-IL,iw,it-IT,it-CH,it,is-IS,is,hu-HU,hu,hr-HR,hr,hi-IN,fr-LU,fr-FR,fr-CH,"
		+ "fr-CA,fr-BE,fr,fi-FI,fi,et-EE,et,es-VE,es-UY,es-SV,es-PY,es-PR,es-PE,es-PA,"
		+ "es-NI,es-MX,es-HN,es-GT,es-ES,es-EC,es-DO,es-CR,es-CO,es-CL,es-BO,es-AR,es,"
		+ "en-ZA,en-US,en-NZ,en-IN,en-IE,en-GB,en-CA,en-AU,en,el-GR,el,de-LU,de-DE,"
		+ "de-CH,de-AT,de,da-DK,da,cs-CZ,cs,ca-ES,ca,bg-BG,bg,be-BY,be,ar-YE,ar-TN,ar-SY,"
		+ "ar-SD,ar-SA,ar-QA,ar-OM,ar-MA,ar-LY,ar-LB,ar-KW,ar-JO,ar-IQ,ar-EG,ar-DZ,"
		+ "ar-BH,ar-AE,ar";
	/**
	 * The numeric order of these type codes matters: parse advances currentType by incrementing it
	 * and tests it with < VARIANT and < EXTENSION, and has and get stop once they pass a higher
	 * type.
	 */
	public static final int LANGUAGE    = 1;
	public static final int EXTLANG     = 2;
	public static final int SCRIPT      = 3;
	public static final int REGION      = 4;
	public static final int VARIANT     = 5;
	public static final int EXTENSION   = 6;
	public static final int PRIVATE     = 7;
	
	// Irregular tags that always pass wellformedness checks.
	// They should be lowercase, since we lowercase test subjects.
	protected static final String[] IRREGULARS = {
		"en-gb-oed","i-ami","i-bnn","i-default","i-enochian","i-hak","i-klingon", 
		"i-lux","i-mingo","i-navajo","i-pwn","i-tao","i-tay","i-tsu","sgn-be-fr", 
		"sgn-be-nl","sgn-ch-de"
	};
	/**
	 * Lowercased copy of IRREGULARS, so isWellFormed can test membership with List.contains on a
	 * lowercased tag.
	 */
	private static final List irregular = new ArrayList();
	static{
		for(int x=0; x<IRREGULARS.length; x++){
			irregular.add(IRREGULARS[x]);
		}
	}

	/**
	 * Split a tag at its hyphens into typed subtags.
	 * Subtag types are assigned in order (language, extlang, script, region, variant);
	 * a subtag that doesn't fit the current type is tried against the following types.
	 * A single "x" starts private use, any other single character outside private use
	 * starts an extension.
	 * 
	 * @return null if input tag is malformed
	 * */
	private static Subtag[] parse(String tag) {
		// Null or empty input makes every caller that depends on parse treat the tag as malformed.
		if (tag == null || tag.length() == 0) {		
			return null;
		}
		StringTokenizer tk = new StringTokenizer(tag, "-");
		// One slot per token; every token is either stored or makes the method return null, so a
		// returned array has no null entries.
		Subtag[] subtags = new Subtag[tk.countTokens()];
		int pos = 0; // index in the subtag array
		int currentType = LANGUAGE;
		boolean inPrivate = false;
		while (tk.hasMoreTokens()) {
			String subtag = tk.nextToken();
			int len = subtag.length();
			// The x singleton is checked before the extension test, so x always starts private
			// use, even as the first token.
			if(len == 1 && subtag.equalsIgnoreCase("x")){				
				currentType = PRIVATE;
				subtags[pos++] = new Subtag(currentType, subtag);
				inPrivate = true;
				continue;
			} else if(len == 1 && pos > 0 && !inPrivate && isAlnum(subtag.charAt(0))){
				currentType = EXTENSION;
				subtags[pos++] = new Subtag(currentType, subtag);
				continue;
			}
			// try to match the current input to the current type
			// if we get a successful match, great, move on to next subtag,
			// incrementing the type num if possible
			if (checkSubtagContents(currentType, subtag)) {
				subtags[pos++] = new Subtag(currentType, subtag);
				// Types stop advancing at VARIANT, so several variants can follow in a row;
				// EXTENSION and PRIVATE are only entered through a singleton.
				if(currentType < VARIANT){
					currentType++;
				}
				continue;
			}

			// subtags[0] *must* be language code.  Since checkSubtagContents()
			// already hit it, and it failed, fail the whole thing.
			if (pos == 0) {
				return null;
			}
			// this might be a subtag from a different type.
			boolean found = false;
			// Tries each later type in turn, e.g. for zh-Hant-TW: Hant fails EXTLANG (length must
			// be 3), then matches SCRIPT, and currentType moves on to REGION for TW.
			while (currentType < EXTENSION) {
				if (checkSubtagContents(currentType, subtag)) {
					subtags[pos++] = new Subtag(currentType, subtag);
					if(currentType < VARIANT){
						currentType++;
					}
					found = true;
					break;
				} else {
					currentType++;
				}
			}
			if (!found) {
				return null;
			}
		}
		return subtags;
	}

	/** 
	 * Check the contents of a subtag string.
	 * This method does not do range/registry checks on "valid" subtags; it only
	 * checks the length and characters allowed for the given type.
	 * 
	 * @return true if the specified subtag matches the type given
	 */
	private static boolean checkSubtagContents(int type, String subtag) {
		if (subtag == null) {		
			return false;
		}
		int len = subtag.length();
		// Only PRIVATE may be shorter than 2 characters; every type is capped at 8.
		if ((len < 2 && type != PRIVATE) || len > 8) {
			return false;
		}
		boolean png = false;
		// Digits are accepted only for REGION and later types, so language, extlang and script
		// subtags must be all letters.
		if (type > SCRIPT) {
			png = true;
		}
		subtag = subtag.toLowerCase(Locale.US);
		boolean startsWithDigit = false;
		boolean containsDigits = false;
		boolean containsAlphas = false;
		for (int x = 0; x < len; x++) {
			char c = subtag.charAt(x);
			if (isAlpha(c)) {
				containsAlphas = true;
			} else if (isDigit(c) && png) {
				if(x==0){
					startsWithDigit = true;
				} 					
				containsDigits = true;
			} else {
				// character is not in range allowable for the subtag type, so return fail
				return false;
			}
		}
		switch(type){
			case(LANGUAGE):
				return true;
			case(EXTLANG):
				if(len == 3){
					return true;
				}
				break;
			case(SCRIPT):
				if(len == 4){
					return true;
				}
				break;
			case(REGION):
				// A region is either three characters starting with a digit and containing no
				// letters, or two letters.
				if(startsWithDigit && len == 3 && !containsAlphas){
					return true;
				} else if(len == 2 && !containsDigits){
					return true;
				}
				break;
			case(VARIANT):
				// A variant starting with a digit needs at least 4 characters (e.g. 1901); one
				// starting with a letter needs at least 5.
				if(startsWithDigit && len < 4){
					break;
				} else if(!startsWithDigit && len < 5){
					break;
				}
				return true;
			case(EXTENSION):
				if(len > 1){
					return true;
				}
				break;
			case(PRIVATE):
				return true;
		}
		return false;
	}

	/**
	 * Check for the presence of a specified subtag.<br>
	 * 
	 * @param type a subtag type identifier
	 * @param tag language tag to search
	 * @return true if a subtag is found of the specified type
	 * 	  	
	 */
	public static boolean has(int type, String tag) {
		Subtag[] s = parse(tag);
		if (s == null) {
			return false;
		}
		for (int x = 0; x < s.length; x++) {
			// Types never decrease along a parsed tag, so once a later type is seen the wanted
			// type can't appear further on.
			if (s[x].type == type) {
				return true;
			} else if (s[x].type > type) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Get the value of the specified subtag.<br>
	 * In the case of PRIVATE, this returns the subtag following the "x" singleton.
	 * 
	 */
	public static String get(int type, String tag) {
		Subtag[] s = parse(tag);
		if (s == null) {
			return "";
		}
		for (int x = 0; x < s.length; x++) {
			if (s[x].type == type) {
				// For PRIVATE the x singleton itself is skipped: th-TH-x-th gives "th", and a
				// trailing lone x gives "".
				if(type == PRIVATE){
					return x+1 < s.length && s[x+1].type==PRIVATE ? s[x+1].subtag : "";
				}
				return s[x].subtag;
			}
			if (s[x].type > type) {
				return "";
			}
		}
		return "";
	}

	/**
	 * Check wellformedness of a tag.
	 * Grandfathered and irregular tags are caught as special cases.<br>
	 * 
	 */
	public static boolean isWellFormed(String tag) {
		if (tag == null || tag.length() == 0) {
			return false;
		}
		// Grandfathered and irregular tags are accepted before parsing, since many of them don't
		// fit the subtag grammar.
		if(isGrandfathered(tag) || irregular.contains(tag.toLowerCase(Locale.US))){
			return true;
		}
		Subtag[] s = parse(tag);
		if (s == null) {
			return false;
		}
		boolean inExtension = false;		// no extensions
		boolean seenCurrentExtension = false;	// current extension hasn't been seen
		boolean inPrivate = false;
		for (int x = 0; x < s.length; x++) {
			int type = s[x].type;
			String subtag = s[x].subtag.toLowerCase(Locale.US);
			// check for extension subtags
			if (subtag.length() == 1) {
				char singleton = subtag.charAt(0);				
				// must be only 1 character in length to be a valid separator
				if(!inPrivate){
					// if we're previously in private use, don't scan new singletons					
					if (singleton == 'x') {
						// x isn't an extension but segues into private use subtags.
						inPrivate = true;
					} else {
						// Two extension singletons in a row, e.g. en-a-b-cc, are rejected because
						// the first extension has no subtags.
						if(inExtension && !seenCurrentExtension) {
							// can't have an extension with no subtags
							return false;
						}
						inExtension = true;
						seenCurrentExtension = false;
						continue;
					} 
				}
			} else {	
				// Rechecks each multi-character subtag against the type parse assigned, using the
				// lowercased text.
				if(!checkSubtagContents(type, subtag)){
					return false;
				}
			}
			if (inExtension) {
				seenCurrentExtension = true;
			}
		}
		return true;
	}


	/**
	 * RFC 3066 wellformedness checks.
	 * Returns false for null; an empty tag is considered well formed.
	 * 
	 */
	public static boolean isWellFormed3066Tag(String tag) {
		if (tag == null) {
			return false;
		}
		if (tag.length() == 0) {
			return true;
		}
		boolean seenSep = false;
		int count = 0;
		// Separators are returned as tokens, so runs of hyphens and leading or trailing hyphens
		// can be caught: en--us and -en fail at a hyphen, and en- fails at the end.
		StringTokenizer tk = new StringTokenizer(tag, "-", true);
		while (tk.hasMoreTokens()) {
			String token = tk.nextToken();
			// catch tags that have multiple seps in a row
			if (token.equals("-")) {
				if (count == 0 || seenSep) {
					return false;
				}
				seenSep = true;
				continue;
			} else if (token.length() > 8) {
				return false;
			}
			for (int x = 0; x < token.length(); x++) {
				// first subtag must be alpha
				if(count == 0 && !isAlpha(token.charAt(x))){
					return false;
				}
				if (!isAlnum(token.charAt(x))) {
					return false;
				}
			}
			count++;
			seenSep = false;
		}
		// a trailing separator is not allowed
		if (seenSep) {
			return false;
		}
		return true;
	}

	private static boolean isAlpha(char c) {
		// Accepts ASCII letters only: codes 65 to 90 and 97 to 122.
		return ((c > 96 && c < 123) || (c > 64 && c < 91));
	}

	private static boolean isDigit(char c) {
		return (c > 47 && c < 58);
	}

	private static boolean isAlnum(char c) {
		return (isAlpha(c) || isDigit(c));
	}

	/**
	 * Retrieve the canonical or preferred value for a subtag.<br>
	 * The subtag value is replaced by its mapping from the language tag data, if any,
	 * and its case is normalized.
	 * 
	 * @see com.amazon.ebook.util.text.Subtag#normalizeCase 
	 */
	public static String getCanonicalValue(Subtag subtag){
		// The Subtag passed in is changed in place: its subtag field is replaced by the mapped
		// value before normalizeCase is applied.
		if (subtag == null) {
			return "";
		}
		String key = "";
		switch(subtag.type){
			case(LANGUAGE):
				key = "language";
				break;
			case(SCRIPT):
				key = "script";
				break;
			case(REGION):
				key = "region";
				break;
			case(VARIANT):
				key = "variant";
				break;
			
		}
		LanguageTagData d = LanguageTagData.getInstance();
		// Only language, script, region and variant select a mapping category; for other types the
		// key stays as initialized and the lookup result depends on LanguageTagData.
		String temp = d.getMapping(key, subtag.subtag.toLowerCase(Locale.US));
		if(temp == null){
			temp = subtag.subtag;
		}
		subtag.subtag = temp;
		return subtag.normalizeCase();
	}
	
	/**
	 * Check to see if a tag is "grandfathered" in.<br>
	 * @return true if the tag is included in the LTSD 'grandfathered' list.
	 */
	public static boolean isGrandfathered(String tag){		
		LanguageTagData d = LanguageTagData.getInstance();
		return d.hasGrandfathered(tag, false);
	}
	
	private static String mapGrandfathered(String tag){
		// Lookup is by the lowercased tag; a grandfathered tag with no mapping is returned as
		// given.
		if(isGrandfathered(tag)){
			LanguageTagData d = LanguageTagData.getInstance();
			String temp = d.getMapping("grandfathered", tag.toLowerCase(Locale.US));
			if(temp != null){
				tag = temp;
			}
		}
		return tag;
	}
	
	/**
	 * Check for tag included in LTSD's redundant tag list.
	 */
	public static boolean isRedundant(String tag){
		LanguageTagData d = LanguageTagData.getInstance();
		return d.hasGrandfathered(tag, true);
	}
	
	/** 
	 * Canonicalize a language tag.<br/>
	 * Grandfathered tags that are not redundant are first mapped to their replacement.
	 * Each subtag of a well-formed tag is then replaced by its canonical value.  If the
	 * tag has a valid extlang subtag, the leading language subtag is dropped.<br/>
	 * A tag that isn't well formed is returned unchanged; null or empty input gives "".
	 * 
	 */
	public static String canonicalize(String tag) {			
		if(tag == null || tag.length()==0){
			return "";
		}
		// Redundant tags are excluded from the remapping here and go through ordinary subtag
		// canonicalization below.
		if(isGrandfathered(tag) && !isRedundant(tag)){
			tag = mapGrandfathered(tag);
		}
		Subtag[] subtags = parse(tag);
		if (subtags == null || !isWellFormed(tag)) {
			return tag;
		}
		// A hyphen goes before every subtag, so the result is sliced at the end: substring(1)
		// drops the leading hyphen, while skipping to just after the second hyphen also drops the
		// language subtag, e.g. -zh-yue-HK becomes yue-HK.
		StringBuffer ctag = new StringBuffer();
		String hyphen = "-";
		for (int x = 0; x < subtags.length; x++) {
			ctag.append(hyphen);
			ctag.append(getCanonicalValue(subtags[x]));
		}		
		if (has(EXTLANG, tag) && isValidSubtag(EXTLANG, get(EXTLANG, tag))) {
			return ctag.substring(ctag.indexOf(hyphen, 1)+1);
		} else {
			return ctag.substring(1);
		}
	}

	/**
	 * Checks to see if a subtag is in the LTSD's range of valid values.<br/>
	 * Extension and private use subtags are only checked for their contents.
	 * 
	 */
	private static boolean isValidSubtag(int type, String subtag) {
		if (subtag == null || subtag.length()==0) {
			return false;
		}
		if (!checkSubtagContents(type, subtag)) {
			return false;
		}
		boolean valid = true;
		subtag = subtag.toLowerCase(Locale.US);		
		switch (type) {
			case (LANGUAGE):
				valid = LanguageTagData.getInstance().isLanguageValid(subtag);
				break;			
			case (EXTLANG):
				// Arrays.binarySearch requires the LanguageTagData EXTLANG, SCRIPT and VARIANT
				// arrays to be sorted in the same case as the search key.
				int x = Arrays.binarySearch(LanguageTagData.getInstance().EXTLANG,subtag);
				if (x < 0) {
					valid = false;
				}
				break;				
			case (SCRIPT):
				char[] chars = subtag.toCharArray();
				// Script entries are searched with the first letter upper-cased, e.g. latn is
				// looked up as Latn.
				chars[0] = Character.toUpperCase(chars[0]);
				subtag = new String(chars);
				x = Arrays.binarySearch(LanguageTagData.getInstance().SCRIPT, subtag);
				if (x < 0) {
					valid = false;
				}
				break;				
			case (REGION):
				valid = LanguageTagData.getInstance().isRegionValid(subtag);
				break;				
			case (VARIANT):
				x = Arrays.binarySearch(LanguageTagData.getInstance().VARIANT, subtag);
				if (x < 0) {
					valid = false;
				}
				break;
		}
		return valid;
	}
	
	/**
	 * Check the validity of all subtags.<br/>
	 * Grandfathered tags are valid.  Otherwise the tag must be well formed, every subtag
	 * must be valid for its type and no extension singleton may be used twice.<br/>
	 * 
	 * @see com.amazon.ebook.util.text.LanguageTag#isWellFormed(java.lang.String)
	 * 
	 */
	public static boolean isValid(String tag) {
		if(isGrandfathered(tag)){
			return true;
		}
		if (!isWellFormed(tag)) {
			return false;
		}
		Subtag[] s = parse(tag);
		if (s == null) {
			return false;
		}
		boolean inPrivate = false;
		StringBuffer singletonsUsed = new StringBuffer();
		for (int x = 0; x < s.length; x++) {
			String subtag = s[x].subtag.toLowerCase(Locale.US);
			// check for extension subtags
			if (subtag.length() == 1) {
				char singleton = subtag.charAt(0);
				// must be only 1 character in length to be a valid separator
				if(!inPrivate){
					// if we're previously in private use, don't scan new singletons					
					if (singleton == 'x') {
						inPrivate = true;
						continue;
					} else {						
						// Each extension singleton may appear once, so en-a-bbb-a-ccc is invalid.
						if(singletonsUsed.indexOf(subtag)>=0){
							return false;
						}
						singletonsUsed.append(singleton);
					}
				}
			} else {					
				// Extension and private use subtags reach isValidSubtag too, where only their
				// contents are checked.
				if(!isValidSubtag(s[x].type, s[x].subtag)){
					return false;
				}
			}			
		}		
		return true;
	}

	/**
	 * Convert a language tag to a Java Locale.<br/>
	 * The script subtag is removed and the remaining tag is matched against the
	 * available languages.  Language and region of the match are used; the variant
	 * subtag, or else the private use value, becomes the upper-cased locale variant.
	 * 
	 */
	public static Locale toLocale(String langtag) {
		int variantType = VARIANT;  // section type for Java Locale third bucket
		Locale locale;
		if (langtag == null || langtag.length() == 0) {
			locale = new Locale("","");
		}else{
			String finalTag = langtag;
				
			// Removes the script and the hyphen before it: zh-Hant-TW has Hant at index 3, giving
			// zh plus -TW, i.e. zh-TW; index > 0 keeps a match at the very start from being cut.
			String script = get(SCRIPT, langtag);
			if (script.length() > 0) {
				int index = finalTag.indexOf(script);
				if (index > 0) {
					finalTag = finalTag.substring(0, index - 1) 
						+ finalTag.substring(script.length() + index, finalTag.length());
				}
			}

			// Language, region and variant come from the matched available tag, not from the
			// input.
			String langTagToUse = LOCALE_MATCHER.match(finalTag);
		
			String lang = get(LANGUAGE, langTagToUse);
			String region = get(REGION, langTagToUse);
			if (has(VARIANT, langTagToUse)) {
				variantType = VARIANT;
			} else{
				// Without a variant, the private use value becomes the Locale variant, e.g.
				// th-TH-x-th gives variant TH; toLanguage reverses this.
				variantType = PRIVATE;
			} 
			String variant = get(variantType, langTagToUse);
			
		    locale = new Locale(lang, region, variant.toUpperCase(Locale.US));
		}
		
		return locale;
	}

	/**
	 * Convert a Java Locale to a language tag.<br/>
	 * The locale variant, if any, is appended in lowercase as a private use subtag.
	 * 
	 */
	public static String toLanguage(Locale locale) {
		if (locale == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer();
		buf.append(locale.getLanguage());
		if (locale.getCountry().length() > 0) {
			buf.append('-');
			buf.append(locale.getCountry());
		}
		if (locale.getVariant().length() > 0) {
			// The variant is written as private use, so toLocale reads it back as the Locale
			// variant.
			buf.append("-x-");
			buf.append(locale.getVariant().toLowerCase(Locale.US));
		}
		return buf.toString();
	}
	
	/** 
	 * Get the language tag of the JVM's default locale.
	 * @see com.amazon.ebook.util.text.LanguageTag#toLanguage(java.util.Locale)  
	 *  
	 */
	public static String getDefault(){
		return toLanguage(Locale.getDefault());
	}
	
	/**
	 * Check whether one tag "contains" the other.
	 * Both tags are canonicalized.  Tags of equal length match if they are equal ignoring
	 * case; otherwise the longer tag must start with the shorter one followed by a hyphen.
	 */
	public static boolean filterMatches(String lang1, String lang2){
		lang1 = canonicalize(lang1);
		lang2 = canonicalize(lang2);
		int len1 = lang1.length();
		int len2 = lang2.length();
		// Swaps so lang1 is the longer tag; the order of the arguments doesn't affect the result.
		if(len2>len1){
			String temp = lang2;
			lang2 = lang1;
			lang1 = temp;
			len1 = lang1.length();
			len2 = lang2.length();
		}
		if(len2 == len1){
			return lang1.equalsIgnoreCase(lang2);
		}
		// Requiring the hyphen stops partial-subtag matches: en-US contains en, but eng does not.
		return lang1.startsWith(lang2 + "-");
	}
	
	/**
	 * Compare two language tags subtag by subtag.
	 * Both tags are canonicalized and their subtags compared case-insensitively in order.
	 * If one tag is a prefix of the other, the longer tag is greater.  A tag that can't be
	 * parsed is less than one that can.
	 * 
	 */
	public static int compare(String lang1, String lang2){
		Subtag[] subtags1 = parse(canonicalize(lang1));
		Subtag[] subtags2 = parse(canonicalize(lang2));
		if (subtags1 == null && subtags2 == null) {
			return 0;
		} else if (subtags1 == null) {
			return -1;
		} else if (subtags2 == null) {
			return 1;
		}
		for (int x = 0; x < subtags1.length; x++) {
			// subtags1 is longer and all shared subtags were equal, so it sorts after: en-US is
			// greater than en.
			if (x > subtags2.length - 1) {
				return 1;
			} else {
				int val = subtags1[x].subtag.compareToIgnoreCase(subtags2[x].subtag);				
				if (val != 0) {
					return val;
				}
			}
		}		
		// Equal up to the length of subtags1, so a longer subtags2 sorts after it and equal
		// lengths give 0.
		return subtags2.length > subtags1.length ? -1 : 0;
	}
	
	/**
	 * Compare a tag with the JVM's default tag, using only language and region.
	 * 
	 * @return 0 if both are null, 1 if only the given tag is null, -1 if only the default
	 * is null, otherwise the case-insensitive comparison of the two "language-region" strings.
	 */
	public static int compareDefaultWithNoVariant(String languageTag){
		int result = 1;
		String defaultLangTag = getDefault();
		if(defaultLangTag == null && languageTag == null){
			result = 0;
		} else if(languageTag == null){
			result = 1;
		} else if(defaultLangTag == null){
			result = -1;
		} else {
			String defaultLang = LanguageTag.get(LANGUAGE,defaultLangTag);
			String defaultRegion = LanguageTag.get(REGION,defaultLangTag);
			// A missing region yields "" from get, so the compared string ends in a hyphen, e.g.
			// en-.
			String defaultLangTagNoVariant = defaultLang+"-"+defaultRegion;
			String lang = LanguageTag.get(LANGUAGE,languageTag);
			String region = LanguageTag.get(REGION,languageTag);
			String inputTagNoVariant = lang+"-"+region;
			result = defaultLangTagNoVariant.compareToIgnoreCase
				(inputTagNoVariant);
		}
		return result;
	}
	
	/**
	 * Shorten a tag by cutting off at the end of a subtag.
	 * This method removes the last subtag from a tag.  If the subtag before it
	 * is a single character (such as a singleton) or empty, it is removed too.<br/>
	 * If there is no hyphen in the tag, or the tag starts with a hyphen, the
	 * function returns "".
	 * 
	 * @param tag
	 * @return the new language tag, minus the last section; null for null input.
	 */
	public static String truncate(String tag){
		String result;
		if(tag == null){
			result = null;
		}else if(tag.length()==0 || tag.indexOf('-') == -1){
			result = "";
		}else if(tag.startsWith("-")){
			result = "";
		}else{
			int pos = tag.lastIndexOf('-');
			// prev is the hyphen before the last subtag, or -1 when there is only one hyphen.
			int prev = tag.lastIndexOf('-',pos-1);
			// When the subtag before the last is one character or empty, it is dropped as well:
			// en-US-x-ab has hyphens at 5 and 7, 7 <= 5+2, so the result is en-US; en-US has no
			// earlier hyphen and gives en.
			if(pos <= prev+2 && prev >=0){
				result = tag.substring(0, prev);
			} else {
				result = tag.substring(0, pos);
			}
		}
		return result;
	}
	
	/**
	 * Convert a locale ID to a language tag.<br/>
	 * 
	 * @param lcid
	 * @return language tag or empty string if no mapping can be determined
	 */
	public static String fromLCID(int lcid){
		String result;
		if(lcid < 0){
			result = "";
		} else {
			// The table is built on first use and then shared by fromLCID and toLCID.
			if(lcidMappings == null){
				populateLookupTable();
			}
			Integer key = new Integer(lcid);
			result = lcidMappings.containsKey(key) ? (String)lcidMappings.get(key) : "";		
		}
		return result;
	}
	
	/**
	 * Convert a language tag to a locale ID.<br/>
	 * Only full LCIDs (not bare primary language IDs) are considered.  An exact match is
	 * returned directly; otherwise the LCID of the longest tag matching by
	 * <code>filterMatches()</code> is used, defaulting to 1033.
	 * 
	 * @return the LCID, or 0 for a null or empty tag
	 */
	public static int toLCID(String tag){
		if(tag == null || tag.length() == 0){
			return 0;
		}
		if(lcidMappings == null){
			populateLookupTable();
		}
		int bestLcid = 1033;  // english default
		String vtag = "";
		Iterator keys = lcidMappings.keySet().iterator();		
		while(keys.hasNext()){
			Integer key = (Integer)keys.next();
			// Keeps only full LCIDs with bits set in 0xff00; the bare primary language entries
			// added by populateLookupTable have these bits clear and are never returned here.
			if((key.intValue() & 0xff00) != 0){
				String temp = (String)lcidMappings.get(key);
				if(tag.equalsIgnoreCase(temp)){
					return key.intValue();
				} else {
					// Among table tags that contain or are contained in the input by
					// filterMatches, the longest wins; 1033 stays when none match.
					if(filterMatches(temp, tag) && temp.length() > vtag.length()){
						vtag = temp;
						bestLcid = key.intValue();
					}
				}
			}
		}
		return bestLcid;
	}
	
	private static void populateLookupTable(){
		Hashtable table = new Hashtable();
		ResourceBundle data = ResourceBundle.getBundle("com.amazon.ebook.util.resources.LcidMappings");
		Enumeration keys = data.getKeys();
		while(keys.hasMoreElements()){
			String k = (String)keys.nextElement();
			// Keys are tags and values are numeric strings; Integer.decode accepts decimal and
			// 0x-prefixed hexadecimal.
			int val = Integer.decode(data.getString(k)).intValue();
			table.put(new Integer(val), k);
			// also map the primary language ID to the bare language subtag
			if(!table.containsKey(new Integer(val & 0xff))){
				k = LanguageTag.get(LANGUAGE, k);
				if(k!=null){
					table.put(new Integer(val & 0xff), k);
				}
			}
		}
		lcidMappings = table;
	}
	
	/**
	 * Two-valued enumeration built on AbstractEnum; values and valueOf go through AbstractEnum's
	 * class-keyed helpers.
	 */
	public static class TextDirection extends AbstractEnum {

		private TextDirection(String name) {
			super(name);
		}
		public static final TextDirection LEFT_TO_RIGHT = new TextDirection("left-to-right");
		public static final TextDirection RIGHT_TO_LEFT = new TextDirection("right-to-left");

		public static TextDirection[] values() {
			return (TextDirection[]) values0(TextDirection.class, new TextDirection[
					count(TextDirection.class)]);
		}

		public static TextDirection valueOf(String name) {
			return (TextDirection) valueOf0(TextDirection.class, name);
		}
	}

	/**
	 * Returns the likely subtags for a language, as provided by the language tag data.
	 * 
	 * @param language language tag to check against.
	 * @return the likely tag; null or empty input is returned unchanged.
	 * 
	 */
	public static String getLikelySubtags(String language){
		if(language==null || language.length()==0){
			return language;
		}
		LanguageTagData d = LanguageTagData.getInstance();
		
		// Passes false as the second argument to LanguageTagData.getLikelySubtags.
		return d.getLikelySubtags(language, false);
	}
	
	/**
	 * Returns the language subtag of the canonical form for a well-formed tag, "" for null or
	 * empty input, and any malformed tag unchanged.
	 */
	public static String getLanguageFamily(String langtag){
		if(langtag == null || langtag.length()==0){
			langtag = "";
		} else if(isWellFormed(langtag)){			
			langtag = get(LANGUAGE, canonicalize(langtag));
		}
		return langtag;
	}
	
	/**
	 * Declared after the other static fields, so static initialization builds it after AVAIL_LANGS
	 * and the irregular list exist.
	 */
	private static LookupMatcher LOCALE_MATCHER = new LookupMatcher(AVAIL_LANGS);
	
}
