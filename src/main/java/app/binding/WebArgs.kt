package app.binding

import android.os.Bundle
import androidx.navigation.NavArgs

/**
 * WebFragment's argument: the page to open, under "url" in the arguments bundle.
 */
data class WebArgs(val url: String) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply { putString("url", url) }

    companion object {
        /**
         * Read by navArgs(); a bundle without "url" is an error.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebArgs {
            bundle.classLoader = WebArgs::class.java.classLoader
            val url = bundle.getString("url")
                ?: throw IllegalArgumentException("Required argument \"url\" is missing and does not have an android:defaultValue")
            return WebArgs(url)
        }
    }
}
