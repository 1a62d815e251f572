/*
 * Groups the interfaces that requests implement to expose the profile, activity, library, question
 * or answer they touch. Those ids can then be read through the interface without knowing the
 * concrete request class.
 */
package com.amazon.kindle.restricted.webservices.grok;

public class Dependency {

    /**
     * Marks a request scoped to one profile, exposing its id and type.
     */
    public interface ProfileRelated {
    	public String getProfileType();
    	public String getProfileId();
    }
    
    /**
     * Marks a request whose result concerns one activity, exposing its id.
     */
    public interface ActivityRelated {
    	public String getActivityId();
    }

    /**
     * Marks a request that concerns one message thread, exposing its id.
     */
    public interface MessageRelated {
    	public String getThreadId();
    }
    
    /**
     * Marks a request that moves or touches a book across library shelves.
     */
    public interface LibraryRelated {
    	public String getLibraryId();
    	public String getAmazonId();
    	public String getSourceShelf();
    	public String getDestinationShelf();
    }
    
    /**
     * Marks a request tied to a book in a legacy library, exposing its ids.
     */
    public interface LegacyLibraryRelated {
    	public String getBookId();
    	public String getLegacyBookId();
    	public String getLibraryId();
    	public String getProfileId();
    }
    
    /**
     * Marks a request that concerns one topic, exposing its id.
     */
    public interface TopicRelated {
    	public String getTopicId();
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
