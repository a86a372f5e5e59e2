/*
 * Unit tests for three helpers. AmountUtil converts between fen and yuan, AESUtil encrypts and
 * decrypts and returns null on bad input, and SslUtil's trust manager, socket factory and hostname
 * verifier are checked against what the platform itself trusts.
 */
package com.talletra.sdk.common.utils

import com.weltazo.tool.SslUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetAddress
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLException
import javax.net.ssl.SSLServerSocket
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    @Test
    fun amountsMoveBetweenFenAndYuan() {
        // F2Y divides by 100 and keeps two decimals: "5" gives "0.05", and 12345.6 becomes
        // 123.456, rounded to "123.46".
        assertEquals("6.50", AmountUtil.changeF2Y("650"))
        assertEquals("0.05", AmountUtil.changeF2Y("5"))
        assertEquals("123.46", AmountUtil.changeF2Y("12345.6"))
        // Y2F multiplies by 100 and keeps two decimals, so "6.50" gives "650.00"; text that is not
        // a number throws.
        assertEquals("650.00", AmountUtil.changeY2F("6.50"))
        assertThrows(NumberFormatException::class.java) { AmountUtil.changeF2Y("6 yuan") }
    }

    @Test
    fun aesRoundTripsAndRefusesBadInput() {
        val key = "0123456789abcdef"
        val iv = "fedcba9876543210"
        // Adds many repeated non-ASCII characters so the plaintext spans many cipher blocks.
        val text = "{\"session\":\"s1\",\"note\":\"" + "支付".repeat(40) + "\"}"
        val sealed = AESUtil.encrypt(text, key, iv)
        assertEquals(text, AESUtil.decrypt(sealed, key, iv))
        assertFalse(sealed.contains(text))
        // Only requires that a wrong key does not give back the plaintext; the result may be null
        // or other text.
        assertTrue(AESUtil.decrypt(sealed, "0123456789abcdeX", iv) != text)
        // A key or IV of the wrong size, or an empty text, makes encrypt return null. Ciphertext
        // with 4 characters cut off makes decrypt return null.
        assertNull(AESUtil.encrypt(text, "short", iv))
        assertNull(AESUtil.encrypt(text, key, "short"))
        assertNull(AESUtil.encrypt("", key, iv))
        assertNull(AESUtil.decrypt(sealed.substring(4), key, iv))
    }

    @Test
    fun sslUtilTrustsWhatThePlatformTrusts() {
        val store = KeyStore.getInstance("PKCS12").apply {
            HelpersTest::class.java.getResourceAsStream("/localhost.p12").use { load(it, "changeit".toCharArray()) }
        }
        // The first alias's self-signed certificate is used as a one-element chain.
        val chain = arrayOf(store.getCertificate(store.aliases().nextElement()) as X509Certificate)
        val trust = SslUtil.createTrustManager()
        assertTrue(trust.acceptedIssuers.isNotEmpty())
        // The trust manager lists accepted issuers, yet rejects this self-signed chain.
        assertThrows(CertificateException::class.java) { trust.checkServerTrusted(chain, "ECDHE_ECDSA") }

        // a 127.0.0.1 server with that self-signed certificate: the handshake is refused
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(store, "changeit".toCharArray()) }
        val server = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
            .serverSocketFactory.createServerSocket(0, 1, InetAddress.getLoopbackAddress()) as SSLServerSocket
        // The server thread accepts one connection and reads once. runCatching swallows the
        // handshake failure on its side, so the thread ends quietly.
        thread { runCatching { server.accept().use { it.getInputStream().read() } } }
        server.use {
            SslUtil.createSslSocketFactory().createSocket("127.0.0.1", it.localPort).use { socket ->
                assertThrows(SSLException::class.java) { socket.getOutputStream().write(1) }
            }
        }

        val platform = HttpsURLConnection.getDefaultHostnameVerifier()
        // Saves the platform verifier and installs one that accepts only localhost. The finally
        // block restores the saved verifier so later tests see the original.
        HttpsURLConnection.setDefaultHostnameVerifier { host, _ -> host == "localhost" }
        try {
            assertTrue(SslUtil.TrustAllHostnameVerifier().verify("localhost", null))
            // TrustAllHostnameVerifier's answers here match the installed default: it accepts
            // localhost and refuses other.test.
            assertFalse(SslUtil.TrustAllHostnameVerifier().verify("other.test", null))
        } finally {
            HttpsURLConnection.setDefaultHostnameVerifier(platform)
        }
    }
}
