/*
 * Needs the fragment attached, because requireContext throws otherwise.
 */
package com.renvora.surfvpn.ui

/**
 * Resolves a string resource by its name, falling back to the trimmed name itself.
 */
class StringResourceResolver(
    private val fragment: DiagnosticFragment
) : (String) -> CharSequence {

    override fun invoke(subject: String): CharSequence {
        val appContext = fragment.requireContext()
        val textAsString = subject.trim()
        val text: CharSequence = try {
            // getIdentifier returns 0 when no string has that name. For example, " ok " is trimmed
            // to "ok", which yields the text of a string named ok if one exists, else "ok" itself.
            val idFromName = appContext.resources.getIdentifier(
                textAsString,
                "string",
                appContext.packageName
            )
            if (idFromName != 0)
                appContext.getText(idFromName)
            else textAsString
        } catch (ignored: Exception) {
            textAsString
        }
        return text
    }
}
