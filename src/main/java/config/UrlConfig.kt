package config

import com.melvenix.android.data.prefs.AppPrefs

/** The app's server address (the server setting). */
object UrlConfig {
    val host: String
        get() = AppPrefs.getServerUrl()
}
