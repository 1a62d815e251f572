/*
 * Groups the interfaces that requests implement to expose the profile, activity, library, question
 * or answer they touch. Those ids can then be read through the interface without knowing the
 * concrete request class.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class Dependency {

    public interface ProfileRelated {
    	public String getProfileType();
    	public String getProfileId();
    }
    
    public interface ActivityRelated {
    	public String getActivityId();
    }

    public interface MessageRelated {
    	public String getThreadId();
    }
    
    public interface LibraryRelated {
    	public String getLibraryId();
    	public String getAmazonId();
    	public String getSourceShelf();
    	public String getDestinationShelf();
    }
    
    public interface QuestionRelated {
	    /**
	     * The uri of the question resource that owns the question.
	     */
	    String getQuestionResourceURI();
	    
	    /**
	     * The uri of the question.
	     */
	    String getQuestionURI();
    }
    
    /**
     * Because it extends QuestionRelated, any answer request must also report its question URI and
     * question-resource URI.
     */
    public interface AnswerRelated extends QuestionRelated {
    	/**
	     * The uri of the answer
	     */
    	public String getAnswerURI();
    }
}
