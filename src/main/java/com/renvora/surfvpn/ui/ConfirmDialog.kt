/*
 * Shows a Material alert with a title, a message, a positive button and an optional negative one,
 * and reports the choice to a callback as true or false. Callers go through the companion's show
 * or showSimple. These first dismiss any dialog already under the shared tag and then add a new
 * one. onCreateDialog later reads the texts back from the arguments. If adding the dialog throws,
 * the exception is recorded to Crashlytics and the callback still gets true.
 */
package com.renvora.surfvpn.ui

import android.app.Dialog
import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics

class ConfirmDialog(
    title: CharSequence = "",
    message: CharSequence = "",
    positiveButton: String = "",
    negativeButton: CharSequence? = null,
    private val resultCallback: ((Boolean) -> Unit)? = null
) : DialogFragment() {

    // The texts live in the arguments, so the fragment manager can recreate the dialog (through
    // the no-argument constructor) after a rotation or a process restore; the callback cannot be
    // kept, so the buttons of a recreated dialog only close it.
    init {
        arguments = bundleOf("title" to title, "message" to message, "positiveButton" to positiveButton,
            "negativeButton" to negativeButton)
    }

    private val title get() = requireArguments().getCharSequence("title")
    private val message get() = requireArguments().getCharSequence("message")
    private val positiveButton get() = requireArguments().getString("positiveButton")
    private val negativeButton get() = requireArguments().getCharSequence("negativeButton")

    companion object ConfirmDialogLauncher {
        fun showSimple(
            fragmentManager: FragmentManager,
            title: CharSequence,
            message: CharSequence,
            buttonText: String,
        ) {
            // Produces a cancellable one-button dialog whose result no one receives.
            show(fragmentManager, title, message, true, buttonText, null, null)
        }

        fun show(
            fragmentManager: FragmentManager,
            title: CharSequence,
            message: CharSequence,
            cancellable: Boolean,
            positiveButton: String,
            negativeButton: CharSequence?,
            resultCallback: ((Boolean) -> Unit)?
        ) {
            (fragmentManager.findFragmentByTag(tagLazy.value) as? DialogFragment)?.dismissAllowingStateLoss()

            // Showing can throw, for example when the fragment manager has already saved its
            // state. The caller's flow then goes on as if the positive button had been pressed.
            try {
                ConfirmDialog(
                    title,
                    message,
                    positiveButton,
                    negativeButton,
                    resultCallback
                ).apply {
                    // When false, back presses and outside taps do not close the dialog, so only a
                    // button ends it.
                    isCancelable = cancellable
                }.show(fragmentManager, tagLazy.value)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                // even if the dialog was fail to show, still callback
                resultCallback?.invoke(true)
            }

        }

        val tagLazy = lazy {
            "cdf"
        }
    }

    /**
     * Closing by a back press or an outside tap invokes no callback, since only the button
     * listeners call it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return MaterialAlertDialogBuilder(requireContext()).apply {
            setTitle(title)
            setMessage(message)
            setPositiveButton(positiveButton) { _, _ ->
                resultCallback?.invoke(true)
            }
            // A null or blank label, such as "  ", leaves out the negative button.
            negativeButton?.takeUnless { it.isBlank() }?.also { nb ->
                setNegativeButton(nb) { _, _ ->
                    resultCallback?.invoke(false)
                }
            }
        }.create()
    }
}
