package com.amazon.kindle.grok;

import java.util.Map;

/**
 * The text of one notification group: a string id and the values to put in it.
 */
public class NotificationDataString {
    public Strings strings;

    public static class Strings {
        public Body body;
    }

    public static class Body {
        public Data data;
    }

    public static class Data {
        public String id;
        public Map<String, String> params;
    }
}
