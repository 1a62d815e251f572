/*
 * Describes the paged query for the reviews of one work. It covers the getWorkSocialReviews root
 * field, its arguments, and the fields read from each review and from the page info. The holder
 * keeps no state beyond the one list built when the class loads, and both __root and get__root
 * return that list.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledVariable;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledListType;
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
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Only INSTANCE exists, since the constructor is private.
 */
public final class GetWorkSocialReviewsQuerySelections {
    public static final GetWorkSocialReviewsQuerySelections INSTANCE = new GetWorkSocialReviewsQuerySelections();
    /**
     * workId is bound to the workId variable. pagination is an object built inline: its limit
     * comes from the limit variable and its after comes from the pageToken variable, so callers
     * set two scalars, not a pagination object. edges is a nullable list of nullable edges. Each
     * edge holds a non-null Review node with text, spoiler flag, like state and count,
     * commentCount, revision time, rating, comments (viewerCanComment and totalCount), and a
     * non-null creator. The creator gives name, links and a non-null legacyId Int.
     */
    public static final List<? extends CompiledSelection> __root = CollectionsKt.listOf(new CompiledField.Builder("getWorkSocialReviews", BookReviewsConnection.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument[]{new CompiledArgument.Builder("workId", new CompiledVariable("workId")).build(), new CompiledArgument.Builder("pagination", MapsKt.mapOf(new Pair[]{TuplesKt.to("limit", new CompiledVariable("limit")), TuplesKt.to("after", new CompiledVariable("pageToken"))})).build()})).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("edges", new CompiledListType(BookReviewsEdge.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField.Builder("node", new CompiledNotNullType(Review.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("text", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("spoilerStatus", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("viewerHasLiked", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("likeCount", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("commentCount", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("lastRevisionAt", GraphQLFloat.Companion.getType()).build(), new CompiledField.Builder("rating", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("comments", ResourceCommentsConnection.Companion.getType()).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("viewerCanComment", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("totalCount", GraphQLInt.Companion.getType()).build()})).build(), new CompiledField.Builder("creator", new CompiledNotNullType(User.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("name", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("webUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("imageUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("legacyId", new CompiledNotNullType(GraphQLInt.Companion.getType())).build()})).build()})).build())).build(), new CompiledField.Builder("pageInfo", new CompiledNotNullType(PageInfo.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("nextPageToken", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("hasNextPage", GraphQLBoolean.Companion.getType()).build()})).build(), new CompiledField.Builder("totalCount", GraphQLInt.Companion.getType()).build()})).build());

    private GetWorkSocialReviewsQuerySelections() {
    }

    /**
     * Returns the shared __root list as a raw List.
     */
    public final List get__root() {
        return __root;
    }
}
