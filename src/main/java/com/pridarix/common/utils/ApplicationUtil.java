/*
 * Static helpers for an Android app. They cover seeding the shared helper singleton with context
 * and device details, JSON shape checks, runtime permission and soft-keyboard handling, location
 * checks, bitmap encoding, BigDecimal rounding, and time-of-day and elapsed-time tests on date
 * strings. Only prepareActivityHelper writes shared state, into the instance from
 * ApplicationHelper.getInstance(). The date methods catch parse failures and return false or 0
 * instead of throwing.
 */
package com.pridarix.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.pridarix.common.R;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.models.AppDetails;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationUtil {
	
	private static String TAG = ApplicationUtil.class.getSimpleName();
	
	/**
	 * Stores the context first, then creates AppDetails only when none exists, so the setters
	 * below never hit null and any earlier contents are kept. The PreferenceUtil getters are
	 * called only for their effects; their return values are discarded, and the user is fetched
	 * only when getLogin() is true.
	 */
	public static void prepareActivityHelper(Context context) {		
		ApplicationHelper helper = ApplicationHelper.getInstance();
		helper.setContext(context);
		if(helper.getAppDetails() == null)
			helper.setAppDetails(new AppDetails());
		
		PreferenceUtil.getIp();
		PreferenceUtil.getLanguage();
		if(PreferenceUtil.getLogin())
			PreferenceUtil.getUser();
		helper.getAppDetails().setSource("android");
		
		final String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		helper.getAppDetails().setDeviceId(android_id);
	}

	public static boolean isValidJSON(String result) {
		boolean valid = false;
		try {
			new JSONObject(result);
			valid = true;
		} catch (JSONException e) {
		}
		return valid;
	}

	public static boolean isValidJSONArray(String result) {
		boolean valid = false;
		try {
            new JSONArray(result);
            valid = true;
        } catch (JSONException e) {}	        
        return valid;
	}

	/**
	 * On API 23 and up, a missing permission starts a system request with request code 1 and
	 * returns false at once. The user's answer arrives later through the activity's permission
	 * callback, where callers must check again.
	 */
	public static boolean isPermissionGranted(Activity activity,String permission_name) {
		if(Build.VERSION.SDK_INT >= 23) {
            if (activity.checkSelfPermission(permission_name) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted : " + permission_name);
                return true;
            } else {
                Log.v(TAG, "Permission is revoked : " + permission_name);
                ActivityCompat.requestPermissions(activity, new String[]{permission_name}, 1);
                return false;
            }
        }else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG, "Permission is granted" + permission_name);
            return true;
        }
	}

	public static void hideView(Activity activity) {
		// Check if no view has focus:
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) 
			activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

    public static boolean isLocation(Context context) {
        boolean result = false;
        LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if(gps_enabled || network_enabled)
            result = true;
        return result;
    }

    /**
     * Compresses to JPEG at quality 50 and encodes in Base64 DEFAULT mode, which wraps the output
     * with line breaks.
     */
    public static String getStringFromBitmap(Bitmap bitmapPicture) {
        final int COMPRESSION_QUALITY = 50;
        ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
        bitmapPicture.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY,
                byteArrayBitmapStream);
        byte[] b = byteArrayBitmapStream.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static BigDecimal parseDouble(Double value){
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        // Rounds toward positive infinity at two decimals: 2.341 becomes 2.35, and -2.349 becomes
        // -2.34.
        bigDecimal = bigDecimal.setScale(2, BigDecimal.ROUND_CEILING);
        return bigDecimal;
    }

    public static BigDecimal parseDoubleRound(Double value){
        BigDecimal bigDecimal = new BigDecimal(value);
        // Rounds to a whole number with halves going away from zero: 2.5 becomes 3 and -2.5
        // becomes -3.
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal;
    }

    public static boolean checkRestaurantTimeInterval(String open_time,String close_time) {
        boolean result = false;
        try{
            // The current time is formatted and parsed again with the same pattern, so all three
            // dates share one base day and compare by time of day only.
            String currentTime = new SimpleDateFormat("hh:mm a").format(new Date());
            SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
            Date currentDate = df.parse(currentTime);
            Log.e("dev_log", "current time : " + df.format(currentDate));

            Date startDate = df.parse(open_time);
            Log.e("dev_log", "start time : " + df.format(startDate));

            Date stopDate = df.parse(close_time);
            Log.e("dev_log","end time : " + df.format(stopDate));

            // A closing time earlier in the day than the opening time falls after midnight.
            if(stopDate.before(startDate) ? (currentDate.after(startDate) || currentDate.before(stopDate))
                    : (currentDate.after(startDate) && currentDate.before(stopDate))){
                // Both bounds are exclusive, so the exact opening or closing minute counts as
                // closed. Example: open "10:00 PM", close "02:00 AM" wraps past midnight; 11:30 PM
                // is after the start, so it is open, while 03:00 AM matches neither test, so it is
                // closed.
                result = true;
                Log.e("TAG","Valid time  : " + df.format(currentDate)+" Restaurant is open");
            }else {
                result = false;
                Log.e("TAG","Invalid time  : " + df.format(currentDate)+" Restaurant is closed");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Uses the default-locale date format and counts whole days of absolute gap, truncated. A
     * 36-hour gap gives 1 and returns false; 50 hours gives 2 and returns true. An unparsable
     * string returns false.
     */
    public static boolean isValidDeleteInterval(String str_date) {
        boolean result = false;
        try {
           Date createDate = DateFormat.getDateInstance().parse(str_date);
           Date currentDate = new Date(System.currentTimeMillis());

            //Comparing dates
            long difference = Math.abs(currentDate.getTime() - createDate.getTime());
            long differenceDates = difference / (24 * 60 * 60 * 1000);
            Log.d("dev_log", "date difference for notifications : " + differenceDates);

            if(differenceDates > 1){
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns whole minutes between the given time and now, truncated and unsigned, so 90 seconds
     * gives 1. A parse failure returns 0, the same result as a time equal to now.
     */
    public static long getDeliveryInterval(String str_date) {
        long differenceMinutes = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
           Date createDate = dateFormat.parse(str_date);
           Date currentDate = new Date(System.currentTimeMillis());

            //Comparing dates
            long difference = Math.abs(currentDate.getTime() - createDate.getTime());
            differenceMinutes = difference / (60 * 1000);
            Log.d("dev_log", "time difference in min for delivery boy : " + differenceMinutes);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return differenceMinutes;
    }


    /**
     * Finds the first exact, case-sensitive match in state_array. When nothing matches it also
     * returns 0, which cannot be told apart from a match on the first entry.
     */
    public static int getStatePosition(String state, Context context) {
        int result_pos = 0;
        String[] stateArray = context.getResources().getStringArray(R.array.state_array);


        for(int i=0; i<stateArray.length;i++){
            if(stateArray[i].equals(state)){
                result_pos = i;
                break;
            }
        }
        return result_pos;
    }
}
