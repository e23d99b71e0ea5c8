package com.elrilix.whitelabel.util

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** A field that stays out of the JSON that goes to and comes from the server. */
@Target(AnnotationTarget.FIELD)
annotation class JsonIgnore

/** The app's JSON reader and writer; it leaves out [JsonIgnore] fields. */
val gson: Gson = GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes) = f.getAnnotation(JsonIgnore::class.java) != null
    override fun shouldSkipClass(clazz: Class<*>) = false
}).create()
