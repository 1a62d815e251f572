/*
 * Describes, as a compiled Apollo selection tree, the deleteComment mutation. The root field takes
 * one input argument bound to the operation variable input, and from the payload it asks only for
 * the non-null isSuccessful flag. Both lists are built once, inner before outer, in the static
 * initializer.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;
import com.alletia.type.DeleteCommentPayload;
import com.alletia.type.GraphQLBoolean;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class DeleteCommentMutationSelections {
    public static final DeleteCommentMutationSelections INSTANCE = new DeleteCommentMutationSelections();
    private static final List __deleteComment;
    public static final List<? extends CompiledSelection> __root;

    static {
        // Must exist before the root field is built, since that field receives it through
        // selections().
        List listOf = CollectionsKt.listOf(new CompiledField.Builder("isSuccessful", new CompiledNotNullType(GraphQLBoolean.Companion.getType())).build());
        __deleteComment = listOf;
        __root = CollectionsKt.listOf(new CompiledField.Builder("deleteComment", DeleteCommentPayload.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(listOf).build());
    }

    private DeleteCommentMutationSelections() {
    }

    /**
     * Returns the same static list that __root holds, not a copy.
     */
    public final List get__root() {
        return __root;
    }
}
