/*
 * Computes an HMAC-SHA256 over a string and returns the digest as lowercase hex. sign builds a new
 * Mac for each call, and the private helpers turn each digest byte into two hex characters.
 */
package com.jallalio.area.data.network

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object HmacSigner {
    private val HEX_DIGITS: CharArray = charArrayOf(
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
            'd', 'e', 'f')

    private fun toHex(buf: ByteArray): CharArray {

        // Two characters per byte, so a 32-byte SHA-256 digest gives 64 characters.
        val cell = CharArray(buf.size shl 1)
        var i = 0
        for (index in buf.indices) {
            // The high nibble comes first. For byte 0xA7 (-89), toInt gives 0xFFFFFFA7, masking
            // with 0xF0 leaves 0xA0, and shifting by 4 gives index 10, which is 'a'. The next line
            // adds '7'.
            cell[i++] = HEX_DIGITS[(0xF0 and buf[index].toInt()).ushr(4)]
            cell[i++] = HEX_DIGITS[0x0F and buf[index].toInt()]
        }

        return cell
    }

    private fun toHexString(buf: ByteArray): String {
        val hex = toHex(buf)
        return String(hex)
    }

    /**
     * Returns the HMAC-SHA256 of [text] as a lowercase hex string.
     */
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun sign(text: String): String {

        val key = "HMAC_SECRET_KEY"
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key.toByteArray(), "HmacSHA256"))
        val digest = mac.doFinal(text.toByteArray())

        return toHexString(digest)
    }

}
