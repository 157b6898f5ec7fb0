package co.jalrinor.jalrinor.service

const val TTS_FIRST_USE = "TTS_FIRST_USE"
