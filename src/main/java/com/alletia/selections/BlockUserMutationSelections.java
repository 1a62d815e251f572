/*
 * Describes, as a compiled Apollo selection tree, the blockUser mutation. It has one root field
 * whose input argument is bound to the operation's input variable, and it selects only a non-null
 * isSuccessful Boolean from the payload. The tree is built once in the static initializer and read
 * through __root or get__root.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;
import com.alletia.type.BlockUserPayload;
import com.alletia.type.GraphQLBoolean;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class BlockUserMutationSelections {
    public static final BlockUserMutationSelections INSTANCE = new BlockUserMutationSelections();
    private static final List __blockUser;
    public static final List<? extends CompiledSelection> __root;

    static {
        // Built before the root field because that field embeds this list through selections().
        // CompiledNotNullType marks isSuccessful as a Boolean that may not be null.
        List listOf = CollectionsKt.listOf(new CompiledField.Builder("isSuccessful", new CompiledNotNullType(GraphQLBoolean.Companion.getType())).build());
        __blockUser = listOf;
        __root = CollectionsKt.listOf(new CompiledField.Builder("blockUser", BlockUserPayload.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(listOf).build());
    }

    private BlockUserMutationSelections() {
    }

    /**
     * Hands back the one static list on every call, so all callers share the same instance.
     */
    public final List get__root() {
        return __root;
    }
}
