// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), a Google cloud database that can't
// be had here: a small database in memory, one for each FirebaseApp. Writes take effect at once; results come
// back as play-services-tasks Tasks, whose listeners run on the main looper. Values come back as Firestore
// gives them: whole numbers as Long, other numbers as Double, maps as HashMap, lists as ArrayList.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseFirestore internal constructor() {

    // The fields of each document, by its path
    internal val documents = HashMap<String, HashMap<String, Any?>>()

    fun collection(collectionPath: String) = CollectionReference(this, collectionPath)

    /**
     * Unlike Firestore, which runs the update function asynchronously and may run it again if
     * documents it read change, this stub runs it once on the calling thread under the database
     * lock and returns an already finished Task. It also allows reads after writes, which
     * Firestore rejects.
     */
    fun <TResult> runTransaction(updateFunction: Transaction.Function<TResult>): Task<TResult> = synchronized(this) {
        try {
            val transaction = Transaction()
            val result = updateFunction.apply(transaction)
            transaction.commit()
            Tasks.forResult(result)
        } catch (e: Exception) {
            Tasks.forException(e)
        }
    }

    companion object {
        @JvmStatic
        fun getInstance() = getInstance(FirebaseApp.getInstance())

        @JvmStatic
        fun getInstance(app: FirebaseApp) = app.firestore
    }
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val path: String,
    private val order: List<Pair<String, Direction>> = emptyList(),
    private val limitTo: Long? = null,
    private val after: DocumentSnapshot? = null
) {
    enum class Direction { ASCENDING, DESCENDING }

    // By the orderBy fields, then by document id
    private val comparator = Comparator<DocumentSnapshot> { a, b ->
        for ((field, direction) in order) {
            val x = a[field]
            val y = b[field]
            // Firestore orders values of different types by type, for example booleans before
            // strings. This stub compares any pair that is not both numbers by toString, so true
            // and "a" sort with "a" first.
            val c = if (x is Number && y is Number) x.toDouble().compareTo(y.toDouble())
            else compareValues(x?.toString(), y?.toString())
            if (c != 0) return@Comparator if (direction == Direction.DESCENDING) -c else c
        }
        if (order.lastOrNull()?.second == Direction.DESCENDING) b.id.compareTo(a.id) else a.id.compareTo(b.id)
    }

    fun orderBy(field: String, direction: Direction) = Query(firestore, path, order + (field to direction), limitTo, after)

    fun limit(limit: Long) = Query(firestore, path, order, limit, after)

    fun startAfter(snapshot: DocumentSnapshot) = Query(firestore, path, order, limitTo, snapshot)

    fun get(): Task<QuerySnapshot> = synchronized(firestore) {
        val documents = firestore.documents.keys
            .filter { it.startsWith("$path/") && '/' !in it.substring(path.length + 1) }
            .map { DocumentReference(firestore, it).snapshot() }
            .filter { document -> order.all { document.contains(it.first) } }
            .sortedWith(comparator)
            .filter { after == null || comparator.compare(it, after) > 0 }
        Tasks.forResult(QuerySnapshot(if (limitTo == null) documents else documents.take(limitTo.toInt())))
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {

    fun document(documentPath: String) = DocumentReference(firestore, "$path/$documentPath")

    fun document() = document(FirebaseApp.newId(20))

    fun add(data: Any): Task<DocumentReference> = document().let { reference ->
        reference.set(data)
        Tasks.forResult(reference)
    }
}

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, private val path: String) {

    val id: String
        get() = path.substringAfterLast('/')

    fun collection(collectionPath: String) = CollectionReference(firestore, "$path/$collectionPath")

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun set(data: Any): Task<Void> = synchronized(firestore) {
        // Firestore's set also accepts a plain object and maps its properties to fields. Here
        // anything but a Map throws ClassCastException.
        firestore.documents[path] = HashMap<String, Any?>().also { merge(it, data as Map<*, *>) }
        Tasks.forResult<Void>(null)
    }

    fun set(data: Any, options: SetOptions): Task<Void> = synchronized(firestore) {
        merge(firestore.documents.getOrPut(path) { HashMap() }, data as Map<*, *>)
        Tasks.forResult<Void>(null)
    }

    // Keys are field paths: "subscriptions.<id>" is the field <id> of the map subscriptions
    fun update(data: Map<String, Any?>): Task<Void> = synchronized(firestore) {
        val document = firestore.documents[path]
            ?: return Tasks.forException(IllegalStateException("NOT_FOUND: No document to update: $path"))
        for ((fieldPath, value) in data) {
            val keys = fieldPath.split('.')
            var fields: HashMap<String, Any?> = document
            for (key in keys.dropLast(1)) {
                fields = fields[key] as? HashMap<String, Any?> ?: HashMap<String, Any?>().also { fields[key] = it }
            }
            write(fields, keys.last(), value)
        }
        Tasks.forResult<Void>(null)
    }

    fun update(field: String, value: Any?) = update(mapOf(field to value))

    fun delete(): Task<Void> = synchronized(firestore) {
        firestore.documents.remove(path)
        Tasks.forResult<Void>(null)
    }

    internal fun snapshot() = synchronized(firestore) {
        DocumentSnapshot(id, firestore.documents[path]?.let { stored(it) as HashMap<String, Any?> })
    }
}

class DocumentSnapshot internal constructor(val id: String, private val fields: HashMap<String, Any?>?) {

    val data: Map<String, Any>?
        get() = fields as Map<String, Any>?

    fun exists() = fields != null

    operator fun get(field: String): Any? = fields?.get(field)

    fun getLong(field: String) = (get(field) as Number?)?.toLong()

    fun contains(field: String) = fields?.containsKey(field) == true
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class Transaction internal constructor() {

    private val writes = ArrayList<() -> Unit>()

    fun get(documentRef: DocumentReference) = documentRef.snapshot()

    // Written when the update function has returned
    fun set(documentRef: DocumentReference, data: Any, options: SetOptions) =
        apply { writes.add { documentRef.set(data, options) } }

    internal fun commit() = writes.forEach { it() }

    fun interface Function<TResult> {
        fun apply(transaction: Transaction): TResult
    }
}

class SetOptions private constructor() {
    companion object {
        private val MERGE = SetOptions()

        @JvmStatic
        fun merge() = MERGE
    }
}

// A change a write makes to the field's old value
class FieldValue private constructor(internal val change: (Any?) -> Any?) {
    companion object {
        internal val DELETED = Any()

        @JvmStatic
        fun delete() = FieldValue { DELETED }

        @JvmStatic
        fun arrayUnion(vararg elements: Any) = FieldValue { old ->
            ArrayList<Any?>(old as? ArrayList<*> ?: emptyList<Any?>()).apply {
                (stored(elements) as ArrayList<*>).forEach { if (it !in this) add(it) }
            }
        }

        @JvmStatic
        fun arrayRemove(vararg elements: Any) = FieldValue { old ->
            ArrayList<Any?>(old as? ArrayList<*> ?: emptyList<Any?>()).apply { removeAll(stored(elements) as ArrayList<*>) }
        }

        // Adds to the stored number; a missing field counts from 0
        @JvmStatic
        fun increment(l: Long) = FieldValue { old -> ((old as? Number)?.toLong() ?: 0L) + l }
    }
}

// A copy of the value as Firestore keeps and hands back values
private fun stored(value: Any?): Any? = when (value) {
    is Int, is Long, is Short, is Byte -> (value as Number).toLong()
    is Float -> value.toDouble()
    is Map<*, *> -> HashMap<String, Any?>().also { map -> value.forEach { (k, v) -> map[k.toString()] = stored(v) } }
    is Collection<*> -> value.mapTo(ArrayList()) { stored(it) }
    is Array<*> -> value.mapTo(ArrayList()) { stored(it) }
    else -> value
}

private fun write(fields: HashMap<String, Any?>, key: String, value: Any?) {
    val new = if (value is FieldValue) value.change(fields[key]) else stored(value)
    if (new === FieldValue.DELETED) fields.remove(key) else fields[key] = new
}

// Writes the data into the fields, nested maps into nested maps (set with SetOptions.merge())
private fun merge(fields: HashMap<String, Any?>, data: Map<*, *>) {
    for ((key, value) in data) {
        if (value is Map<*, *>) {
            merge(fields[key.toString()] as? HashMap<String, Any?> ?: HashMap<String, Any?>().also { fields[key.toString()] = it }, value)
        } else {
            write(fields, key.toString(), value)
        }
    }
}
