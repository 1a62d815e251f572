/*
 * Represents one reader question about a piece of content, with its text held in the base class's
 * mText. The JSON constructor and parseJSON both go through parse, which copies each field, turns
 * "created_time" into a Date and passes the required fields to validate. The asker link is the one
 * optional field: it can be cleared with unlinkAsker and tested with isAskerLinked. The question
 * URI is stored as the resource URI mURI, so getQuestionURI and setQuestionURI read and write the
 * base field.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableQuestion;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableQuestionImpl extends AbstractGrokTextResource implements MutableQuestion
{
    /********************************
     * Fields
     ********************************/

    private String activityURI; 
    /**
     * Left out of validation, so a question can exist with no linked asker.
     */
    private String askerProfileURI; 
    private String resourceURI;
    /**
     * Boxed types let a missing JSON key show up as null, which validation can then see.
     */
    private Boolean containsSpoiler;
    private Date createdTime;
    private Long answerCount;

    /********************************
     * Constructor
     ********************************/

    public MutableQuestionImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        super(request, response);
    }

    /**
     * Parses straight from an already decoded object, without serialized JSON text.
     */
    public MutableQuestionImpl(JSONObject jsonQuestion) throws GrokResourceException
    {
        parse(jsonQuestion);
    }

    public MutableQuestionImpl(ResultSet rs) throws GrokResourceException
    {
        super(rs);
    }

    /********************************
     * JSON Entries
     * Example JSON for a question:
     * <p>
     * <pre>
     * {
            "question_uri": "urn:amazon:question:XXXXXXXXXX"
            "question_activity_uri": "urn:amazon:activity:YYYYYYYYYYYY"
            "asker_profile_uri": "urn:amazon:profile:ZZZZZZZZZZZZZZ"
            "resource_uri": "urn:amazon:content:1234567890"
            "question_text":{"default","questions text..."}
            "contains_spoiler": "true|false"
            "created_time": "1234567890"
            "answer_count": "0"
         }
     * </pre>
     * <p>
     ********************************/
    @Override
    protected void parseJSON() throws GrokResourceException
    {
        parse((JSONObject)JSONValue.parse(mJSON));
    }

    private void parse(JSONObject questionObject) throws GrokResourceException
    {
        if (questionObject == null) {
            throw new GrokResourceException( "null question JSON", 1);
        }

        // Each value must already have the JSON type the cast expects: spoiler a JSON boolean, and
        // time and count JSON numbers. A quoted string such as "true" fails the cast.
        try {
            mURI = (String)questionObject.get("question_uri");
            activityURI = (String)questionObject.get("question_activity_uri");
            askerProfileURI = (String)questionObject.get("asker_profile_uri");
            resourceURI = (String)questionObject.get("resource_uri");
            mText = GrokResourceUtils.parseLString((JSONObject)questionObject.get("question_text"));
            containsSpoiler = (Boolean)questionObject.get("contains_spoiler");
            // The number is taken as milliseconds since the epoch, as java.util.Date expects.
            createdTime = questionObject.get("created_time") == null ? null : new Date(((Long) questionObject.get("created_time")).longValue());
            answerCount = (Long) questionObject.get("answer_count");
        } catch (ClassCastException ccException) {
            throw new GrokResourceException("wrong field type when parsing question from JSON", 1);
        }

        // required question fields must not be null
        validate(new Object[] {
            mURI, activityURI, resourceURI, containsSpoiler, createdTime, mText, answerCount });
    }

    /***************************
     * Interface Getters
     ***************************/
    public GrokResource getMutable() { return this; }

    public String getQuestionURI(){ return mURI; }
    public String getActivityURI(){ return activityURI; }
    public String getAskerProfileURI(){ return askerProfileURI; }
    public String getResourceURI(){ return resourceURI; }
    public Boolean getContainsSpoiler(){ return containsSpoiler; }
    public Date getCreatedTime(){ return createdTime; }
    public Long getAnswerCount(){ return answerCount; }

    /***************************
     * Interface Setters
     ***************************/
    public void setQuestionURI(String questionURI){ mURI = questionURI; }
    public void setActivityURI(String _activityURI){ activityURI = _activityURI; }
    public void setAskerProfileURI(String _askerProfileURI){ askerProfileURI = _askerProfileURI; }
    /**
     * True exactly while an asker URI is set; unlinkAsker makes this false.
     */
    public Boolean isAskerLinked() { return (askerProfileURI != null); }
    public void unlinkAsker() { askerProfileURI = null; }
    public void setResourceURI(String _resourceURI){ resourceURI = _resourceURI; }
    public void setContainsSpoiler(Boolean _containsSpoiler){ containsSpoiler = _containsSpoiler; }
    public void setCreatedTime(Date _createdTime){ createdTime = _createdTime; }
    public void setAnswerCount(Long _answerCount){ answerCount = _answerCount; }
}
