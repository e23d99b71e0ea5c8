package com.elrilix.whitelabel.extensions

import com.pushtorefresh.storio.sqlite.StorIOSQLite
import com.pushtorefresh.storio.sqlite.operations.put.PutResults
import com.pushtorefresh.storio.sqlite.queries.Query
import rx.Observable

/** Writes the objects in one transaction; each gets its row id. */
fun <T> StorIOSQLite.putListBlocking(list: List<T>): PutResults<T> = put().objects(list).prepare().executeAsBlocking()

fun <T> StorIOSQLite.getBlocking(type: Class<T>, query: Query): T? =
    get().`object`(type).withQuery(query).prepare().executeAsBlocking()

/** The rows now, then again after each change of the table. */
fun <T> StorIOSQLite.getListAsObservable(type: Class<T>, query: Query): Observable<List<T>> =
    get().listOfObjects(type).withQuery(query).prepare().asRxObservable()

/** The rows once. */
fun <T> StorIOSQLite.getOneListAsObservable(type: Class<T>, query: Query): Observable<List<T>> =
    getListAsObservable(type, query).take(1)
