/*
 * Orders Pair(a, Pair(b, n)) items ascending by n as a Long, e.g. n = 5 before n = 9; other shapes
 * fail on the casts.
 */
package co.jalrinor.jalrinor.activitys

import java.util.Comparator

class ReadingActivityLastOpenComparator<T> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return compareValues(
            (((left as Pair<*, *>).second as Pair<*, *>).second as Number).toLong(),
            (((right as Pair<*, *>).second as Pair<*, *>).second as Number).toLong()
        )
    }
}
