/*
 * Gives typed access to members of a json-simple JSONObject without throwing. getMemberAsClass
 * looks up a member and passes it to castOrNull, which returns null on a type mismatch instead of
 * raising ClassCastException. isNull tells a member explicitly set to null apart from one that is
 * absent.
 */
package com.DraroRa.Identity.Common;

import org.json.simple.JSONObject;

public final class JsonHelpers {
	
	private JsonHelpers()
	{
		
	}
	
	/**
	 * Safely down casts an object into the specified type, does not throw an exception, and simply returns null if the member is not of the desired type
	 * @param member The member to attempt to down cast
	 * @param classObject the name of the class to cast to
	 * @return Either the object cast to the specified type or null
	 */
	public static <S> S castOrNull(Object member, Class<S> classObject)
	{
		S temp = null;
		// isAssignableFrom accepts subclasses and implementations: a Long member requested as
		// Number is returned, while the same member requested as String gives null.
		if((member != null) && (classObject.isAssignableFrom(member.getClass())))
		{
			temp = classObject.cast(member);
		}
		return temp;
	}
	
	/**
	 * Safely gets a member or child object from a JSONObject and down casts it 
	 * @param inJsonObject The JSONObject to attempt to get the member from
	 * @param memberName The name of the member that will be retrieved from a JSONObject
	 * @param classObject The object representing the class to cast to 
	 * @return Either the object cast to the specified type is it is found, or null
	 */
	public static <S> S getMemberAsClass(JSONObject inJsonObject, String memberName, Class<S> classObject)
	{
		S member = null;
		// A missing member, a null member and a member of the wrong type all give null here; use
		// isNull to tell the first two apart.
		if(inJsonObject.containsKey(memberName))
		{
			member = castOrNull(inJsonObject.get(memberName), classObject);
		}		
		return member;
	}
	
	/**
	 * Tests to see if an item exists in a JSON object.  Returns true if the item is found, and has a value of null.  Returns false if the item is not found, or has some non-null value.
	 * @param inJsonObject The JSONObject to attempt to test
	 * @param memberName the name of the item that will be tested for a null value in the JSONObject
	 * @return true if the item is found and has a value of null, false if the item is not found or has a value that is not null
	 */
	public static boolean isNull(JSONObject inJsonObject, String memberName)
	{
		// get alone returns null both for an absent key and for a key mapped to null, so
		// containsKey is what separates the two cases.
		return (inJsonObject.containsKey(memberName) && inJsonObject.get(memberName) == null);
	}
}
