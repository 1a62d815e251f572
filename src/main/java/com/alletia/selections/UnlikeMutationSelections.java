/*
 * Describes the unlike mutation. Like the like mutation, it returns a LikeUnlikePayload, takes the
 * input variable whole as its input argument, and selects only the non-null isSuccessful flag.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledVariable;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.alletia.type.GraphQLBoolean;
import com.alletia.type.LikeUnlikePayload;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class UnlikeMutationSelections {
    public static final UnlikeMutationSelections INSTANCE = new UnlikeMutationSelections();
    /**
     * Apart from the root field name, this tree has the same argument, payload type and selection
     * as LikeMutationSelections.
     */
    public static final List<? extends CompiledSelection> __root = CollectionsKt.listOf(new CompiledField.Builder("unlike", LikeUnlikePayload.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(CollectionsKt.listOf(new CompiledField.Builder("isSuccessful", new CompiledNotNullType(GraphQLBoolean.Companion.getType())).build())).build());

    private UnlikeMutationSelections() {
    }

    /**
     * Returns the shared __root list as a raw List.
     */
    public final List get__root() {
        return __root;
    }
}
