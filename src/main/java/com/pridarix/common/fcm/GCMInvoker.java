package com.pridarix.common.fcm;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pridarix.common.constants.AppConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a Message through the push service's HTTP send endpoint. The message travels as JSON text
 * under the "message" data entry, which MyFirebaseMessagingService reads back.
 */
public class GCMInvoker {

	private String TAG = GCMInvoker.class.getSimpleName();

	/** The push service's HTTP send endpoint. */
	public static String SEND_URL = "https://fcm.googleapis.com/fcm/send";

	/**
	 * Sends to "/topics/<topic>" when toTopic is true, else to the given token. Returns the
	 * service's reply text, or null on failure. Runs the request on the calling thread.
	 */
	public String send(boolean toTopic, Message message, String token, String topic, String serverKey) {
		String result = null;
		try {
			JsonObject data = new JsonObject();
			data.addProperty("message", new Gson().toJson(message));
			JsonObject body = new JsonObject();
			body.addProperty("to", toTopic ? "/topics/" + topic : token);
			body.add("data", data);

			HttpURLConnection conn = (HttpURLConnection) (new URL(SEND_URL)).openConnection();
			conn.setReadTimeout(AppConstants.READ_TIME_OUT /* milliseconds */);
			conn.setConnectTimeout(AppConstants.CONNECTION_TIME_OUT /* milliseconds */);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Authorization", "key=" + serverKey);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(body.toString());
			writer.flush();
			writer.close();
			os.close();

			int response = conn.getResponseCode();
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder total = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				total.append(line);
			}
			reader.close();
			result = total.toString();
			Log.d(TAG, "Response code : " + response + " Result : " + result);
		} catch (Exception e) {
			Log.e(TAG, "Error in sending message", e);
		}
		return result;
	}
}
