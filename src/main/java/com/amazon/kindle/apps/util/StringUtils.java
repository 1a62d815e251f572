/*
 * Offers string helpers: joining an iterable with a separator, testing for an optionally negative
 * base-10 digit string, and detecting null, empty or whitespace-only text.
 */
package com.amazon.kindle.apps.util;

public abstract class StringUtils {
    
    public static String join( CharSequence separator, Iterable collection ) {
         StringBuilder sb = new StringBuilder();
         boolean first = true;
         for ( Object obj : collection ) {
             // The separator goes before every element but the first, so an empty collection
             // yields an empty string.
             if ( first ) {
                 first = false;
             } else {
                 sb.append(separator);
             }
             
             sb.append(obj);
         }
         
         return sb.toString();
    }
    
    public static boolean isNumeric(String string ) {
        return isNumeric(string, 10);
     }

     private static boolean isNumeric(String string, int radix) {
        if (string == null || string.isEmpty()) {
          return false;
        }
        for (int i = 0; i < string.length(); i++) {
          // A leading minus is allowed only when at least one more character follows, so "-" alone
          // is not numeric.
          if (i == 0 && string.charAt(i) == '-') { 
            if (string.length() == 1) {
              return false;
            } else {
              continue;
            }
          }
          // There is no length limit, so true does not mean the value fits in an int.
          if (Character.digit(string.charAt(i), radix) < 0)
            return false;
        }
        return true;
     }
     
     public static boolean isBlank(String string) {
          return string == null || string.length() == 0 ||
          string.trim().length() == 0;
     }

}
