/*
 * POSTs a new question about a resource. The constructor keeps each argument for the getters and
 * writes only the non-null ones into the JSON body, converting the question text with
 * createLanguageJSON. Response headers are requested, as in the answer request.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.kindle.grok.GrokResourceUtils;

import org.json.simple.JSONObject;

public class PostQuestionRequest extends GrokServiceRequest implements Dependency.QuestionRelated {

    /**
     * Posts a question about a resource. Null arguments are left out of the request body.
     *  
     * @param askerProfileURI (optional)
     * @param resourceURI
     * @param questionText
     * @param containsSpoiler
     */
    public PostQuestionRequest(String askerProfileURI, String resourceURI, LString questionText, Boolean containsSpoiler) {

        this.askerProfileURI = askerProfileURI;
        this.resourceURI = resourceURI;
        this.questionText = questionText;
        this.containsSpoiler = containsSpoiler;
        
        JSONObject input = new JSONObject();
        if (askerProfileURI != null) {
            input.put("asker_profile_uri", askerProfileURI);
        }
        if (resourceURI != null) {
            input.put("resource_uri", resourceURI);
        }
        if (questionText != null) {
            // The LString is not written raw; createLanguageJSON turns it into the JSON form
            // placed under "question_text".
            input.put("question_text", GrokResourceUtils.createLanguageJSON(questionText));
        }
        // A null Boolean leaves out "contains_spoiler" entirely instead of sending false.
        if (containsSpoiler != null) {
            input.put("contains_spoiler", containsSpoiler);
        }
        
        setJsonRequestBody(input.toJSONString());
        
        // return the HTTP headers of the response
        setReturnHeaders(true);
    }
    
    public String getHttpRequestMethod() {
        return "POST";
    }

    @Override
    public String getURLKey() {
        return URL_KEY;
    }
    
    public String getAskerProfileURI() {
        return askerProfileURI;
    }
    
    /**
     * The getter name differs from the field: it returns resourceURI, the same value sent as
     * "resource_uri".
     */
    public String getQuestionResourceURI() {
        return resourceURI;
    }
    
    /**
     * Always null, since the request carries no question URI of its own.
     */
    public String getQuestionURI() {
        return null;
    }
    
    public LString getQuestionText() {
        return questionText;
    }
    
    public Boolean getContainsSpoiler() {
        return containsSpoiler;
    }

    private final String askerProfileURI;
    private final String resourceURI;
    private final LString questionText;
    private final Boolean containsSpoiler;
    
    private static final String URL_KEY = "cmd.grok.postQuestion";
}
