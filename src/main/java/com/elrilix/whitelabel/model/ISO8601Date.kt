/*
 * A Date whose Gson adapter, bound by @JsonAdapter, writes and parses ISO-8601 text in UTC and
 * carries JSON null both ways. A separate MM/dd/yyyy format in the device's default zone serves
 * text the user reads and types. Formatters are made anew on each call, since SimpleDateFormat is
 * not thread-safe.
 */
package com.elrilix.whitelabel.model

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** A moment that the server reads and writes as an ISO-8601 string. */
@JsonAdapter(ISO8601Date.Adapter::class)
class ISO8601Date(time: Long) : Date(time) {

    /** The date as the user reads and types it. */
    fun toSimpleString(): String = simpleFormat().format(this)

    class Adapter : TypeAdapter<ISO8601Date>() {
        override fun write(out: JsonWriter, value: ISO8601Date?) {
            if (value == null) out.nullValue() else out.value(isoFormat().format(value))
        }

        override fun read(reader: JsonReader): ISO8601Date? {
            // nextNull consumes the null token, which the reader needs before it moves on.
            if (reader.peek() == JsonToken.NULL) return reader.nextNull().let { null }
            // parse throws ParseException on text without seconds or an offset.
            return ISO8601Date(isoFormat().parse(reader.nextString())!!.time)
        }
    }

    companion object {
        private fun simpleFormat() = SimpleDateFormat("MM/dd/yyyy", Locale.US)

        /**
         * XXX writes Z for UTC and on parsing accepts Z or an offset such as +02:00, converting it
         * to the same moment.
         */
        private fun isoFormat() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("UTC") }

        /**
         * Parses in the device's default zone, giving local midnight of that day.
         */
        fun fromSimpleDateFormat(text: String) = ISO8601Date(simpleFormat().parse(text)!!.time)
    }
}
