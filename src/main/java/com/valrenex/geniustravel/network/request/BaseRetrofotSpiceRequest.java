/*
 * Base for requests that run through a Retrofit service interface: it passes the result type and
 * the interface type to RetrofitSpiceRequest, and subclasses reach the interface through
 * getService() in loadDataFromNetwork.
 */
package com.valrenex.geniustravel.network.request;

import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseRetrofotSpiceRequest<T, Q> extends
    RetrofitSpiceRequest<T, Q> {

  protected static final String SEPARATOR = "/";
  private String requestUrl;
  private String requestPath;
  protected List<NameValuePair> params;

  public BaseRetrofotSpiceRequest(Class<T> clazz, Class<Q> retrofitedInterfaceClass) {
    super(clazz, retrofitedInterfaceClass);
  }

}
