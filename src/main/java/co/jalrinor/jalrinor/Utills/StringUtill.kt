package co.jalrinor.jalrinor.Utills

object StringUtill {

    // removes every part from `from` to `to`, both included, e.g. the "(pinyin)" after a word
    fun cutFromTo(text: String, from: Char, to: Char): String {
        val start = text.indexOf(from)
        if (start < 0) return text.trim()
        val end = text.indexOf(to, start)
        if (end < 0) return text.trim()
        return cutFromTo(text.removeRange(start, end + 1), from, to)
    }
}
