/*
 * Sends form-encoded POST requests through Apache HttpClient and reports device connectivity.
 * postIfOnline checks isOnline, then post builds a fresh client with its own connection manager
 * and timeouts. execute runs the request and returns the body text only for HTTP 200. Every
 * failure path returns null, so callers cannot tell being offline, an error status or an I/O
 * failure apart.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("deprecation")
public class NetUtil {

	public static String post(String url, List<NameValuePair> nameValuePairs) {
		HttpPost httpPost;
		String json = null;
		if(url == null || "" == url) return null;
		
		// Each call builds a new parameter set, scheme registry and client, so connections are not
		// pooled across calls.
		HttpParams connectionParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(connectionParams, 10000); //连接超时
		HttpConnectionParams.setSoTimeout(connectionParams, 10000); //响应超时
		HttpConnectionParams.setTcpNoDelay(connectionParams, true);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		// HTTPS requests use the shared SecureSocketFactory instance with default port 9443, the
		// port in AppState.serverUrl; a URL with an explicit port uses that port instead.
		schemeRegistry.register(new Scheme("https", SecureSocketFactory.getInstance(), 9443));
		
		ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(connectionParams,schemeRegistry);
		DefaultHttpClient httpClient = new DefaultHttpClient(manager,connectionParams);
		httpPost = new HttpPost(url);
		try {
			// Pairs are URL-encoded as UTF-8; if the encoding exception is thrown, json stays
			// null.
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
			// This request-level connection timeout of 5000 ms takes precedence over the 10000 ms
			// set on the client parameters.
			httpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
			json = execute(httpPost, httpClient);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String postIfOnline(String url, List<NameValuePair> nameValuePairs, Context context) {
		Log.e("TAG", "nameValuePairs-->" + nameValuePairs);
		String json = null;
		if (NetUtil.isOnline(context)) {
			Log.i("TAG", "url-->" + url);
			Log.i("TAG", "nameValuePairs-->" + nameValuePairs);
			json = post(url, nameValuePairs);
		}
		return json;
	}
	
	
	public static String execute(HttpUriRequest request, DefaultHttpClient httpClient){
		try {
			HttpResponse response = httpClient.execute(request);
			// Any status other than 200 falls through to the final null without reading the
			// entity.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// EntityUtils.toString decodes with the charset the response declares, and falls
				// back to ISO-8859-1 when none is given.
				String results = EntityUtils.toString(response.getEntity());
				android.util.Log.i("NetUtil", "results=" + results);
				return results;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return null;
	}

	/**
	 * Returns true as soon as any network reported by the ConnectivityManager is in the CONNECTED
	 * state; a missing service or a null array gives false.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo[] info = connManager.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}
}
