/*
 * Wraps a SingleMessage and its actor Profile in a text container whose text is the message body
 * passed through LString.getSafeDisplay.
 */
package com.selvivo.kindle.ui.statecontainers;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.Profile;
import com.amazon.kindle.grok.SingleMessage;

public class MessageStateContainer extends HtmlImageSupportingTextContainer {
    private final Profile actor;
    private final SingleMessage message;

    public MessageStateContainer(SingleMessage message, Profile actor) {
        // The superclass gets only the converted body, while getMessage still returns the whole
        // message.
        super(LString.getSafeDisplay(message.getBody()));
        this.actor = actor;
        this.message = message;
    }

    public Profile getActor() {
        return actor;
    }

    public SingleMessage getMessage() {
        return message;
    }
}
