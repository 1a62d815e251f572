// Stand-in for the fast-metrics client SDK's serializers, which no registry serves: a record
// becomes a JSON object, and records become one Sushi event of a namespace.
package com.amazon.kindle.fastmetrics.client.serde

import com.amazon.kindle.fastmetrics.client.model.Payload
import com.amazon.kindle.fastmetrics.client.model.Record
import org.json.JSONArray
import org.json.JSONObject

class RecordSerde {
    fun serialize(record: Record): JSONObject {
        val payload = Record::class.java.getDeclaredField("payload").apply { isAccessible = true }.get(record)
        val values = Payload::class.java.getDeclaredField("payloadValues").apply { isAccessible = true }.get(payload) as Map<*, *>
        return JSONObject()
            .put("schemaName", record.schemaName)
            .put("schemaVersion", record.schemaVersion)
            .put("sequenceNumber", record.sequenceNumber)
            .put("createdTimestamp", record.createdTimestamp)
            .put("sentTimestamp", record.sentTimestamp)
            .put("appSession", JSONObject(record.appSession?.values ?: emptyMap<String, Any?>()))
            .put("payload", JSONObject(values))
    }
}

class SushiSerde {
    fun serialize(namespace: String, records: List<JSONObject>): String =
        JSONObject().put("namespace", namespace).put("events", JSONArray(records)).toString()
}
