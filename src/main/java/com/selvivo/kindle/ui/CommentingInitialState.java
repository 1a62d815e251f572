/*
 * Names the states a commenting flow can open in, each tied to a schema string. toString returns
 * that string, and fromSchemaValue maps it back through a table filled once when the enum class
 * initializes.
 */
package com.selvivo.kindle.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * All possible initial states available for entry into the commenting journey. 
 */
public enum CommentingInitialState {
    VIEW_COMMENTS_OPEN_KEYBOARD("view_comments_open_keyboard"),
    VIEW_COMMENTS("view_comments"),
    VIEW_SPOILERS("view_spoilers"),
    DEFAULT("view_activity");

    private String schemaValue;
    private static final Map<String, CommentingInitialState> SCHEMA_VALUE_TO_UPDATE_TYPE 
        = new HashMap<String, CommentingInitialState>();
    
    static {
        CommentingInitialState[] values = CommentingInitialState.values();
        for (CommentingInitialState value : values) {
            SCHEMA_VALUE_TO_UPDATE_TYPE.put(value.schemaValue, value);
        }
    }

    private CommentingInitialState(String schemaValue) {
        this.schemaValue = schemaValue;
    }

    @Override
    public String toString() {
        return schemaValue;
    }

    public static CommentingInitialState fromSchemaValue(String schemaValue) {
        // An unknown or null schema value returns null, not DEFAULT.
        return SCHEMA_VALUE_TO_UPDATE_TYPE.get(schemaValue);
    }

}
