/*
 * Builds the compiled Apollo selection tree for the getBlockedUsers query. The query takes no
 * arguments and walks from the connection through edges and node down to a single legacyId per
 * blocked user. The static block builds the lists innermost first, since each outer field embeds
 * the list built just before it.
 */
package com.alletia.selections;

import com.apollographql.apollo3.api.CompiledField;
import com.apollographql.apollo3.api.CompiledSelection;
import com.apollographql.apollo3.api.CompiledNotNullType;
import com.apollographql.apollo3.api.CompiledListType;
import com.alletia.type.BlockedUsersConnection;
import com.alletia.type.BlockedUsersEdge;
import com.alletia.type.GraphQLInt;
import com.alletia.type.User;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class GetBlockedUsersQuerySelections {
    public static final GetBlockedUsersQuerySelections INSTANCE = new GetBlockedUsersQuerySelections();
    private static final List __node;
    private static final List __edges;
    private static final List __getBlockedUsers;
    public static final List<? extends CompiledSelection> __root;

    static {
        // legacyId, a non-null Int, is the only scalar selected for each user.
        List listOf = CollectionsKt.listOf(new CompiledField.Builder("legacyId", new CompiledNotNullType(GraphQLInt.Companion.getType())).build());
        __node = listOf;
        List listOf2 = CollectionsKt.listOf(new CompiledField.Builder("node", new CompiledNotNullType(User.Companion.getType())).selections(listOf).build());
        __edges = listOf2;
        // edges is a list type whose element type, BlockedUsersEdge, is not wrapped in
        // CompiledNotNullType, while the node inside each edge is non-null.
        List listOf3 = CollectionsKt.listOf(new CompiledField.Builder("edges", new CompiledListType(BlockedUsersEdge.Companion.getType())).selections(listOf2).build());
        __getBlockedUsers = listOf3;
        // There is no arguments() call, unlike the mutation selections, so the root field is
        // requested without any input.
        __root = CollectionsKt.listOf(new CompiledField.Builder("getBlockedUsers", BlockedUsersConnection.Companion.getType()).selections(listOf3).build());
    }

    private GetBlockedUsersQuerySelections() {
    }

    public final List get__root() {
        return __root;
    }
}
