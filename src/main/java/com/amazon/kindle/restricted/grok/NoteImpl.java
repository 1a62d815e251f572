/*
 * Reads a note's URI and text from JSON and checks the URI after both are read; the note adds no
 * fields of its own, and its text lives in the inherited mText.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import com.amazon.kindle.grok.Note;

/**
 * A note taken in a book: its URI and text.
 */
public class NoteImpl extends AbstractGrokTextResource implements Note {

    public NoteImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException {
        super(request, response);
    }

    public NoteImpl(ResultSet rs) throws GrokResourceException {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException {
        JSONObject obj = (JSONObject) JSONValue.parse(mJSON);
        if (obj == null) {
            throw new GrokResourceException("null note JSON", 1);
        }
        mURI = (String) obj.get("note_uri");
        // The text object is passed on as found, including null when the key is missing.
        mText = GrokResourceUtils.parseLString((JSONObject) obj.get("text"));
        validate(mURI);
    }

    public GrokResource getMutable() {
        return this;
    }
}
