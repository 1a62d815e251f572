/*
 * Presents one question as a read-only Question by forwarding nearly every call to a
 * MutableQuestionImpl built from a JSON object, a service request and response, or a database
 * ResultSet. The question fields and the cache-state fields all come from that inner object. The
 * question fields are the URIs, spoiler flag, creation time, answer count and text. parse with a
 * request and response refills the inner object in place. parse with a ResultSet always throws
 * instead of forwarding, while the ResultSet constructor still builds the inner object from a row.
 * getMutable returns the inner instance, so callers holding it share state with this wrapper.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.Question;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.sql.ResultSet;
import java.util.Date;

import org.json.simple.JSONObject;

public class QuestionImpl implements Question
{
    /**
     * The single source of all values; assigned once and returned as-is by getMutable.
     */
    private MutableQuestionImpl mutableQuestion;

    /**
     * Takes a question already parsed as a JSON object rather than raw text.
     */
    public QuestionImpl(JSONObject json) throws GrokResourceException
    {
        mutableQuestion = new MutableQuestionImpl(json);
    }

    public QuestionImpl(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        mutableQuestion = new MutableQuestionImpl(request, response);
    }

    public QuestionImpl(ResultSet resultSet) throws GrokResourceException
    {
        mutableQuestion = new MutableQuestionImpl(resultSet);
    }

    @Override
    public String getQuestionURI()
    {
        return mutableQuestion.getQuestionURI();
    }

    @Override
    public String getActivityURI()
    {
        return mutableQuestion.getActivityURI();
    }

    @Override
    public String getAskerProfileURI()
    {
        return mutableQuestion.getAskerProfileURI();
    }

    /**
     * The boxed return type, like those of getContainsSpoiler and getAnswerCount, allows null, and
     * unboxing a null value throws NullPointerException.
     */
    @Override
    public Boolean isAskerLinked()
    {
        return mutableQuestion.isAskerLinked();
    }

    @Override
    public String getResourceURI()
    {
        return mutableQuestion.getResourceURI();
    }

    @Override
    public Boolean getContainsSpoiler()
    {
        return mutableQuestion.getContainsSpoiler();
    }

    @Override
    public Date getCreatedTime()
    {
        return mutableQuestion.getCreatedTime();
    }

    @Override
    public Long getAnswerCount()
    {
        return mutableQuestion.getAnswerCount();
    }

    @Override
    public LString getText()
    {
        return mutableQuestion.getText();
    }

    @Override
    public String getURI()
    {
        return mutableQuestion.getURI();
    }

    @Override
    public String getKey()
    {
        return mutableQuestion.getKey();
    }

    @Override
    public String getETag()
    {
        return mutableQuestion.getETag();
    }

    @Override
    public String getJSON()
    {
        return mutableQuestion.getJSON();
    }

    @Override
    public String getLastModified()
    {
        return mutableQuestion.getLastModified();
    }

    @Override
    public boolean isFresh()
    {
        return mutableQuestion.isFresh();
    }

    @Override
    public Date getLastAccessTime()
    {
        return mutableQuestion.getLastAccessTime();
    }

    @Override
    public long getMaxAge()
    {
        return mutableQuestion.getMaxAge();
    }

    @Override
    public Date getReceivedTime()
    {
        return mutableQuestion.getReceivedTime();
    }

    @Override
    public void touch()
    {
        mutableQuestion.touch();
    }

    @Override
    public boolean isDirty()
    {
        return mutableQuestion.isDirty();
    }

    @Override
    public void setDirty(boolean dirty)
    {
        mutableQuestion.setDirty(dirty);
    }

    @Override
    public void parse(GrokServiceRequest request, GrokServiceResponse response) throws GrokResourceException
    {
        mutableQuestion.parse(request, response);
    }

    @Override
    public void parse(ResultSet resultSet) throws GrokResourceException
    {
        // Always throws UnsupportedOperationException and never touches the inner object, so
        // refreshing an existing QuestionImpl from a row is not possible through this method.
        throw new UnsupportedOperationException("Building QuestionImpl objects from a ResultSet not implemented.");
    }

    @Override
    public GrokResource getMutable()
    {
        // Exposes the inner object itself, so edits made through it change this wrapper's answers.
        return mutableQuestion;
    }

    @Override
    public String[] getSupportingURIs()
    {
        return mutableQuestion.getSupportingURIs();
    }

    @Override
    public String getProperties()
    {
        return mutableQuestion.getProperties();
    }

    @Override
    public String getAssetLocation()
    {
        return mutableQuestion.getAssetLocation();
    }
}
