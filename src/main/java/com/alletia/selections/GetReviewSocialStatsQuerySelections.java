/*
 * Describes a smaller review query with the same getReview root, whose id argument comes from the
 * reviewId variable. It selects only the review's id, viewerHasLiked, likeCount and
 * comments.totalCount, so it carries nothing but like and comment state. The list is built once
 * when the class loads and is shared by __root and get__root.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledVariable;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.alletia.type.GraphQLBoolean;
import com.alletia.type.GraphQLID;
import com.alletia.type.GraphQLInt;
import com.alletia.type.ResourceCommentsConnection;
import com.alletia.type.Review;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class GetReviewSocialStatsQuerySelections {
    public static final GetReviewSocialStatsQuerySelections INSTANCE = new GetReviewSocialStatsQuerySelections();
    /**
     * id is the only non-null field here; viewerHasLiked, likeCount, comments and
     * comments.totalCount may each be null.
     */
    public static final List<? extends CompiledSelection> __root = CollectionsKt.listOf(new CompiledField.Builder("getReview", Review.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("id", new CompiledVariable("reviewId")).build())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("viewerHasLiked", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("likeCount", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("comments", ResourceCommentsConnection.Companion.getType()).selections(CollectionsKt.listOf(new CompiledField.Builder("totalCount", GraphQLInt.Companion.getType()).build())).build()})).build());

    private GetReviewSocialStatsQuerySelections() {
    }

    /**
     * Returns the shared __root list as a raw List.
     */
    public final List get__root() {
        return __root;
    }
}
