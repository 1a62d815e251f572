/*
 * Converts between NotificationGroup objects and JSON objects with the Moshi library, mapping
 * eleven JSON keys, such as subject_uri and target_resource, to the class's properties. The
 * constructor obtains one Moshi adapter per value type, and fromJson and toJson reuse each of them
 * for every property of that type. Reading accepts keys in any order and skips unknown ones. It
 * throws unless all eleven keys are present with non-null values. Writing emits all eleven keys in
 * one fixed order and refuses a null group.
 */
package com.amazon.kindle.grok

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotificationGroupJsonAdapter(moshi: Moshi) : JsonAdapter<NotificationGroup>() {
    private val options: JsonReader.Options

    /**
     * Shared by the six String properties: id, type, recipient, subjectUri, targetResourceUri and
     * timestamp.
     */
    private val stringAdapter: JsonAdapter<String>

    private val listOfRecentActorInfoAdapter: JsonAdapter<List<RecentActorInfo>>

    /**
     * Shared by the three Int properties: numActors, numAllActors and size.
     */
    private val intAdapter: JsonAdapter<Int>

    private val booleanAdapter: JsonAdapter<Boolean>

    init {
        // selectName returns a key's position in this list, so the branch numbers in fromJson must
        // follow this exact order, from 0 for id to 10 for size.
        options = JsonReader.Options.of("id", "type", "recipient","subject_uri", "recent_actors","num_actors", "num_all_actors", "target_resource","read", "timestamp", "size")
        stringAdapter = moshi.adapter(String::class.java, emptySet(), "id")
        listOfRecentActorInfoAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, RecentActorInfo::class.java), emptySet(), "recentActors")
        intAdapter = moshi.adapter(Int::class.java, emptySet(), "numActors")
        booleanAdapter = moshi.adapter(Boolean::class.java, emptySet(), "read")
    }

    override fun toString(): String {
        // Yields GeneratedJsonAdapter(NotificationGroup); the 39 is only the builder's starting
        // capacity.
        return StringBuilder(39).append("GeneratedJsonAdapter(").append("NotificationGroup").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): NotificationGroup {
        
        reader.beginObject()
        // Every property starts as null, so a null left after the loop means its key never
        // appeared in the object.
        var id: String? = null
        var type: String? = null
        var recipient: String? = null
        var subjectUri: String? = null
        var recentActors: List<RecentActorInfo>? = null
        var numActors: Int? = null
        var numAllActors: Int? = null
        var targetResourceUri: String? = null
        var read: Boolean? = null
        var timestamp: String? = null
        var size: Int? = null
        // Keys may come in any order. A key seen twice keeps its last value, because each branch
        // simply reassigns its variable.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null under a known key fails at once with an unexpected-null error,
                // instead of being treated like a missing key.
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    type = stringAdapter.fromJson(reader)
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                2 -> {
                    recipient = stringAdapter.fromJson(reader)
                    if (recipient == null) {
                        throw Util.unexpectedNull("recipient", "recipient", reader)
                    }
                }
                3 -> {
                    subjectUri = stringAdapter.fromJson(reader)
                    if (subjectUri == null) {
                        throw Util.unexpectedNull("subjectUri", "subject_uri", reader)
                    }
                }
                4 -> {
                    recentActors = listOfRecentActorInfoAdapter.fromJson(reader)
                    if (recentActors == null) {
                        throw Util.unexpectedNull("recentActors", "recent_actors", reader)
                    }
                }
                5 -> {
                    numActors = intAdapter.fromJson(reader)
                    if (numActors == null) {
                        throw Util.unexpectedNull("numActors", "num_actors", reader)
                    }
                }
                6 -> {
                    numAllActors = intAdapter.fromJson(reader)
                    if (numAllActors == null) {
                        throw Util.unexpectedNull("numAllActors", "num_all_actors", reader)
                    }
                }
                7 -> {
                    targetResourceUri = stringAdapter.fromJson(reader)
                    if (targetResourceUri == null) {
                        throw Util.unexpectedNull("targetResourceUri", "target_resource", reader)
                    }
                }
                8 -> {
                    read = booleanAdapter.fromJson(reader)
                    if (read == null) {
                        throw Util.unexpectedNull("read", "read", reader)
                    }
                }
                9 -> {
                    timestamp = stringAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                10 -> {
                    size = intAdapter.fromJson(reader)
                    if (size == null) {
                        throw Util.unexpectedNull("size", "size", reader)
                    }
                }
            }
        }
        // The closing brace is consumed first, and only then are missing keys reported. For
        // example, an object without subject_uri fails with an error naming property subjectUri
        // and key subject_uri.
        reader.endObject()
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        if (recipient == null) {
            throw Util.missingProperty("recipient", "recipient", reader)
        }
        if (subjectUri == null) {
            throw Util.missingProperty("subjectUri", "subject_uri", reader)
        }
        if (recentActors == null) {
            throw Util.missingProperty("recentActors", "recent_actors", reader)
        }
        if (numActors == null) {
            throw Util.missingProperty("numActors", "num_actors", reader)
        }
        if (numAllActors == null) {
            throw Util.missingProperty("numAllActors", "num_all_actors", reader)
        }
        if (targetResourceUri == null) {
            throw Util.missingProperty("targetResourceUri", "target_resource", reader)
        }
        if (read == null) {
            throw Util.missingProperty("read", "read", reader)
        }
        if (timestamp == null) {
            throw Util.missingProperty("timestamp", "timestamp", reader)
        }
        if (size == null) {
            throw Util.missingProperty("size", "size", reader)
        }
        // Every value is non-null by this point, so all eleven are passed to the constructor in
        // the same order as options.
        return NotificationGroup(id, type, recipient, subjectUri, recentActors, numActors, numAllActors, targetResourceUri, read, timestamp, size)
    }

    override fun toJson(writer: JsonWriter, value_: NotificationGroup?) {
        // A null group is rejected outright. Callers who want a JSON null written must wrap the
        // adapter with nullSafe(), as the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Always writes all eleven keys, spelled as in options, so the snake_case names match
        // those fromJson expects.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("recipient")
        stringAdapter.toJson(writer, value_.recipient)
        writer.name("subject_uri")
        stringAdapter.toJson(writer, value_.subjectUri)
        writer.name("recent_actors")
        listOfRecentActorInfoAdapter.toJson(writer, value_.recentActors)
        writer.name("num_actors")
        intAdapter.toJson(writer, value_.numActors)
        writer.name("num_all_actors")
        intAdapter.toJson(writer, value_.numAllActors)
        writer.name("target_resource")
        stringAdapter.toJson(writer, value_.targetResourceUri)
        writer.name("read")
        booleanAdapter.toJson(writer, value_.read)
        writer.name("timestamp")
        stringAdapter.toJson(writer, value_.timestamp)
        writer.name("size")
        intAdapter.toJson(writer, value_.size)
        writer.endObject()
    }
    }
