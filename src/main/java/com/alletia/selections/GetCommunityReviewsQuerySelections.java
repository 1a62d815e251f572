/*
 * Builds the compiled Apollo selection tree for a getReviews query over the reviews of one work.
 * Each review comes with its text, rating, like and comment counts, a summary of its comments, and
 * its author. The static block creates six lists from the innermost level outward, embeds each in
 * its parent through selections(), and wraps the last in the single root field. Filters and
 * pagination combine operation variables with a fixed resource type, and the pageInfo fields let a
 * caller fetch further pages.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledListType;
import com.apollographql.apollo3.api.CompiledVariable;
import com.alletia.type.BookReviewsConnection;
import com.alletia.type.BookReviewsEdge;
import com.alletia.type.GraphQLBoolean;
import com.alletia.type.GraphQLFloat;
import com.alletia.type.GraphQLID;
import com.alletia.type.GraphQLInt;
import com.alletia.type.GraphQLString;
import com.alletia.type.PageInfo;
import com.alletia.type.ResourceCommentsConnection;
import com.alletia.type.Review;
import com.alletia.type.User;

import java.util.List;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class GetCommunityReviewsQuerySelections {
    public static final GetCommunityReviewsQuerySelections INSTANCE = new GetCommunityReviewsQuerySelections();
    private static final List __comments;
    private static final List __creator;
    private static final List __node;
    private static final List __edges;
    private static final List __pageInfo;
    private static final List __getReviews;
    public static final List<? extends CompiledSelection> __root;

    static {
        // Asks only for a summary of each review's comments, viewerCanComment and totalCount, with
        // no edges, so no comment text is part of this result.
        List listOf = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("viewerCanComment", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("totalCount", GraphQLInt.Companion.getType()).build()});
        __comments = listOf;
        // These are the same four author fields as in the comments query, listed in a different
        // order. legacyId is again the only non-null one.
        List listOf2 = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("name", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("webUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("imageUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("legacyId", new CompiledNotNullType(GraphQLInt.Companion.getType())).build()});
        __creator = listOf2;
        // Of the ten review fields, only id is non-null at the field level. creator is marked
        // non-null here, although it is nullable in the comment selections. lastRevisionAt is
        // typed as a Float, while spoilerStatus and viewerHasLiked are nullable Booleans.
        List listOf3 = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("text", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("spoilerStatus", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("viewerHasLiked", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("likeCount", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("commentCount", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("lastRevisionAt", GraphQLFloat.Companion.getType()).build(), new CompiledField.Builder("rating", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("comments", ResourceCommentsConnection.Companion.getType()).selections(listOf).build(), new CompiledField.Builder("creator", new CompiledNotNullType(User.Companion.getType())).selections(listOf2).build()});
        __node = listOf3;
        // Each edge carries one non-null Review node, and the fields selected on it are the
        // ten-field list built above.
        List listOf4 = CollectionsKt.listOf(new CompiledField.Builder("node", new CompiledNotNullType(Review.Companion.getType())).selections(listOf3).build());
        __edges = listOf4;
        // The two page fields are listed in the reverse of their order in the comments query; both
        // are nullable.
        List listOf5 = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("nextPageToken", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("hasNextPage", GraphQLBoolean.Companion.getType()).build()});
        __pageInfo = listOf5;
        // The connection level groups edges and pageInfo together with a nullable totalCount Int.
        List listOf6 = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("edges", new CompiledListType(BookReviewsEdge.Companion.getType())).selections(listOf4).build(), new CompiledField.Builder("pageInfo", new CompiledNotNullType(PageInfo.Companion.getType())).selections(listOf5).build(), new CompiledField.Builder("totalCount", GraphQLInt.Companion.getType()).build()});
        __getReviews = listOf6;
        // In filters, resourceId is bound to the variable workId and resourceType is the literal
        // WORK, so this query only ever asks about works. In pagination, limit reads the limit
        // variable and after reads pageToken. For example, a nextPageToken from one response's
        // pageInfo, sent as pageToken, becomes pagination.after for the next page.
        __root = CollectionsKt.listOf(new CompiledField.Builder("getReviews", BookReviewsConnection.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument[]{new CompiledArgument.Builder("filters", MapsKt.mapOf(new Pair[]{TuplesKt.to("resourceId", new CompiledVariable("workId")), TuplesKt.to("resourceType", "WORK")})).build(), new CompiledArgument.Builder("pagination", MapsKt.mapOf(new Pair[]{TuplesKt.to("limit", new CompiledVariable("limit")), TuplesKt.to("after", new CompiledVariable("pageToken"))})).build()})).selections(listOf6).build());
    }

    private GetCommunityReviewsQuerySelections() {
    }

    public final List get__root() {
        return __root;
    }
}
