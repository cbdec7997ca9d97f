/*
 * Static helpers that screens and services call directly: fallback ad unit ids, a plain AdRequest,
 * a connectivity check, and two form POST calls that differ only in their base URL. Both calls go
 * through post. It builds a urlencoded body from name/value pairs, opens the method's URL, writes
 * the body and reads the whole reply as UTF-8. It turns any IOException into the text
 * "NetworkException", so callers test the returned string instead of catching an exception.
 */
package com.alrotra.latest_games.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Ad ids, the ad request, the network check and the calls to the publisher's web services.
 */
public class ClsCommon {

	/** AdMob's published sample ids; ids fetched by AdverticementAPICallingService take priority. */
	public static final String ADV_APP_ID = "ca-app-pub-3940256099942544~3347511713";
	public static final String ADV_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
	public static final String ADV_INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";

	/** Device registration service; the web method name is appended. */
	public static String WEBSERVICE_URL = "http://localhost:8085/DeviceService/";
	/** App list, click and ad id service; the web method name is appended. */
	public static String WEBSERVICE_APPS_URL = "http://localhost:8085/AppService/";

	public static AdRequest GetAdRequest() {
		return new AdRequest.Builder().build();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no network at all, so that case is
		// checked first.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
	}

	/** params: the web method, then name/value pairs. */
	public static String CallWebservice(String... params) {
		return post(WEBSERVICE_URL, params);
	}

	public static String CallWebserviceApps(String... params) {
		return post(WEBSERVICE_APPS_URL, params);
	}

	/** Posts the pairs form-encoded; answers the response text, or "NetworkException". */
	private static String post(String serviceUrl, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			// Pairs start at index 1, after the method name. A trailing name with no value is
			// dropped, so ("m", "a", "1", "b") sends only a=1.
			for (int i = 1; i + 1 < params.length; i += 2) {
				if (body.length() > 0)
					body.append('&');
				// Names and values are encoded, so an & or = inside them cannot split the body.
				body.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			// The method name is added to the base URL, for example getAdvertisementIDs at the end
			// of WEBSERVICE_APPS_URL.
			HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + params[0]).openConnection();
			// Timeouts are 15 seconds each. A timeout throws a subclass of IOException, so it also
			// returns "NetworkException".
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// Sending a body makes HttpURLConnection use POST.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			// getInputStream throws an IOException on HTTP error statuses, so those also return
			// "NetworkException".
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Stops at the -1 that read returns at end of stream.
				for (int n; (n = in.read(buffer)) > 0; )
					response.write(buffer, 0, n);
				// The bytes are collected first and decoded once, so a multi-byte character split
				// across two reads still decodes correctly.
				return response.toString("UTF-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "NetworkException";
		}
	}
}
