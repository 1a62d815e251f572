/*
 * Walks an XML string with an XmlPullParser and stops at the first start tag named error,
 * returning its text. Null input, or a document with no such tag, yields null.
 */
package com.amazon.kindle.parsers;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads the message of the first error element of a legacy site error answer.
 */
public class ErrorParser {

    public String parseXml(String xml) throws XmlPullParserException, IOException {
        if (xml == null) {
            return null;
        }
        XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
        parser.setInput(new StringReader(xml));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "error".equals(parser.getName())) {
                // nextText returns the element's text and throws XmlPullParserException if the
                // element holds child elements instead of plain text.
                return parser.nextText();
            }
        }
        return null;
    }
}
