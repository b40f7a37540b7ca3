/*
 * Shows a progress dialog whose message comes from a string resource or a given text. Callers pair
 * the companion's show and dismiss, which find the dialog by one shared tag. onCreateView reads
 * the message back from the arguments each time the view is built.
 */
package com.renvora.surfvpn.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvora.surfvpn.R

class ProgressDialogFragment : DialogFragment() {

    companion object ProgressDialogLauncher {
        /**
         * This replaces any progress dialog under the same tag with a new one. Resource ids, and a
         * text that is given in place of textResId, are stored in arguments, so they survive
         * fragment recreation.
         */
        fun show(
            fragmentManager: FragmentManager,
            @StringRes titleResId: Int,
            @StringRes textResId: Int,
            text: CharSequence? = null,
        ) {
            (fragmentManager.findFragmentByTag(tag.value) as? ProgressDialogFragment)?.dismissAllowingStateLoss()

            ProgressDialogFragment()
                .apply {
                    arguments = Bundle().also {
                        it.putInt(titleResKeyLazy.value, titleResId)
                        it.putInt(messageResKeyLazy.value, textResId)
                        it.putCharSequence(messageTextKey, text)
                    }
                    // Back presses and outside taps do not close it, so a caller that shows it
                    // must later call dismiss or show again.
                    isCancelable = false
                }
                .show(fragmentManager, tag.value)
        }

        /**
         * Does nothing when no progress dialog is under the tag, so it can be called from any
         * state.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(tag.value) as? ProgressDialogFragment)?.dismissAllowingStateLoss()
        }

        private val tag = lazy {
            "pdf"
        }
        private val titleResKeyLazy = lazy {
            "kt"
        }
        private val messageResKeyLazy = lazy {
            "km"
        }
        private const val messageTextKey = "kx"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Zero, the default when the key is missing, means no message resource. The result is null
        // only when there are no arguments at all.
        val srcMsgId = arguments?.getInt(messageResKeyLazy.value, 0)
        return inflater.inflate(
            R.layout.progress_dialog,
            container,
            false
        ).apply {
            if (srcMsgId != null && srcMsgId != 0) {
                // getString resolves to the fragment's method here, since View has none.
                findViewById<TextView>(R.id.textViewMsg)?.text = getString(srcMsgId)
            }
            // A text given in place of a resource id is shown instead.
            arguments?.getCharSequence(messageTextKey)?.let { findViewById<TextView>(R.id.textViewMsg)?.text = it }
        }
    }

}
