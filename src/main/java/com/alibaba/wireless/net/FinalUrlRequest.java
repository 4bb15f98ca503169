/*
 * Works out where a URL finally leads by sending HTTP requests with OkHttp's own redirect
 * following turned off and reading the redirect headers by hand. requestFinalUrl returns at once
 * for a URL that is already the final page, then calls getRedirect once per hop with one
 * HTTP/1.1-only client. It stops early when a hop lands on a login page whose query names the
 * destination. getLocationRedirect stands apart: a single GET that returns only the first hop's
 * Location, or null. Each call builds a fresh client, so no state is kept between calls.
 */
package com.alibaba.wireless.net;

import android.net.Uri;
import android.text.TextUtils;

import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Collections;

@Deprecated
public class FinalUrlRequest {

	/**
	 * Returns the URL unchanged when it already matches the customer-info page pattern, over http
	 * or https with any suffix; any other input, null included, gives null, so the caller goes on
	 * to resolve it.
	 */
	private String checkValid(String resultUrl) {
		if (resultUrl != null) {
			if (resultUrl.matches("https?://8\\.1688\\.com/leads/customerInfo\\.htm.*")) {
				return resultUrl;
			}
		}

		return null;
	}

	/**
	 * Makes one HEAD request without following redirects and picks the next URL: a _localUrl_
	 * response header wins, then the resolved Location of a 3xx reply, and otherwise the same URL,
	 * which the caller reads as the end of the chain. A failed or null call also returns the
	 * input, so network errors stop the loop instead of throwing.
	 */
	private String getRedirect(OkHttpClient client, String resultUrl) {
		Response response;
		try {
			response = client.newCall(new Request.Builder().url(resultUrl).head().build()).execute();

			if (response == null) {
				return resultUrl;
			}
		} catch (IOException e) {
			return resultUrl;
		}

		String localUrl = response.header("_localUrl_");
		if (localUrl != null) {
			return localUrl;
		}

		if (response.isRedirect()) {
			String location = response.header("Location");
			if (location != null) {
				// A relative Location is resolved against this hop's URL, as OkHttp does; one that
				// cannot be resolved gives no next URL.
				HttpUrl next = response.request().httpUrl().resolve(location);
				return next != null ? next.toString() : null;
			}
			String locationLower = response.header("location");
			if (locationLower != null) {
				return locationLower;
			}
		}

		return resultUrl;
	}
	
	public String getLocationRedirect(String url) {
		OkHttpClient client = new OkHttpClient();
		// Both switches are off so the first response comes back rather than its target; if OkHttp
		// followed the redirects, isRedirect would not be true here.
		client.setFollowRedirects(false);
		client.setFollowSslRedirects(false);
		Response response;
		try {
			response = client.newCall(new Request.Builder().url(url).build()).execute();
			if (response == null) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		// Location is returned raw, so a relative value is not resolved here as it is in
		// getRedirect.
		if (response.isRedirect()) {
			String location = response.header("Location");
			if (location != null) {
				return location;
			}

			String locationLower = response.header("location");
			if (locationLower != null) {
				return locationLower;
			}
		}
		return null;
	}

	/**
	 * Follows redirects one HEAD hop at a time until a login page yields its target, the URL stops
	 * changing, or no next URL comes back; after 20 hops, the number OkHttp follows itself, the URL
	 * reached is returned.
	 */
	public String requestFinalUrl(String resultUrl) {
		String finalUrl = checkValid(resultUrl);
		if (finalUrl != null) {
			return finalUrl;
		}

		OkHttpClient remoteService = new OkHttpClient();
		remoteService.setFollowRedirects(false);
		remoteService.setFollowSslRedirects(false);
		remoteService.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));

		for (int hop = 0; hop < 20; hop++) {
			System.out.println("resultUrl : " + resultUrl);
			String urlPrev = getRedirect(remoteService, resultUrl);

			// A mobile login page that carries done= ends the walk with that parameter's decoded
			// value; without done= the loop goes on with the login URL itself.
			if (urlPrev != null && (urlPrev.startsWith("https://m.1688.com/page/login.html") || urlPrev.startsWith("http://m.1688.com/page/login.html"))) {
				if (urlPrev.contains("done=")) {
					return Uri.parse(urlPrev).getQueryParameter("done");
				}
			}

			// For this login host, redirectURL is the answer, unless it is the pass page with
			// done=, which is unwrapped one level further; for example, a redirectURL of the pass
			// page with done=X yields X.
			if (urlPrev != null && urlPrev.startsWith("https://login.m.taobao.com/login.htm")) {
				Uri uri = Uri.parse(urlPrev);
				String redirectUrl = uri.getQueryParameter("redirectURL");
				if (redirectUrl != null) {
					if (redirectUrl.startsWith("http://m.1688.com/pass.html") && redirectUrl.contains("done=")) {
						return Uri.parse(redirectUrl).getQueryParameter("done");
					} else {
						return redirectUrl;
					}
				}
			}

			// An empty or null next URL, or one equal to the current one, means getRedirect found
			// nothing new, so the current URL is final.
			if (TextUtils.isEmpty(urlPrev) || TextUtils.equals(resultUrl, urlPrev)) {
				System.out.println("return : " + resultUrl);
				return resultUrl;
			}

			System.out.println("change : " + urlPrev);
			resultUrl = urlPrev;
		}
		return resultUrl;
	}
}
