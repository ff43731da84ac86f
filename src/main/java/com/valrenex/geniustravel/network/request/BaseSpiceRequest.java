/*
 * Shared base for Spring Android GET requests. Each subclass supplies a base URL and a path
 * through the two abstract apply methods, and getExecuteGetUrl calls them in that order and joins
 * the results with a slash and any encoded parameters. The fetch in subclasses and createCacheKey
 * both use that one URL string, so requests with identical URLs share a cache key. The constructor
 * turns off retries and starts a new parameter list.
 */
package com.valrenex.geniustravel.network.request;

import android.text.TextUtils;

import com.valrenex.library.util.Helper;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseSpiceRequest<RESULT> extends SpringAndroidSpiceRequest<RESULT> {

	protected static final String SEPARATOR = "/";

	private String requestUrl;
	private String requestPath;

	protected List<NameValuePair> params;

	public BaseSpiceRequest(Class<RESULT> clazz) {
		super(clazz);

		setRetryPolicy(new NoRetryPolicy());

		resetParameters();
	}

	/**
	 * Rebuilds the URL on every call, so the key follows the field values the subclass holds at
	 * that moment.
	 */
	public final String createCacheKey() {
		return Helper.stringToKey(getExecuteGetUrl());
	}

	public abstract void applyRequestUrl();

	public abstract void applyRequestPath();

	public final String getExecuteGetUrl() {
		applyRequestUrl();

		applyRequestPath();

		return getRequestUrl() + SEPARATOR + getRequestPath() + getQueryString();
	}

	public final String getQueryString() {
		String s = "";
		// A null or empty list yields an empty string, so no lone ? is appended; pairs are
		// URL-encoded as UTF-8.
		if (params != null && params.size() > 0) {
			String querystring = URLEncodedUtils.format(params, "utf-8");
			s = "?" + querystring;
		}

		return s;
	}

	public final void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	public final String getRequestUrl() {
		return requestUrl;
	}

	public final void setRequestPath(String requestPath) {
		this.requestPath = requestPath;
	}

	public final String getRequestPath() {
		return requestPath;
	}

	public final String getSecretKey() {
		return "";
	}

	public final void resetParameters() {
		String system = "";

		// Replaces any earlier list, which discards parameters added before; addParameter and
		// removeParameter rely on params being non-null, and the constructor guarantees that.
		params = new ArrayList<NameValuePair>();

		if (!TextUtils.isEmpty(system) && !TextUtils.isEmpty(getSecretKey()))
			params.add(new BasicNameValuePair(system, getSecretKey()));
			
	}
	
	public final void addParameter(NameValuePair nameValuePair) {
		params.add(nameValuePair);
	}

	public final void addParameter(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}

	public final void removeParameter(NameValuePair nameValuePair) {
		params.remove(nameValuePair);
	}
}
