/*
 * Image downloader for Universal Image Loader that opens network streams with HttpURLConnection,
 * using the loader's connect and read timeouts. For HTTPS URLs it applies a socket factory taken
 * from an SSLContext built at construction, together with a verifier that defers to the platform
 * default hostname verifier. The returned stream is buffered and left to the loader to read and
 * close.
 */
package app.network;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

public class SslTrustingDownloader extends BaseImageDownloader {

    /**
     * Delegates every check, so host names are judged exactly as they are for a plain
     * HttpsURLConnection.
     */
    final HostnameVerifier hostnameVerifier = new HostnameVerifier() {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }

    };

    private SSLSocketFactory socketFactory;

    public SslTrustingDownloader(Context context) {
        super(context);
        // The context is built once per downloader, so every image connection shares the same
        // socket factory.
        socketFactory = createSslContext().getSocketFactory();
    }

    public SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // Null managers and random source make the context use the platform's default key and
            // trust managers.
            sslContext.init(null, null, null);
            return sslContext;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
        // After a failed getInstance this is null; after a failed init it is the uninitialised
        // context.
        return sslContext;

    }

    // Accepts every certificate chain without checking it
    class TrustAllManager implements TrustManager, X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] arg0, String type) {

        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String type) {

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    @Override
    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        URL url = null;
        try {
            url = new URL(imageUri);
        } catch (MalformedURLException e) {
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // connectTimeout and readTimeout are fields inherited from BaseImageDownloader.
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        if (conn instanceof javax.net.ssl.HttpsURLConnection) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(socketFactory);
            ((HttpsURLConnection) conn).setHostnameVerifier(hostnameVerifier);
        }
        // Wraps the connection's stream in a 32 KB buffer.
        InputStream is = new BufferedInputStream(conn.getInputStream(),
                32768);
        return is;
    }
}
