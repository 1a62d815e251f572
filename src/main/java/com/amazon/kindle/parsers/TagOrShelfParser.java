package com.amazon.kindle.parsers;

import com.amazon.kindle.grok.ShelvesLegacy;
import com.amazon.kindle.restricted.grok.ShelvesLegacyImpl;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the shelf (or tag) the legacy site answers with after creating or editing one.
 */
public class TagOrShelfParser {

    /**
     * The first user_shelf in the XML, or null when there is none.
     */
    public ShelvesLegacy.ShelfLegacy parseXml(String xml) throws XmlPullParserException, IOException {
        List items = parseItems(xml, "user_shelf");
        return items.size() < 2 ? null : new ShelvesLegacyImpl.ShelfLegacyImpl((Map) items.get(1));
    }

    /**
     * The items named itemTag of a legacy XML document, each as a map from the names of the
     * elements inside it to their text (first occurrence wins); an element deeper inside is named
     * after the item's child holding it, e.g. "book_id" for book/id. The attributes of the root element
     * come first in the list, as a map. An element marked exclusive="true" puts its name attribute
     * under "exclusive_shelf".
     */
    public static List parseItems(String xml, String itemTag) throws XmlPullParserException, IOException {
        List items = new ArrayList();
        Map root = new HashMap();
        items.add(root);
        if (xml == null) {
            return items;
        }
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        Map item = null;
        String name = null;
        String child = null;
        int itemDepth = 0;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                name = parser.getName();
                if (item == null && !itemTag.equals(name)) {
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        root.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                }
                if (itemTag.equals(name) && item == null) {
                    item = new HashMap();
                    itemDepth = parser.getDepth();
                } else if (item != null && parser.getDepth() == itemDepth + 1) {
                    child = name;
                } else if (item != null) {
                    name = child + "_" + name;
                }
                if (item != null && "true".equals(parser.getAttributeValue(null, "exclusive"))) {
                    item.put("exclusive_shelf", parser.getAttributeValue(null, "name"));
                }
            } else if (event == XmlPullParser.TEXT && item != null && name != null && !item.containsKey(name)) {
                item.put(name, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                if (itemTag.equals(parser.getName()) && item != null) {
                    items.add(item);
                    item = null;
                }
                name = null;
            }
        }
        return items;
    }
}
