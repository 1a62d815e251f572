/*
 * POST request that unlinks a question and holds both the question URI and the question resource
 * URI. Only the question URI reaches the URL. setUrlVariables parses an id from it and substitutes
 * that id for $QUESTIONID in the command URL. The resource URI is available only through its
 * getter.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.text.StringUtil;
import com.amazon.kindle.grok.GrokResourceUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class UnlinkQuestionRequest extends GrokServiceRequest implements Dependency.QuestionRelated
{
   
    private static final String URL_KEY = "cmd.grok.unlinkQuestion";
    private final String questionURI;
    private final String questionResourceURI;
    
    public UnlinkQuestionRequest(String questionURI, String questionResourceURI)
    {
        this.questionURI = questionURI;
        this.questionResourceURI = questionResourceURI;
    }

    public String getHttpRequestMethod()
    {
        return "POST";
    }

    public String getURLKey()
    {
        return URL_KEY;
    }

    public String getQuestionURI()
    {
        return questionURI;
    }

    public String getQuestionResourceURI()
    {
        return questionResourceURI;
    }
    
    /**
     * Returns null for a null cmd, and keeps protocol, host and port otherwise. The id is parsed
     * again on every call. For example, if parseIdFromURI yields 42, the path
     * /q/$QUESTIONID/unlink becomes /q/42/unlink.
     */
    public URL setUrlVariables(URL cmd) throws MalformedURLException
    {
        URL resultURL = null;
        if (cmd != null)
        {
            final String questionID = GrokResourceUtils.parseIdFromURI(questionURI);
            String file = StringUtil.replace(cmd.getFile(), "$QUESTIONID", questionID);
            resultURL = new URL(cmd.getProtocol(), cmd.getHost(), cmd.getPort(), file);
        }
        return resultURL;
    }
}
