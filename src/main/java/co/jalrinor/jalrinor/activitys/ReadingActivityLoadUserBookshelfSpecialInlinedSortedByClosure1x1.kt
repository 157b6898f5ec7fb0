package co.jalrinor.jalrinor.activitys

import java.util.Comparator

class ReadingActivityLoadUserBookshelfSpecialInlinedSortedByClosure1x1<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        return compareValues(
            (((o as Pair<*, *>).second as Pair<*, *>).second as Number).toLong(),
            (((o1 as Pair<*, *>).second as Pair<*, *>).second as Number).toLong()
        )
    }
}
