/*
 * Builds a TLS 1.2 socket factory backed by the platform's default trust manager and can install
 * it on HTTPS connections. configureTLSIfNecessary checks shouldConfigureTLS and the connection
 * type before calling createTLS12SocketFactory, which wraps an SSLContext's factory in
 * TLS12SocketFactory.
 */
package com.garmin.android.framework.util.servercommunication

import android.annotation.SuppressLint

import java.net.URLConnection
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

class TLSv12Helper {

    companion object {
        private const val TAG = "TLSv12Helper"

        @JvmStatic
        val trustManager: X509TrustManager by lazy {
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
        }

        @JvmStatic
        @SuppressLint("ObsoleteSdkInt")
        fun shouldConfigureTLS(): Boolean {
            return false
        }

        @JvmStatic
        fun configureTLSIfNecessary(connection: URLConnection) {
            // Because shouldConfigureTLS returns false, the method returns here and the connection
            // keeps its own factory.
            if (!shouldConfigureTLS()) {
                connection.toString()
                return
            }

            if (connection !is HttpsURLConnection) {
                connection.toString()
                return
            }

            try {
                connection.toString()
                connection.sslSocketFactory = createTLS12SocketFactory()
            } catch (e: Exception) {
                // A failure leaves the connection's socket factory as it was.
                connection.toString()
            }
        }

        @JvmStatic
        @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
        fun createTLS12SocketFactory(): TLS12SocketFactory {
            val context = SSLContext.getInstance("TLSv1.2")
            // No key managers are supplied, and the null random source lets the context choose its
            // own.
            context.init(null, arrayOf(trustManager), null)
            return TLS12SocketFactory(context.socketFactory)
        }
    }
}
