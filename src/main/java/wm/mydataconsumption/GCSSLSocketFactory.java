package wm.mydataconsumption;

import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

/**
 * The socket factory that AppUtility's HTTP clients use for https: the system's default one,
 * which checks certificates and host names.
 */
public class GCSSLSocketFactory {

	public static SSLSocketFactory getInstacne() {
		return SSLSocketFactory.getSocketFactory();
	}
}
