/*
 * Describes the query that fetches one review by id as a tree of Apollo CompiledField and
 * CompiledArgument objects. The tree records which fields are asked for, their GraphQL types,
 * whether each may be null, and how they nest. The class keeps no state of its own. Its single
 * list is built once, when the class loads, and every caller shares it through __root or
 * get__root.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledVariable;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledListType;
import com.alletia.type.Book;
import com.alletia.type.BookContributorEdge;
import com.alletia.type.Contributor;
import com.alletia.type.FeatureFlags;
import com.alletia.type.GraphQLBoolean;
import com.alletia.type.GraphQLFloat;
import com.alletia.type.GraphQLID;
import com.alletia.type.GraphQLInt;
import com.alletia.type.GraphQLString;
import com.alletia.type.ResourceCommentsConnection;
import com.alletia.type.Review;
import com.alletia.type.Shelf;
import com.alletia.type.Shelving;
import com.alletia.type.User;
import com.alletia.type.Work;
import java.util.List;
import kotlin.collections.CollectionsKt;

/**
 * All content is static; the private constructor leaves INSTANCE as the only object of this class.
 */
public final class GetReviewQuerySelections {
    /**
     * The one instance, for callers that reach the tree through get__root rather than through the
     * static field.
     */
    public static final GetReviewQuerySelections INSTANCE = new GetReviewQuerySelections();
    /**
     * There is one root field, getReview, and its id argument is bound at run time to the
     * operation variable reviewId. Under it come the review text, spoiler flag, like state and
     * count, last revision time as a Float, rating, comment totalCount, the non-null creator with
     * name and image and web links, and the non-null book. Under book come its id, title and
     * links; the primary contributor edge; the secondary contributor edges; the work id; the
     * viewer's shelf name; and two featureFlags booleans. Each contributor edge has a role and a
     * non-null node that gives an id and a name.
     */
    public static final List<? extends CompiledSelection> __root = CollectionsKt.listOf(new CompiledField.Builder("getReview", Review.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("id", new CompiledVariable("reviewId")).build())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("text", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("spoilerStatus", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("viewerHasLiked", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("likeCount", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("lastRevisionAt", GraphQLFloat.Companion.getType()).build(), new CompiledField.Builder("rating", GraphQLInt.Companion.getType()).build(), new CompiledField.Builder("comments", ResourceCommentsConnection.Companion.getType()).selections(CollectionsKt.listOf(new CompiledField.Builder("totalCount", GraphQLInt.Companion.getType()).build())).build(), new CompiledField.Builder("creator", new CompiledNotNullType(User.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("name", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("imageUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("webUrl", GraphQLString.Companion.getType()).build()})).build(), new CompiledField.Builder("book", new CompiledNotNullType(Book.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("title", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("imageUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("webUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("primaryContributorEdge", BookContributorEdge.Companion.getType()).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("role", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("node", new CompiledNotNullType(Contributor.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("name", GraphQLString.Companion.getType()).build()})).build()})).build(), new CompiledField.Builder("secondaryContributorEdges", new CompiledListType(BookContributorEdge.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("role", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("node", new CompiledNotNullType(Contributor.Companion.getType())).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("name", GraphQLString.Companion.getType()).build()})).build()})).build(), new CompiledField.Builder("work", Work.Companion.getType()).selections(CollectionsKt.listOf(new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build())).build(), new CompiledField.Builder("viewerShelving", Shelving.Companion.getType()).selections(CollectionsKt.listOf(new CompiledField.Builder("shelf", Shelf.Companion.getType()).selections(CollectionsKt.listOf(new CompiledField.Builder("name", GraphQLString.Companion.getType()).build())).build())).build(), new CompiledField.Builder("featureFlags", FeatureFlags.Companion.getType()).selections(CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("noNewRatings", GraphQLBoolean.Companion.getType()).build(), new CompiledField.Builder("noNewTextReviews", GraphQLBoolean.Companion.getType()).build()})).build()})).build()})).build());

    /**
     * Private so that INSTANCE stays the only instance.
     */
    private GetReviewQuerySelections() {
    }

    /**
     * Returns the same shared list as the static field, with its element type erased to a raw
     * List.
     */
    public final List get__root() {
        return __root;
    }
}
