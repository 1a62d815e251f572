/*
 * Models one page of answers to a question, on top of a shared collection base whose fields hold
 * the raw JSON, the cached resources, the item URIs and the paging tokens. parseJSON fills the URI
 * list from the "answers" array and the next-page token from "next_page_token". parseAnswers
 * re-reads the cached resources strictly and turns each entry into a MutableAnswerImpl. The
 * request constructor also records which question and start token the page belongs to.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.Answer;
import com.amazon.kindle.grok.Answers;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.restricted.webservices.grok.GetAnswersRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

public class AnswersImpl extends AbstractGrokCollection implements Answers {

	public AnswersImpl( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException {
		super(request, response);

		// Assigned only after the super constructor returns, and only for a GetAnswersRequest;
		// other requests leave these fields as the base set them.
		if (request instanceof GetAnswersRequest) {
			GetAnswersRequest answersRequest = (GetAnswersRequest) request;
			mOwnerURI = answersRequest.getQuestionURI();
			mToken = answersRequest.getStartAfter();
			mType = "answers";
		}
	}
	
	public AnswersImpl( ResultSet resultSet ) throws GrokResourceException {
		super(resultSet);
	}

	@Override
    protected void parseJSON() throws GrokResourceException {
        // Reset first so a re-parse counts from zero and mCount ends equal to the number of URIs
        // written.
        mCount = 0;
        if ( mResources == null ) {
            // When nothing is cached yet, the raw JSON becomes the cached resources that
            // parseAnswers later reads through getResources.
            if( mJSON == null )
                return; // no resources were cached
            else
                mResources = mJSON;
        }

        JSONObject json = (JSONObject) JSONValue.parse(mJSON);
        // JSONValue.parse yields null for unparsable text; in that case the URI list and the
        // next-page token stay as they were.
        if (json == null) {
        	return;
        }
        
        JSONArray ar = (JSONArray) json.get("answers");
        if (ar != null) {
            // Sized to the array; for example, {"answers":[{"answer_uri":"u1"},{}]} gives "u1" and
            // null, and mCount ends at 2.
            mURIs = new String[ar.size()];
            Iterator it = ar.iterator();
            while (it.hasNext()) {
            	JSONObject obj = (JSONObject) it.next();
                mURIs[mCount++] = getAnswerURI(obj);
            }
        }
        // Read whether or not an answers array was present; a missing key sets the token to null.
        mNextPageToken = (String) json.get("next_page_token");
    }

    private String getAnswerURI(JSONObject obj) {
        return obj == null ? null : (String) obj.get("answer_uri");
    }

	@Override
	public GrokResource getMutable() {
		// Always null, so this collection offers no mutable view.
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Answer> parseAnswers() throws GrokResourceException {
		String answersCollectionJsonString = getResources();

		Object answersCollectionJsonValue;
		final List<Answer> answers;
		try {
			answersCollectionJsonValue = JSONValue.parseWithException(answersCollectionJsonString);
		} catch (ParseException e) {
			// Unlike parseJSON, malformed JSON here raises an error instead of returning quietly;
			// every failure in this method uses code 1.
			throw new GrokResourceException("Failed parsing json from API response for answers collections", 1);
		}

		// answers should be contained in a map
		if (!(answersCollectionJsonValue instanceof JSONObject)) {
			throw new GrokResourceException("API response for answers collections should contain a valid json object", 1);
		}

		final JSONObject answersCollectionJsonObject = (JSONObject) answersCollectionJsonValue;
		final Object answersJsonValue = answersCollectionJsonObject.get("answers");
		if (!(answersJsonValue instanceof JSONArray)) {
			throw new GrokResourceException("answers list in API response for answers should be a json array", 1);
		}

		final JSONArray answerList = (JSONArray) answersJsonValue;
		if (answerList.isEmpty()) {
			// An empty array yields the shared immutable empty list, so callers must not add to
			// the result.
			answers = Collections.emptyList();
		} else {
			// all entries in the list of answers should be json-objects representing single answers items  
			answers = new ArrayList<Answer>(answerList.size());
			for (final Object next : answerList) {
				if (!(next instanceof JSONObject)) {
					throw new GrokResourceException("single answer in API response for answers collections should be a valid json object", 1);
				}
				answers.add(new MutableAnswerImpl((JSONObject) next));
			}
		}

		return answers;
	}
}
