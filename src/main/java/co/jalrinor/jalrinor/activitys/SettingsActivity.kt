package co.jalrinor.jalrinor.activitys

const val DARK_MODE = "dark_mode"
const val THEME_SETTINGS = "theme_settings"
