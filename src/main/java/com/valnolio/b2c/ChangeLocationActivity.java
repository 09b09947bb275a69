/*
 * Takes a typed place, looks it up with the Geocoder away from the UI thread, and passes the
 * result to setLocation on the UI thread. The lookup path is chosen by API level. Both paths end
 * in setLocation, which either stores the match and finishes or marks the field with an error.
 */
package com.valnolio.b2c;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.utils.ApplicationUtil;

import java.io.IOException;
import java.util.List;

/**
 * Location entered by hand: the typed place goes through the Geocoder, and its first match
 * becomes the location (latitude, longitude and address text in the app details). The screen then
 * finishes with RESULT_OK so home reloads the menu for that place.
 */
public class ChangeLocationActivity extends AppCompatActivity implements HelperInterface, View.OnClickListener {

    private EditText edtLocation;
    private Button btnSetLocation;
    /**
     * Built once in onCreate and used by both lookup paths.
     */
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_location);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        edtLocation = (EditText) findViewById(R.id.edt_location);
        btnSetLocation = (Button) findViewById(R.id.btn_set_location);
        btnSetLocation.setOnClickListener(this);
        geocoder = new Geocoder(this);
    }

    @Override
    public void onClick(View v) {
        ApplicationUtil.hideView(this);
        if (v.getId() == R.id.btn_set_location) {
            String place = edtLocation.getText().toString();
            // A blank or spaces-only entry, e.g. "   ", trims to length 0 and stops here. A valid
            // entry is passed on untrimmed.
            if (place.trim().length() == 0) {
                edtLocation.setError("Please enter a location");
                edtLocation.requestFocus();
                return;
            }
            // From API level 33 the lookup answers through a listener (on another thread); below
            // that it blocks, so it runs in a background task.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Asks for at most one result, which is all that setLocation reads.
                geocoder.getFromLocationName(place, 1, new Geocoder.GeocodeListener() {
                    @Override
                    public void onGeocode(final List<Address> addresses) {
                        // setLocation changes views and may finish the activity, so each callback
                        // is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLocation(addresses);
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMessage) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A lookup error is handled like no match: passing null takes
                                // setLocation's not-found branch.
                                setLocation(null);
                            }
                        });
                    }
                });
            } else {
                // The text is captured now, so edits made while the lookup runs do not change it.
                new GetLocationTask(place).execute();
            }
        }
    }

    /**
     * The first match becomes the location; no match leaves the app details as they were.
     */
    private void setLocation(List<Address> addresses) {
        // A null list from a failed lookup and an empty list from no match both reach the else
        // branch.
        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            // Coordinates are stored as String.valueOf text, e.g. 12.9716 gives "12.9716". All
            // three fields are written to the shared app details before the screen finishes.
            getHelper().getAppDetails().setLatitude(String.valueOf(address.getLatitude()));
            getHelper().getAppDetails().setLongitude(String.valueOf(address.getLongitude()));
            getHelper().getAppDetails().setCurrentAddress(address.getAddressLine(0));
            // Set before finish so the caller receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        } else {
            edtLocation.setError("Location not found");
            edtLocation.requestFocus();
        }
    }

    /**
     * An inner class, so it reaches the activity's geocoder and setLocation directly.
     */
    class GetLocationTask extends AsyncTask<Void, Void, List<Address>> {

        private String place;

        GetLocationTask(String place) {
            this.place = place;
        }

        @Override
        protected List<Address> doInBackground(Void... params) {
            // Runs off the UI thread because this form of the lookup blocks. An IOException is
            // printed and becomes null, which setLocation reports as not found.
            try {
                return geocoder.getFromLocationName(place, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Address> addresses) {
            // onPostExecute runs on the UI thread, so setLocation may touch views here.
            setLocation(addresses);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No result is set on this path, so the caller gets the default RESULT_CANCELED.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public ApplicationHelper getHelper() {
        return ApplicationHelper.getInstance();
    }
}
