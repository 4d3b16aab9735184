/*
 * Wraps the platform's default TLS socket factory so that every socket it creates carries a chosen
 * name in its SNI extension. The name is read once, when the factory is built, from the Host
 * request property of the given connection, so that header must already be set. Each createSocket
 * overload delegates to the default factory and then passes the socket through withServerName.
 */
package com.ae.portal;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** TLS sockets to the IP address that the URL names, with SNI set to the connection's Host header. */
public class AeSSLSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private final String host;

    public AeSSLSocketFactory(HttpsURLConnection connection) {
        // Null when the connection has no Host property; sockets then keep whatever server name
        // the default factory gave them.
        host = connection.getRequestProperty("Host");
    }

    private Socket withServerName(Socket socket) {
        // A missing host or a non-TLS socket passes through unchanged; otherwise the parameters
        // are read, given the single server name and written back, which takes effect only before
        // the handshake starts.
        if (host != null && socket instanceof SSLSocket) {
            SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
            parameters.setServerNames(Collections.singletonList(new SNIHostName(host)));
            ((SSLSocket) socket).setSSLParameters(parameters);
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are left as they are; both lists come straight from the default factory.
        return factory.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return factory.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String address, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; address is what the URL named, while SNI
        // carries the Host header's name instead.
        return withServerName(factory.createSocket(socket, address, port, autoClose));
    }

    @Override
    public Socket createSocket(String address, int port) throws IOException {
        return withServerName(factory.createSocket(address, port));
    }

    @Override
    public Socket createSocket(String address, int port, InetAddress localAddress, int localPort) throws IOException {
        return withServerName(factory.createSocket(address, port, localAddress, localPort));
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        return withServerName(factory.createSocket(address, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return withServerName(factory.createSocket(address, port, localAddress, localPort));
    }
}
