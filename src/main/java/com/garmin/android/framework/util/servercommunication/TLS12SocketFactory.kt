/*
 * Wraps another SSLSocketFactory so that every socket it hands out is limited to TLS 1.2. Each
 * createSocket overload forwards its arguments unchanged to the delegate and passes the result
 * through patchForTls12. The cipher-suite lists come straight from the delegate.
 */
package com.garmin.android.framework.util.servercommunication

import java.net.InetAddress
import java.net.Socket

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class TLS12SocketFactory(private val delegate: SSLSocketFactory) : SSLSocketFactory() {

    companion object {
        const val TLS_1_2 = "TLSv1.2"
    }

    /**
     * Replaces the enabled protocol list with TLSv1.2 alone, and a socket that is not an SSLSocket
     * is returned untouched.
     */
    private fun patchForTls12(socket: Socket): Socket {
        if (socket is SSLSocket) {
            socket.enabledProtocols = arrayOf(TLS_1_2)
        }
        return socket
    }

    /**
     * Layers over an existing connected socket, passing autoClose on as given.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        return patchForTls12(delegate.createSocket(s, host, port, autoClose))
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(host: String, port: Int): Socket {
        return patchForTls12(delegate.createSocket(host, port))
    }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket {
        return patchForTls12(delegate.createSocket(host, port, localHost, localPort))
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        return patchForTls12(delegate.createSocket(host, port))
    }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket {
        return patchForTls12(delegate.createSocket(address, port, localAddress, localPort))
    }
}
