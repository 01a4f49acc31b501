/*
 * Holds the licence key string and one check with no shared state. The three inputs are tested for
 * emptiness, the key is parsed, and then the signature is verified over the raw bytes of the
 * signed text.
 */
package com.evlarix.astrolabe.utils.GooglePay

import android.text.TextUtils
import android.util.Base64
import java.security.KeyFactory
import java.security.PublicKey
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a Play purchase was signed with the app's Play Console licence key (SHA1withRSA
 * over the purchase JSON). Anything that cannot be verified counts as not signed.
 */
object PurchaseSecurity {

    /**
     * The Base64 RSA public key from the Play Console.
     */
    const val publicKey: String = "YOUR_GOOGLE_PLAY_PUBLIC_KEY"

    fun verifySignature(base64PublicKey: String, signedData: String, signature: String): Boolean {
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false
        }
        return try {
            val key: PublicKey = KeyFactory.getInstance("RSA")
                .generatePublic(X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)))
            val verifier = Signature.getInstance("SHA1withRSA")
            verifier.initVerify(key)
            // toByteArray uses UTF-8, so the JSON has to arrive byte for byte as signed; any
            // reformatting or re-serialising fails the check.
            verifier.update(signedData.toByteArray())
            verifier.verify(Base64.decode(signature, Base64.DEFAULT))
        } catch (e: Exception) {
            false
        }
    }
}
