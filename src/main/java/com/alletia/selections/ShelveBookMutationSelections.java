/*
 * Describes the mutation that puts a book on a named shelf, with one root field, shelveBook, that
 * selects only the non-null isSuccessful flag of its payload.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledVariable;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.alletia.type.GraphQLBoolean;
import com.alletia.type.ShelveBookPayload;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ShelveBookMutationSelections {
    public static final ShelveBookMutationSelections INSTANCE = new ShelveBookMutationSelections();
    /**
     * The input object is assembled here from two variables: id comes from bookId and shelfName
     * comes from shelfName. For example, bookId "b1" with shelfName "read" yields input {id: "b1",
     * shelfName: "read"}, so callers supply scalars rather than an input object.
     */
    public static final List<? extends CompiledSelection> __root = CollectionsKt.listOf(new CompiledField.Builder("shelveBook", ShelveBookPayload.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", MapsKt.mapOf(new Pair[]{TuplesKt.to("id", new CompiledVariable("bookId")), TuplesKt.to("shelfName", new CompiledVariable("shelfName"))})).build())).selections(CollectionsKt.listOf(new CompiledField.Builder("isSuccessful", new CompiledNotNullType(GraphQLBoolean.Companion.getType())).build())).build());

    private ShelveBookMutationSelections() {
    }

    /**
     * Returns the shared __root list as a raw List.
     */
    public final List get__root() {
        return __root;
    }
}
