/*
 * Wraps a private preferences file whose name ends in .protected. Strings read or written through
 * it pass through AES in CBC mode, with a key hashed from the passphrase. Other calls go straight
 * to the underlying file. Sealed values are stored as Base64 text so they fit in a string entry.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Preferences file [name] whose string values are stored AES-encrypted with a key derived from
 * [key]; every other type is stored as is.
 */
class ProtectedPreferences(context: Context, key: String, name: String,
                           private val base: SharedPreferences =
                               context.getSharedPreferences("$name.protected", Context.MODE_PRIVATE)
) : SharedPreferences by base {

    /**
     * SHA-256 always yields 32 bytes, so a passphrase of any length gives an AES-256 key.
     */
    private val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray()), "AES")

    private fun cipher(mode: Int) = Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
        // The IV is the first 16 bytes of the key, so one passphrase always turns the same string
        // into the same stored text.
        init(mode, secret, IvParameterSpec(secret.encoded.copyOf(16)))
    }

    private fun seal(value: String?) =
        value?.let { Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(it.toByteArray()), Base64.NO_WRAP) }

    private fun open(value: String?) =
        value?.let { String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(it, Base64.NO_WRAP))) }

    /**
     * The contains check returns defValue only for a missing key. A stored value that was not
     * sealed with this key makes the decryption throw.
     */
    override fun getString(key: String?, defValue: String?): String? =
        if (base.contains(key)) open(base.getString(key, null)) else defValue

    override fun edit(): SharedPreferences.Editor = Editor(base.edit())

    private inner class Editor(private val editor: SharedPreferences.Editor) : SharedPreferences.Editor by editor {
        // Every put returns this wrapper rather than the inner editor, so chained calls keep
        // sealing strings. The wrapped editor's own puts would break the chain.
        override fun putString(key: String?, value: String?): SharedPreferences.Editor = apply { editor.putString(key, seal(value)) }
        override fun putInt(key: String?, value: Int): SharedPreferences.Editor = apply { editor.putInt(key, value) }
        override fun putLong(key: String?, value: Long): SharedPreferences.Editor = apply { editor.putLong(key, value) }
        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor = apply { editor.putBoolean(key, value) }
        override fun remove(key: String?): SharedPreferences.Editor = apply { editor.remove(key) }
        override fun clear(): SharedPreferences.Editor = apply { editor.clear() }
    }
}
