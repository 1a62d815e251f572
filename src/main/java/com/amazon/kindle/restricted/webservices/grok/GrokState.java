/*
 * A fixed set of named states (supported, unsupported, blocked and unknown) built on AbstractEnum,
 * so each name maps to one shared instance. valueOf finds an instance by its name string through
 * the base class's valueOf0.
 */
package com.amazon.kindle.restricted.webservices.grok;

import com.amazon.ebook.util.lang.AbstractEnum;

public class GrokState extends AbstractEnum{
	
	private static final String GROK_SUPPORTED_STATE = "supported";
	private static final String GROK_UNSUPPORTED_STATE = "unsupported";
	private static final String GROK_BLOCKED_STATE = "blocked";
	private static final String GROK_UNKNOWN_STATE = "unknown";
	
	/**
	 * Private, so the four constants below are the only instances.
	 */
	private GrokState( String name)
    {
        super( name );
    }
	
	public static GrokState valueOf( String name )
	{
        return (GrokState) valueOf0( GrokState.class, name );
    }
	
   public static final GrokState SUPPORTED = new GrokState( GROK_SUPPORTED_STATE );
   
   public static final GrokState UNSUPPORTED = new GrokState( GROK_UNSUPPORTED_STATE );
   
   public static final GrokState BLOCKED = new GrokState( GROK_BLOCKED_STATE );
   
   public static final GrokState UNKNOWN = new GrokState( GROK_UNKNOWN_STATE );
}
