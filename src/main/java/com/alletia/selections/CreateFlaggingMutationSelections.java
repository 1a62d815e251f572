/*
 * Describes, as a compiled Apollo selection tree, the createFlagging mutation. Its one root field
 * takes an input argument drawn from the operation's input variable and selects a non-null
 * isSuccessful Boolean. The lists are built once in the static block and shared through __root and
 * get__root.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;
import com.alletia.type.CreateFlaggingPayload;
import com.alletia.type.GraphQLBoolean;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CreateFlaggingMutationSelections {
    public static final CreateFlaggingMutationSelections INSTANCE = new CreateFlaggingMutationSelections();
    private static final List __createFlagging;
    public static final List<? extends CompiledSelection> __root;

    static {
        // Created first so that the root field below can embed it as its sub-selection.
        List listOf = CollectionsKt.listOf(new CompiledField.Builder("isSuccessful", new CompiledNotNullType(GraphQLBoolean.Companion.getType())).build());
        __createFlagging = listOf;
        __root = CollectionsKt.listOf(new CompiledField.Builder("createFlagging", CreateFlaggingPayload.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(listOf).build());
    }

    private CreateFlaggingMutationSelections() {
    }

    /**
     * Every call returns the same shared static list.
     */
    public final List get__root() {
        return __root;
    }
}
