/*
 * Turns notification XML into a list of NotificationContainer objects plus a next-page token, and
 * separately pulls an unviewed count out of raw XML with a regex. The pull parser walks down
 * GoodreadsResponse, then notifications, then each notification and its child elements. Each
 * reader consumes its own element up to its end tag, and relies on nextStartTagName returning null
 * at the enclosing end tag. Elements that are not recognised are skipped whole. A notification
 * with no body text is dropped.
 */
package com.selvivo.kindle.ui.fragments.notifications;

import android.text.TextUtils;
import android.util.Xml;

import com.amazon.security.DataClassification;
import com.selvivo.android.log.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the XML returned by the Notifications web view.
 */
public class NotificationsXmlParser {

    private static final Log LOG = new Log(NotificationsXmlParser.class.getSimpleName());
    /**
     * A null namespace makes require match on element names alone, which fits namespace processing
     * being switched off in parse.
     */
    private static final String NAMESPACES = null;

    /**
     * Allows whitespace around the number and accepts only unsigned digits.
     */
    private static final Pattern notificationsUnviewedCountPattern = Pattern.compile(
            "<notifications_unviewed_count>\\s*(\\d+)\\s*</notifications_unviewed_count>");

    /**
     * Holds one page of results; nextPageToken stays null when the notifications element has no
     * next_page_token attribute.
     */
    class NotificationsResponse {
        List<NotificationContainer> notifications = new ArrayList<>();
        String nextPageToken;
    }

    NotificationsResponse parse(String xml) throws XmlPullParserException, IOException {
        // Empty or null input returns null instead of throwing; NotificationsSection treats null
        // as "nothing loaded".
        if (TextUtils.isEmpty(xml)) {
            return null;
        }

        StringReader reader = new StringReader(xml);
        try {
            // Pull parse to grab the notifications
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(reader);
            // nextTag moves past the XML declaration and whitespace to the root start tag;
            // readGoodreadsResponse then throws XmlPullParserException if that root is not
            // GoodreadsResponse.
            parser.nextTag();
            return readGoodreadsResponse(parser);
        } finally {
            // Closing in finally releases the reader even when parsing throws.
            reader.close();
        }
    }

    /**
     * Uses a regex to pull the unviewed count.
     */
    public static Integer parseNotificationsUnviewedCount(String xml) {
        if (TextUtils.isEmpty(xml)) {
            return null;
        }

        // find searches the whole string, so the first count element anywhere in the document is
        // used.
        Matcher matcher = notificationsUnviewedCountPattern.matcher(xml);

        try {
            if (matcher.find()) {
                // The pattern admits only digits, so parseInt fails only on overflow; for example,
                // 3000000000 exceeds the int maximum, is logged, and yields null.
                return Integer.parseInt(matcher.group(1));
            }
        } catch (NumberFormatException e) {
            LOG.e(DataClassification.NONE, false, "Error parsing notifications unviewed count " + matcher.group(1));
        }

        return null;
    }

