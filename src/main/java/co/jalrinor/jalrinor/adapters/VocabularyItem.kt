package co.jalrinor.jalrinor.adapters

// progress is a PROGRESS value, or -1 for the summary row whose data holds the counts
class VocabularyItem(var progress: Int, val data: Triple<String, String, String>)
