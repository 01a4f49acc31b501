/*
 * Computes the MD5 digest of a string's UTF-8 bytes, or of raw bytes, and returns it as lowercase
 * hex; any failure yields "".
 */
package com.evlarix.astrolabe.utils

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object Md5Utils {

    @JvmStatic
    fun md5(inputString: String): String {
        val inputBytes = inputString.toByteArray(Charsets.UTF_8)
        return digestToHex(inputBytes)
    }

    fun digestToHex(inputBytes: ByteArray): String {
        return try {
            val messageDigest: MessageDigest = MessageDigest.getInstance("MD5")
            messageDigest.update(inputBytes)

            // Get the digest (hash value as a byte array)
            val md5Bytes: ByteArray = messageDigest.digest()

            // Convert byte array to HexString
            val hexBuilder = StringBuilder()
            for (b in md5Bytes) {
                // Masks the signed byte to 0..255, so -1 becomes 255 and prints as "ff".
                val unsignedByte = b.toInt() and 0xFF
                if (unsignedByte < 16) {
                    // Pads values below 16 so each byte takes two digits: 5 gives "05", and the
                    // 16-byte digest gives 32 characters.
                    hexBuilder.append("0")
                }
                hexBuilder.append(Integer.toHexString(unsignedByte))
            }
            hexBuilder.toString()
        } catch (e: NoSuchAlgorithmException) {
            ""
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