    private NotificationsResponse readGoodreadsResponse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACES, "GoodreadsResponse");
        String tagName;
        // Returns at the first notifications element and does not read any later siblings; if the
        // root has none, the result is null.
        while ((tagName = nextStartTagName(parser)) != null) {
            if (tagName.equals("notifications")) {
                return readNotifications(parser);
            } else {
                skip(parser);
            }
        }
        return null;
    }

    private NotificationsResponse readNotifications(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        NotificationsResponse response = new NotificationsResponse();
        parser.require(XmlPullParser.START_TAG, NAMESPACES, "notifications");
        // The attribute is read before advancing, because attributes are available only while the
        // parser sits on the start tag.
        response.nextPageToken = parser.getAttributeValue(null, "next_page_token");
        String tagName;
        while ((tagName = nextStartTagName(parser)) != null) {
            if (tagName.equals("notification")) {
                NotificationContainer notification = readNotification(parser);
                if (notification != null) {
                    response.notifications.add(notification);
                }
            } else {
                skip(parser);
            }
        }
        return response;
    }

    private NotificationContainer readNotification(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACES, "notification");

        String tagName = nextStartTagName(parser);
        String imageUrl = null;
        String url = null;
        String createdAt = null;
        String body = null;
        String resourceType = null;
        boolean isNew = false;

        while (tagName != null) {
            switch (tagName) {
                case "body":
                    body = readBody(parser);
                    break;
                case "actors":
                    imageUrl = readActors(parser);
                    break;
                case "url":
                    url = readText(parser, "url");
                    break;
                case "created_at":
                    createdAt = readText(parser, "created_at");
                    break;
                case "resource_type":
                    resourceType = readText(parser, "resource_type");
                    break;
                case "new":
                    // parseBoolean is true only for "true" in any letter case, so "1", "yes" or an
                    // empty element all give false.
                    isNew = Boolean.parseBoolean(readText(parser, "new"));
                    break;
                default:
                    skip(parser);
            }
            tagName = nextStartTagName(parser);
        }

        // A missing or empty body makes this return null, and readNotifications then leaves the
        // notification out.
        if (TextUtils.isEmpty(body)) {
            return null;
        }

        return (new NotificationContainerBuilder(body))
                .setImageUrl(imageUrl)
                .setUrl(url)
                .setCreatedAt(createdAt)
                .setIsNew(isNew)
                .setResourceType(resourceType)
                .build();
    }

    /**
     * Returns the first image_url found across the user elements; later ones are skipped, and the
     * result is null if no user has one.
     */
    private String readActors(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACES, "actors");

        String tagName = nextStartTagName(parser);
        String imageUrl = null;

        while (tagName != null) {
            if (tagName.equals("user")) {
                // The inner loop consumes this user's children up to its end tag, and the outer
                // call then moves on to the next sibling of actors.
                tagName = nextStartTagName(parser);
                while (tagName != null) {
                    if (imageUrl == null && tagName.equals("image_url")) {
                        imageUrl = readText(parser, "image_url");
                    } else {
                        skip(parser);
                    }
                    tagName = nextStartTagName(parser);
                }
            } else {
                skip(parser);
            }
            tagName = nextStartTagName(parser);
        }

        return imageUrl;
    }

    private String readBody(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACES, "body");

        String tagName = nextStartTagName(parser);
        String body = null;

        // If there are several text children, the last one wins.
        while (tagName != null) {
            if (tagName.equals("text")) {
                body = readText(parser, "text");
            } else {
                skip(parser);
            }
            tagName = nextStartTagName(parser);
        }

        return body;
    }

    /**
     * An empty element gives an empty string; an element that holds a child element instead of
     * text fails the final require with XmlPullParserException.
     */
    private String readText(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, NAMESPACES, tagName);
        String text = "";
        if (parser.next() == XmlPullParser.TEXT) {
            text = parser.getText();
            parser.nextTag();
        }
        parser.require(XmlPullParser.END_TAG, NAMESPACES, tagName);
        return text.trim();
    }

    /**
     * Advances the parser to the next StartTag event
     * 
     * @param parser
     * @return The name of the next start tag if found, null if end of XML has been reached (the
     *         next EndTag of the enclosing tag)
     */
    private String nextStartTagName(XmlPullParser parser) throws XmlPullParserException, IOException { 
        do {
            // Reaching an end tag means the enclosing element has finished, so null is returned
            // with the parser left on that end tag; text and other events are passed over.
            if (parser.next() == XmlPullParser.END_TAG) {
                return null;
            }
        } while (parser.getEventType() != XmlPullParser.START_TAG);
        return parser.getName();
    }

    /**
     * Consumes the current element and everything inside it by counting depth; for <a><b/></a>,
     * depth goes 1, 2, 1, 0, leaving the parser on </a>.
     */
    private void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
