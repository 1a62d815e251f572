/*
 * Represents one page of questions for a resource, built on AbstractGrokCollection from either a
 * GetQuestionsRequest and its response or a cached ResultSet. parseJSON fills the inherited URI
 * array, count and next-page token from the stored JSON text. parseQuestions separately turns the
 * text from getResources into a list of full question objects. The request constructor records the
 * owner URI, the start-after token and the type once the superclass constructor returns.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.grok.Questions;
import com.amazon.kindle.restricted.webservices.grok.GetQuestionsRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

public class QuestionsImpl extends AbstractGrokCollection implements Questions
{
    /**
     * Constructs a QuestionsImpl object from a service request and its response.
     */
    public QuestionsImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        super(request, response);
        // Only a GetQuestionsRequest supplies the owner URI and paging token; any other request
        // type leaves those inherited fields as the superclass set them.
        if (request instanceof GetQuestionsRequest) {
            GetQuestionsRequest grokServiceRequest = (GetQuestionsRequest) request;
            mOwnerURI = grokServiceRequest.getResourceURI();
            mToken = grokServiceRequest.getStartAfter();
            mType = "questions";
        }
    }

    /**
     * Constructs a QuestionsImpl object from a ResultSet returned by a dao request.
     *
     * @throws GrokResourceException
     */
    public QuestionsImpl(ResultSet rs) throws GrokResourceException
    {
        super(rs);
    }

    @Override
    protected void parseJSON() throws GrokResourceException
    {
        mCount = 0;
        // With no resources text stored yet, the JSON text becomes the resources text; with
        // neither present, the method stops with the count already reset to zero.
        if (mResources == null) {
            if (mJSON == null) return;
            mResources = mJSON;
        }

        JSONObject jsonQuestions = (JSONObject) JSONValue.parse(mJSON);
        if (jsonQuestions != null) {
            // Each entry of the questions array contributes its question_uri. When the array is
            // missing, mURIs is not reassigned, but the next-page token is still read.
            JSONArray jsonQuestionsArray = (JSONArray) jsonQuestions.get("questions");
            if (jsonQuestionsArray != null) {
                // make min array
                mURIs = new String[jsonQuestionsArray.size()];
                for (Object jsonQuestion : jsonQuestionsArray) {
                    // get the uri
                    mURIs[mCount++] = getQuestionURI((JSONObject) jsonQuestion);
                }
            }
            // add next page token
            mNextPageToken = (String) jsonQuestions.get("next_page_token");
        }
    }

    private String getQuestionURI(JSONObject objCompleted)
    {
        return objCompleted == null ? null : (String) objCompleted.get("question_uri");
    }

    @Override
    public GrokResource getMutable()
    {
        return null;
    }

    @Override
    public List<Question> parseQuestions() throws GrokResourceException {
        final String jsonText = getResources();
        final Object json;
        try {
            // Malformed text becomes a GrokResourceException with code 1 instead of a null result.
            json = JSONValue.parseWithException(jsonText);
        } catch (ParseException e) {
            throw new GrokResourceException("Failed parsing json from API response for questions collections", 1);
        }
        if (!(json instanceof JSONObject)) {
            throw new GrokResourceException("API response for questions collections should contain a valid json object", 1);
        }

        final Object questionsList = ((JSONObject) json).get("questions");
        if (!(questionsList instanceof JSONArray)) {
            throw new GrokResourceException("questions list in API response for questions should be a json array", 1);
        }
        final JSONArray jsonArray = (JSONArray) questionsList;
        if (jsonArray.isEmpty()) {
            // The list from Collections.emptyList is immutable, so callers must not add to it;
            // non-empty results are a fresh ArrayList.
            return Collections.emptyList();
        }

        final ArrayList<Question> questions = new ArrayList<Question>(jsonArray.size());
        for (Object jsonObject : jsonArray) {
            if (!(jsonObject instanceof JSONObject)) {
                throw new GrokResourceException("single question in API response for questions collections should be a valid json object", 1);
            }
            // Each element becomes a MutableQuestionImpl directly, not a QuestionImpl wrapper. A
            // single non-object element, such as the 5 in an array holding two objects and 5,
            // makes the whole call throw.
            final MutableQuestionImpl question = new MutableQuestionImpl((JSONObject) jsonObject);
            questions.add(question);
        }

        return questions;
    }
}
