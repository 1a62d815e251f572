/*
 * Turns text made of newline-separated "key=value" lines into a DynamicConfigKeyValueStore. Blank
 * lines are skipped, lines without "=" are logged and skipped, and pairs the store rejects are
 * logged. A null input yields an empty store.
 */
package com.DraroRa.Identity.Common;

public class DynamicConfigParser {
    /**
     * Parses a Dynamic Config String and translates the result into a DynamicConfigKeyValueStore.
     * @param dynamicConfigString The Dynamic config string to parse.
     * @return A DynamicConfigKeyValueStoreInstance.
     */
    public DynamicConfigKeyValueStore parse(String dynamicConfigString) {
        DynamicConfigKeyValueStore result = new DynamicConfigKeyValueStore();

        if (dynamicConfigString != null) {
            // The string has newlines delimiting the key/value pairs.
            String[] lines = dynamicConfigString.split("\n");

            // Each of the lines will contain a key+value, seperated with an "=".
            for (String line : lines) {
                // If we have a line, but it's empty, then we want to ignore it.
                if (line.equals("")) {
                    continue;
                }

                // Only the first "=" splits the line, so "a=b=c" gives key "a" and value "b=c". A
                // line "=x" gives an empty key, which the store rejects, while "a=" gives an empty
                // value, which it accepts.
                int indexOfEqualDelimiter = line.indexOf("=");
                if (indexOfEqualDelimiter == -1) {
                    Log.warn("parse: Cannot add '%s'. Does not have a clear key/value seperation.", line);
                } else {
                    String key = line.substring(0, indexOfEqualDelimiter);
                    // +1 here to start the value after the "=".
                    String value = line.substring(indexOfEqualDelimiter + 1);
                    // For a repeated key the first occurrence wins; later ones are rejected as
                    // duplicates and logged here.
                    if (!result.addDynamicConfigKeyValue(key, value)) {
                        Log.warn("parse: key:'%s' and value:'%s' could not be added.", key, value);
                    }
                }
            }
        }

        return result;
    }
}
