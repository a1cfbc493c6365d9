/*
 * Supplies the HTTPS socket factory that NetUtil registers in its scheme registry. A lazily
 * created singleton wraps a TLS SSLContext built with the platform's default key and trust
 * managers. Layered sockets come from that context and are then checked against the hostname
 * verifier inherited from the Apache superclass, and a socket that fails the check is closed. On
 * platforms older than Honeycomb, the host name is first written into the socket's InetAddress.
 */
package app.network;

import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class SecureSocketFactory extends SSLSocketFactory {

	private javax.net.ssl.SSLSocketFactory sslSocketFactory;
	private static SecureSocketFactory instance;

	private SecureSocketFactory()
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super((KeyStore) null);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// Null key managers, trust managers and random source make the SSLContext use the platform
		// defaults.
		sslContext.init(null, (TrustManager[]) null, null);
		sslSocketFactory = sslContext.getSocketFactory();
	}

	/**
	 * If construction throws, the exception is printed and null is returned, and instance stays
	 * unset so the next call tries again.
	 */
	public static SocketFactory getInstance() {
		if (instance == null) {
			try {
				instance = new SecureSocketFactory();
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (UnrecoverableKeyException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (KeyStoreException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	// Writes the host name into the socket's InetAddress via reflection
	private void applyHostName(Socket socket, String host) {
		try {
			Field field = InetAddress.class.getDeclaredField("hostName");
			field.setAccessible(true);
			// Any failure, for example the field not existing on this runtime, is swallowed so
			// socket creation still goes ahead.
			field.set(socket.getInetAddress(), host);
		} catch (Exception e) {
		}
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the wrapped TLS factory instead of the superclass's
		// own.
		return sslSocketFactory.createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			applyHostName(socket, host);
		}
		// Layers TLS over an already connected plain socket, as happens for proxy tunnels; with
		// autoClose set, closing the TLS socket also closes the underlying one.
		Socket sslSocket = sslSocketFactory.createSocket(socket, host, port, autoClose);
		if (sslSocket instanceof SSLSocket) {
			try {
				// On a verification failure the socket is closed before the IOException is
				// rethrown, so the connection is not left open.
				getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
			} catch (IOException e) {
				sslSocket.close();
				throw e;
			}
		}
		return sslSocket;
	}

	// Accepts every certificate chain without checking it
	public class TrustAllX509Manager implements X509TrustManager {
		@Override
		public void checkServerTrusted(
				java.security.cert.X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkClientTrusted(
				java.security.cert.X509Certificate[] chain, String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}
	}
}
