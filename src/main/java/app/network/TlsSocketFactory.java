/*
 * Wraps a TLS socket factory whose only trust manager is a PinnedTrustManager built from the given
 * key string. Every socket it creates gets TLSv1.1 and TLSv1.2 added to its enabled protocols.
 * Each createSocket overload delegates to that factory and then passes the result through
 * applyTlsProtocols, while cipher suite queries go straight to the delegate.
 */
package app.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate;

    public TlsSocketFactory(String pinKey) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext context = SSLContext.getInstance("TLS");
        // Null key managers mean no client certificate is offered, and a null random source leaves
        // the default in place.
        context.init(null, new TrustManager[]{new PinnedTrustManager(pinKey)}, null);
        delegate = context.getSocketFactory();

    }

    /**
     * Appends only the missing versions and keeps the existing order, e.g. [TLSv1] becomes [TLSv1,
     * TLSv1.1, TLSv1.2], and a list that already holds both is returned unchanged.
     */
    private String[] addTlsProtocols(String[] protocols) {
        List<String> list = new ArrayList<String>(Arrays.asList(protocols));
        boolean tlsv11F = false, tlsv12F = false;
        for (String prot : protocols) {
            if (prot.equals("TLSv1.1")) tlsv11F = true;
            if (prot.equals("TLSv1.2")) tlsv12F = true;
        }
        if (!tlsv11F) list.add("TLSv1.1");
        if (!tlsv12F) list.add("TLSv1.2");
        return list.toArray(new String[list.size()]);
    }

    private Socket applyTlsProtocols(Socket socket) {
        // Null and non-SSL sockets are returned as they are; only SSL sockets get the extended
        // protocol list.
        if (socket != null && socket instanceof SSLSocket) {
            SSLSocket sock = (SSLSocket) socket;
            sock.setEnabledProtocols(addTlsProtocols(sock.getEnabledProtocols()));
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return applyTlsProtocols(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return applyTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return applyTlsProtocols(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return applyTlsProtocols(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return applyTlsProtocols(delegate.createSocket(address, port, localAddress, localPort));
    }
}
