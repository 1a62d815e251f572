/*
 * Profile whose display name, description and relationship set can be changed in place.
 */
package com.amazon.kindle.grok;

import com.amazon.ebook.util.text.LString;

import java.util.Set;

public interface MutableProfile extends Profile {
    public void setDisplayName(LString displayName);
    public void setDescription(LString description);
    public void setRelationships(Set newRelationships);
}
