/*
 * Underlines a button's whole current text by replacing it with a span-wrapped copy. Text set
 * afterwards is not underlined.
 */
package app.binding

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.Button

object UnderlineButtonHandler : (Button) -> Unit {
    override fun invoke(textView: Button) {
        val spannableString = SpannableString(textView.text)
        spannableString.setSpan(UnderlineSpan(), 0, textView.text.length, 0)
        textView.text = spannableString
    }
}
