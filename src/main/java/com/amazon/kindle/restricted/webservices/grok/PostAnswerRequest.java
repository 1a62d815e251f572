/*
 * Builds a POST that adds an answer to a question. The constructor keeps every argument for the
 * getters and at once writes the non-null ones into the JSON body, converting the answer text with
 * GrokResourceUtils.createLanguageJSON. setUrlVariables takes the question id out of questionURI
 * and places it in the "$QUESTIONID" placeholder. The request also asks for the response headers
 * to be returned.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.LString;
import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.simple.JSONObject;

public class PostAnswerRequest extends GrokServiceRequest implements Dependency.AnswerRelated {

    /**
     * Posts an answer to a question. Null arguments are left out of the request body.
     * 
     * @param questionURI
     * @param questionResourceURI
     * @param answererProfileURI (optional)
     * @param answerText
     * @param containsSpoiler
     */
    public PostAnswerRequest(String questionURI, String questionResourceURI, String answererProfileURI, LString answerText, Boolean containsSpoiler) {

        this.questionURI = questionURI;
        // Stored only for getQuestionResourceURI; unlike the other arguments, it is never added to
        // the request body.
        this.questionResourceURI = questionResourceURI;
        this.answererProfileURI = answererProfileURI;
        this.answerText = answerText;
        this.containsSpoiler = containsSpoiler;
        
        JSONObject input = new JSONObject();
        if (questionURI != null) {
            input.put("question_uri", questionURI);
        }
        if (answererProfileURI != null) {
            input.put("answerer_profile_uri", answererProfileURI);
        }
        if (answerText != null) {
            input.put("answer_text", GrokResourceUtils.createLanguageJSON(answerText));
        }
        // A Boolean rather than a boolean, so a null leaves "contains_spoiler" out of the body
        // instead of sending false.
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
    
    @Override
    public URL setUrlVariables(URL url) throws MalformedURLException {
        URL result = null;
        
        if (url != null) {
            String questionId = GrokResourceUtils.parseIdFromURI(this.questionURI);
            String urlFile = StringUtil.replace( url.getFile(), QUESTIONID_KEY, questionId );
            
            result = new URL( url.getProtocol(), url.getHost(), url.getPort(), urlFile );
        }
        
        return result;
    }
    
    public String getQuestionURI() {
        return questionURI;
    }
    
    /**
     * Always null, since this request names only the question and not an answer.
     */
    public String getAnswerURI() {
        return null;
    }
    
    public String getQuestionResourceURI() {
        return questionResourceURI;
    }
    
    public String getAnswererProfileURI() {
        return answererProfileURI;
    }
    
    public LString getAnswerText() {
        return answerText;
    }
    
    public Boolean getContainsSpoiler() {
        return containsSpoiler;
    }

    private final String questionURI;
    private final String questionResourceURI;
    private final String answererProfileURI;
    private final LString answerText;
    private final Boolean containsSpoiler;
    
    private static final String URL_KEY = "cmd.grok.postAnswer";
    
    private static final String QUESTIONID_KEY = "$QUESTIONID";
}
