/*
 * Builds the compiled Apollo selection tree for the getComments query. The query asks for a
 * paginated connection of comments on one resource, including each comment's author, a total
 * count, a viewerCanComment flag and page info. The static block builds five nested lists from the
 * innermost creator fields outward, hands each to its parent through selections(), and wraps the
 * last one in the single root field. The arguments mix operation variables with a fixed literal,
 * so callers control the resource, the cursor and the page size but not the sort order.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledListType;
import com.apollographql.apollo3.api.CompiledVariable;
import com.alletia.type.Comment;
import com.alletia.type.GraphQLBoolean;
import com.alletia.type.GraphQLID;
import com.alletia.type.GraphQLInt;
import com.alletia.type.GraphQLString;
import com.alletia.type.PageInfo;
import com.alletia.type.ResourceCommentsConnection;
import com.alletia.type.ResourceCommentsEdge;
import com.alletia.type.User;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class GetCommentsQuerySelections {
    public static final GetCommentsQuerySelections INSTANCE = new GetCommentsQuerySelections();
    private static final List __creator;
    private static final List __node;
    private static final List __edges;
    private static final List __pageInfo;
    private static final List __getComments;
    public static final List<? extends CompiledSelection> __root;

    static {
        // Unlike the creator selection in the comment mutation, this one also asks for the
        // non-null legacyId.
        List listOf = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("imageUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("name", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("webUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("legacyId", new CompiledNotNullType(GraphQLInt.Companion.getType())).build()});
        __creator = listOf;
        List listOf2 = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("updatedAt", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("text", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("creator", User.Companion.getType()).selections(listOf).build()});
        __node = listOf2;
        // node is a non-null Comment, but the edges list that holds it, built below, uses a
        // nullable edge type.
        List listOf3 = CollectionsKt.listOf(new CompiledField.Builder("node", new CompiledNotNullType(Comment.Companion.getType())).selections(listOf2).build());
        __edges = listOf3;
        // hasNextPage and nextPageToken are both nullable, although pageInfo itself is marked
        // non-null below.
        List listOf4 = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("hasNextPage", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("nextPageToken", GraphQLString.Companion.getType()).build()});
        __pageInfo = listOf4;
        // Because edges and pageInfo are siblings on the connection, one response carries both a
        // page of comments and the token for requesting the next page.
        List listOf5 = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("edges", new CompiledListType(ResourceCommentsEdge.Companion.getType())).selections(listOf3).build(), new CompiledField.Builder("totalCount", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("viewerCanComment", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("pageInfo", new CompiledNotNullType(PageInfo.Companion.getType())).selections(listOf4).build()});
        __getComments = listOf5;
        // Both arguments are input objects written as maps. In filters, resourceId comes from the
        // variable of the same name, while sort is the fixed literal OLDEST. In pagination the
        // after key reads the variable named nextPageToken, not one named after. For example, a
        // nextPageToken taken from one response's pageInfo and sent as that variable goes out as
        // pagination.after, together with the limit variable.
        __root = CollectionsKt.listOf(new CompiledField.Builder("getComments", ResourceCommentsConnection.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument[]{new CompiledArgument.Builder("filters", MapsKt.mapOf(new Pair[]{TuplesKt.to("resourceId", new CompiledVariable("resourceId")), TuplesKt.to("sort", "OLDEST")})).build(), new CompiledArgument.Builder("pagination", MapsKt.mapOf(new Pair[]{TuplesKt.to("after", new CompiledVariable("nextPageToken")), TuplesKt.to("limit", new CompiledVariable("limit"))})).build()})).selections(listOf5).build());
    }

    private GetCommentsQuerySelections() {
    }

    public final List get__root() {
        return __root;
    }
}
