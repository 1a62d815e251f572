/*
 * Describes the unblockUser mutation. It passes the input variable through as its single argument
 * and asks the UnblockUserPayload result for nothing but the non-null isSuccessful flag.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledVariable;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.alletia.type.GraphQLBoolean;
import com.alletia.type.UnblockUserPayload;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class UnblockUserMutationSelections {
    public static final UnblockUserMutationSelections INSTANCE = new UnblockUserMutationSelections();
    /**
     * A single root field with a single argument; since input is bound whole to one variable, the
     * mutation's input shape is set by the variables and not by this tree.
     */
    public static final List<? extends CompiledSelection> __root = CollectionsKt.listOf(new CompiledField.Builder("unblockUser", UnblockUserPayload.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(CollectionsKt.listOf(new CompiledField.Builder("isSuccessful", new CompiledNotNullType(GraphQLBoolean.Companion.getType())).build())).build());

    private UnblockUserMutationSelections() {
    }

    /**
     * Returns the shared __root list as a raw List.
     */
    public final List get__root() {
        return __root;
    }
}
