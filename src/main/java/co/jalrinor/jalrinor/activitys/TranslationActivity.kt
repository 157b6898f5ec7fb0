package co.jalrinor.jalrinor.activitys

const val REQ_CODE_SPEECH_INPUT = 100
const val EXTRA_TO_TRANSLATE: String = "to_translate"
const val OCR_CODE = 101
const val CUSTOM_ADAPTER_IMAGE = "image"
const val CUSTOM_ADAPTER_TEXT = "text"
