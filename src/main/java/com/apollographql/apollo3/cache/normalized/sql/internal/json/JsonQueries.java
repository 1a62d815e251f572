/*
 * Declares SQLDelight queries over a table of key-to-record strings, with one- or many-key lookup,
 * insert, update, delete and delete-all.
 */
package com.apollographql.apollo3.cache.normalized.sql.internal.json;

import com.squareup.sqldelight.Query;
import com.squareup.sqldelight.Transacter;

import java.util.Collection;

public interface JsonQueries extends Transacter {
  Query recordForKey(String key);

  Query recordsForKeys(Collection keys);

  void insert(String key, String record);

  void update(String key, String record);

  void delete(String key);

  void deleteAll();
}
