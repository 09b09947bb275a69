/*
 * Sends a Common request as a JSON POST to the service path on the host stored in the shared app
 * details, then returns the parsed reply. Before sending, downloadUrl copies the user, restaurant,
 * language, country, device and source values from the ApplicationHelper singleton into the
 * request. readIt turns the response body into one string, and loadFromNetwork returns a Common
 * only when the status equals STATUS_OK and the response field is non-blank; every other outcome
 * returns null. Debug logging runs only when the app details are not marked live.
 */
package com.pridarix.common.utils;

import android.util.Log;

import com.pridarix.common.constants.AppConstants;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.NameValuePair;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HttpInvoker implements HelperInterface {
	
	private String TAG = HttpInvoker.class.getSimpleName();

	/**
	 * Network and read failures propagate as IOException, while a bad or unsuccessful reply
	 * returns null, so callers must handle both.
	 */
	public Common loadFromNetwork(Common common) throws IOException {
		InputStream stream = null;
		String result = null;
		try {
			stream = downloadUrl(common);
			// Put the input stream into a string
			result = readIt(stream);
		} finally 
		{
			if (stream != null) 
			{
				// Makes sure that the InputStream is closed after the app is
				// finished using it.
				stream.close();
			}
		}
		// Blank bodies and JSON arrays are both rejected here, because isValidJSON accepts only
		// objects.
		if(result != null && result.trim().length() > 0 && ApplicationUtil.isValidJSON(result))
		{
			if(!getHelper().getAppDetails().isLive())
			Log.i(TAG, "Result : " + result);

			Gson gson = new Gson();
			Common responseData = gson.fromJson(result, Common.class);
			if(responseData.getStatus() != null && responseData.getStatus().trim().length() > 0 && responseData.getStatus().equals(AppConstants.STATUS_OK)
					&& responseData.getResponse() != null && responseData.getResponse().trim().length() > 0)
			{
				return responseData;
			}
			Log.e(TAG, "Result : Connection error empty or invalid status");			
		}
		else
		{
			Log.e(TAG, "Result : Connection error empty response or invalid json");
		}
		return null;
	}

	/**
	 * Fields on common are set only when the helper holds a non-null value, so values already on
	 * the request are kept otherwise. The passed object is therefore modified in place.
	 */
	private InputStream downloadUrl(Common common) throws IOException {
		if (getHelper().getUser() != null && getHelper().getUser().getUserId() != null)
			common.setUserId(getHelper().getUser().getUserId());
		if (getHelper().getRestaurant() != null && getHelper().getRestaurant().getRestaurantId() != null)
			common.setRestaurantId(getHelper().getRestaurant().getRestaurantId());
		if (getHelper().getAppDetails() != null) {
			if (getHelper().getAppDetails().getLanguage() != null)
				common.setLanguage(getHelper().getAppDetails().getLanguage());
			if (getHelper().getAppDetails().getCountry() != null)
				common.setCountry(getHelper().getAppDetails().getCountry());
			if (getHelper().getAppDetails().getDeviceId() != null)
				common.setDeviceId(getHelper().getAppDetails().getDeviceId());
			if (getHelper().getAppDetails().getSource() != null)
				common.setSource(getHelper().getAppDetails().getSource());
		}

		// The timestamp is sent as Date.toString() text in the device's default time zone.
		common.setTimeStamp(String.valueOf(new Date(System.currentTimeMillis())));
		Gson gson = new Gson();
		String query = gson.toJson(common);

		String path_http = "http://";
		// setDefault is process-wide, so each call replaces the authenticator for every connection
		// the app opens.
		Authenticator.setDefault(new Authenticator() {
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication("USERNAME_PLACEHOLDER", "PASSWORD_PLACEHOLDER".toCharArray());
			}
		});
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        long start_time = System.currentTimeMillis();
        if(!getHelper().getAppDetails().isLive()) {
            Log.d(TAG, "Connecting : " + path_http + getHelper().getAppDetails().getIp() + "/valnolio/common.service" + "?" + query);
            Log.d(TAG, "Connection start time : " + formatter.format(new Date(start_time)));
        }
		HttpURLConnection conn = (HttpURLConnection) (new URL(path_http + getHelper().getAppDetails().getIp() + "/valnolio/common.service")).openConnection();
		 conn.setReadTimeout(AppConstants.READ_TIME_OUT /* milliseconds */);
		 conn.setConnectTimeout(AppConstants.CONNECTION_TIME_OUT /* milliseconds */);
		 conn.setRequestMethod("POST");
		 conn.setRequestProperty("Content-Type","application/json");
		 conn.setDoInput(true);
		 conn.setDoOutput(true);
		 OutputStream os = conn.getOutputStream();
		 BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
		 "UTF-8"));
		 writer.write(query);
		 writer.flush();
		 writer.close();
		 os.close();
		
		 conn.connect();
		InputStream input;
		// HttpURLConnection throws here for error statuses such as 404 or 500, so code past this
		// point only sees successful responses.
		try {
			input = conn.getInputStream();
		} catch (IOException e) {
			// An error status: its error stream is closed and the connection let go.
			InputStream error = conn.getErrorStream();
			if (error != null)
				error.close();
			conn.disconnect();
			throw e;
		}
		 int response = conn.getResponseCode();

        long end_time = System.currentTimeMillis();
        if(!getHelper().getAppDetails().isLive()) {
            Log.d(TAG, "Response code : " + response);
            Log.d(TAG, "Connection end time : " + formatter.format(new Date(end_time)));
            Log.d(TAG, "Total time required in query : " + (end_time - start_time) + " milliseconds");
        }
		return input;
	}

	/**
	 * Lines are joined without separators, so any line breaks in the body are dropped. A null
	 * stream returns an empty string.
	 */
	private String readIt(InputStream stream) throws IOException {
		String result = "";
		if (stream != null) {
			StringBuilder total = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream,"UTF-8"));
				while ((line = reader.readLine()) != null) {
					total.append(line);
				}
				result = total.toString();
			} catch (Exception e) {
				Log.e(TAG, "Error in reading response", e);
				throw e;
			} finally {
				stream.close();
			}
		}
		return result;
	}

	/**
	 * Joins pairs as URL-encoded name=value items separated by "&"; for example, ("a b","c") and
	 * ("d","e") give "a+b=c&d=e".
	 */
	@SuppressWarnings("unused")
	private String getQuery(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return result.toString();
	}

	@Override
	public ApplicationHelper getHelper() {
		return ApplicationHelper.getInstance();
	}
}
