/*
 * Builds the compiled Apollo selection tree for the createComment mutation, three levels deep: the
 * createComment root field, its comment object, and that comment's creator. The static initializer
 * builds the lists innermost first, because each outer field takes the list below it through
 * selections(). Every level is kept in its own field, but only __root is exposed, directly or
 * through get__root.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledArgument;
import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledVariable;
import com.alletia.type.Comment;
import com.alletia.type.CreateCommentPayload;
import com.alletia.type.GraphQLID;
import com.alletia.type.GraphQLString;
import com.alletia.type.User;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CreateCommentMutationSelections {
    public static final CreateCommentMutationSelections INSTANCE = new CreateCommentMutationSelections();
    private static final List __creator;
    private static final List __comment;
    private static final List __createComment;
    public static final List<? extends CompiledSelection> __root;

    static {
        // Innermost level: all three creator fields are nullable Strings, with no non-null marker.
        List listOf = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("imageUrl", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("name", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("webUrl", GraphQLString.Companion.getType()).build()});
        __creator = listOf;
        // Of the comment fields only id is wrapped in CompiledNotNullType. The creator field
        // reuses the list above, so editing that list changes what is selected for the comment's
        // author.
        List listOf2 = CollectionsKt.listOf(new CompiledField[]{new CompiledField.Builder("updatedAt", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("id", new CompiledNotNullType(GraphQLID.Companion.getType())).build(), new CompiledField.Builder("text", GraphQLString.Companion.getType()).build(), new CompiledField.Builder("creator", User.Companion.getType()).selections(listOf).build()});
        __comment = listOf2;
        List listOf3 = CollectionsKt.listOf(new CompiledField.Builder("comment", Comment.Companion.getType()).selections(listOf2).build());
        __createComment = listOf3;
        // The single input argument is bound to the operation variable named input rather than to
        // a literal. Its value therefore comes from the variables sent with each request.
        __root = CollectionsKt.listOf(new CompiledField.Builder("createComment", CreateCommentPayload.Companion.getType()).arguments(CollectionsKt.listOf(new CompiledArgument.Builder("input", new CompiledVariable("input")).build())).selections(listOf3).build());
    }

    private CreateCommentMutationSelections() {
    }

    public final List get__root() {
        return __root;
    }
}
