/*
 * Holds one answer to a question: its URIs, spoiler flag, creation time and text, with a setter
 * for each field. JSON fills it either directly through the JSONObject constructor or through
 * parseJSON, which parses the inherited mJSON text. Both routes go through the private parse,
 * which reads fixed keys, turns type mismatches into GrokResourceException and then passes every
 * field to validate. The request and response constructor leaves all setup to the superclass.
 */
package com.amazon.kindle.restricted.grok;

import com.amazon.kindle.grok.GrokResource;
import com.amazon.kindle.grok.GrokResourceException;
import com.amazon.kindle.grok.GrokResourceUtils;
import com.amazon.kindle.grok.MutableAnswer;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceRequest;
import com.amazon.kindle.restricted.webservices.grok.GrokServiceResponse;

import java.util.Date;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class MutableAnswerImpl extends AbstractGrokTextResource implements
    MutableAnswer
{
  private String questionURI;
  private String answererProfileURI;
  private String activityURI;
  private boolean containsSpoiler;
  private Date createdTime;
  /**
   * @param request
   * @param response
   */
  public MutableAnswerImpl( GrokServiceRequest request, GrokServiceResponse response ) throws GrokResourceException{
    super(request, response);
  }
  /**
   * @param jobj
   */
  public MutableAnswerImpl( JSONObject jobj )throws GrokResourceException {
    parse(jobj);
  }
  @Override
  protected void parseJSON() throws GrokResourceException {
    // JSONValue.parse gives null for text it cannot parse, and parse then rejects that null; a
    // top-level value that is not an object fails this cast before parse's catch can wrap it.
    parse((JSONObject)JSONValue.parse(mJSON));
  }
  private void parse( JSONObject jobj ) throws GrokResourceException{

    if (jobj == null) {
        // Uses error code 1, the same code as the wrong-field-type case below.
        throw new GrokResourceException("null answer JSON", 1);
    }
    try{
        mURI = (String) jobj.get("answer_uri");
        questionURI = (String) jobj.get("question_uri");
        activityURI = (String) jobj.get("answer_activity_uri");
        answererProfileURI = (String) jobj.get("answerer_profile_uri");
        // The Boolean and Long casts unbox, so both keys must be present; a missing one throws
        // NullPointerException, which the catch does not wrap.
        containsSpoiler = (Boolean) jobj.get("contains_spoiler");
        // The value counts milliseconds since the epoch, so 60000 becomes one minute past it.
        createdTime = new Date((Long) jobj.get("created_time"));
        mText = GrokResourceUtils.parseLString((JSONObject)jobj.get("answer_text"));
    }catch(ClassCastException cce){
        throw new GrokResourceException(
                "wrong field type when parsing question from JSON",
                1);
    }
    // containsSpoiler is boxed into this array, so that entry is never null; whatever validate
    // checks mainly matters for the other six values.
    validate(new Object[] {
            mURI, questionURI, activityURI, answererProfileURI, containsSpoiler,
            createdTime, mText });
    
  }
  
  @Override
  public GrokResource getMutable() {
    // The object is already mutable, so it returns itself, and setter calls change this instance
    // directly.
    return this;
  }
  
  @Override
  public String getQuestionURI()
  {
    return questionURI;
  }
  @Override
  public void setQuestionURI( String questionUri )
  {
    this.questionURI = questionUri;
    
  }
  @Override
  public String getAnswerURI()
  {
    return mURI;
  }
  @Override
  public void setAnswerURI( String answerUri )
  {
    // Writes the inherited mURI, the same field parse fills from answer_uri, so the answer URI and
    // the resource URI field hold one value.
    this.mURI = answerUri;
  }
  @Override
  public String getActivityURI()
  {
    return activityURI;
  }
  @Override
  public void setActivityURI( String activityUri )
  {
    this.activityURI = activityUri;
  }
  @Override
  public String getAnswererProfileURI()
  {
    return answererProfileURI;
  }
  @Override
  public void setAnswererProfileURI( String answererProfileUri )
  {
    this.answererProfileURI = answererProfileUri;
  }
  @Override
  public boolean getContainsSpoiler()
  {
    return containsSpoiler;
  }
  @Override
  public void setContainsSpoiler( boolean containsSpoiler )
  {
    this.containsSpoiler = containsSpoiler;
  }
  @Override
  public Date getCreatedTime()
  {
    return createdTime;
  }
  @Override
  public void setCreatedTime( Date createdTime )
  {
    this.createdTime = createdTime;
  }
  
}
