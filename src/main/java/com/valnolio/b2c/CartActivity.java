/*
 * Shows the shared order as a cart, refreshes its totals, and lets the user add a comment, apply
 * or clear a coupon, pick a coupon from a nearby offer zone, or go on to checkout. onCreate loads
 * the order's items into the adapter, calls updateCartTotal and starts GetOfferZones, which stores
 * polygon zones in offerZones in the background. The location listener keeps latitude and
 * longitude as strings, which the offers button and ApplyCouponTask read later. A typed or chosen
 * code runs through applyCoupon, ApplyCouponTask, an optional geofence check, validateCoupon and
 * addCoupon, and then the totals are redrawn. At checkout the stored coupon is checked again by
 * updateCoupon before ChooseAddressActivity starts.
 */
package com.valnolio.b2c;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnolio.b2c.adapters.CartAdapter;
import com.valnolio.b2c.adapters.ChooseOfferZoneAdapter;
import com.valnolio.b2c.helper.ActivityHelper;
import com.valnolio.b2c.helper.OfferZone;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.helper.HelperInterface;
import com.pridarix.common.helper.OrderHelper;
import com.pridarix.common.models.Common;
import com.pridarix.common.models.Coupon;
import com.pridarix.common.utils.ApplicationUtil;
import com.pridarix.common.utils.HttpInvoker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CartActivity extends AppCompatActivity implements HelperInterface, View.OnClickListener {

    private TextView txtItems, txtSubtotal, txtTotal, txtTax, txtDiscount, txtEmpty;
    private EditText edtCouponCode;
    private Button btnCheckout, btnApply, btnOffers;
    private RecyclerView recyclerView;
    private CartAdapter cartAdapter;
    /**
     * Tag for every Log.d call in this class.
     */
    private static final String TAG = "jdoe";
    private LinearLayout layoutCart, layoutCoupon;
    /**
     * Stays null until GetOfferZones gets a non-empty list; it is then replaced whole by a list
     * holding only zones that have a polygon.
     */
    private List<OfferZone> offerZones;
    private LocationManager locationManager;
    /**
     * Last network fix kept as text; null until the first fix arrives, so every reader checks for
     * null or blank before parsing.
     */
    private String latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        edtCouponCode = (EditText) findViewById(R.id.edt_promo_code);
        layoutCoupon = (LinearLayout) findViewById(R.id.layout_coupon);
        layoutCart = (LinearLayout) findViewById(R.id.layout_cart);
        txtItems = (TextView) findViewById(R.id.txt_items);
        txtSubtotal = (TextView) findViewById(R.id.txt_subtotal);
        txtTotal = (TextView) findViewById(R.id.txt_total);
        txtTax = (TextView) findViewById(R.id.txt_tax);
        txtDiscount = (TextView) findViewById(R.id.txt_discount);
        btnCheckout = (Button) findViewById(R.id.btn_proceed_to_checkout);
        btnCheckout.setOnClickListener(this);
        btnApply = (Button) findViewById(R.id.btn_apply);
        btnApply.setOnClickListener(this);
        btnOffers = (Button) findViewById(R.id.btn_offers);
        btnOffers.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        txtEmpty = (TextView) findViewById(R.id.txt_empty);
        cartAdapter = new CartAdapter(this, new ArrayList<>());
        cartAdapter.setTxtEmpty(txtEmpty);
        recyclerView.setAdapter(cartAdapter);

        // The order may not exist yet; credit points are reset to zero each time the cart opens,
        // and the adapter keeps its empty list when there are no items.
        if (getHelper().getOrder() != null) {
            getHelper().getOrder().setCreditPoints(0L);
            if (getHelper().getOrder().getCartItems().size() > 0) {
                cartAdapter.swap(getHelper().getOrder().getCartItems());
            }
        }
        // Must run after the views above are found, because it writes into them; it also handles a
        // missing order by hiding the cart sections.
        updateCartTotal();
        // Zones are fetched once per creation and only stored; nothing is shown until the offers
        // button reads them.
        new GetOfferZones().execute();
    }

    /**
     * Asks for both location permissions with request code 101 when neither is granted; the answer
     * comes back through onRequestPermissionsResult, which calls this again. Otherwise it
     * registers locationListener on the network provider with no minimum time and a minimum
     * distance of 500 metres.
     */
    public void requestLocation() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        } else {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 500, locationListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops updates before the screen goes, so the listener no longer writes into this
        // instance's fields.
        locationManager.removeUpdates(locationListener);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Matches the request code used in requestLocation; only the first result, fine
            // location, is checked, and a grant re-enters requestLocation, which now registers the
            // listener.
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
                break;
        }
    }

    /**
     * Only stores coordinates and never touches the UI; a coupon or offer check uses whatever fix
     * was stored last.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "LocationChanged => Lat : " + location.getLatitude() + " Long : " + location.getLongitude());
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {
            Log.d(TAG, "ProviderStatusChanged : " + s + " Status : " + i);
        }

        @Override
        public void onProviderEnabled(String s) {
            Log.d(TAG, "ProviderEnabled : " + s);
            // Registers again once the provider is switched back on.
            requestLocation();
        }

        @Override
        public void onProviderDisabled(String s) {
            Log.d(TAG, "ProviderDisabled : " + s);
        }
    };

    /**
     * With a non-empty cart, OrderHelper.setCartTotal recomputes the order's amounts first, so the
     * getters read below return current figures.
     */
    public void updateCartTotal() {
        if (getHelper().getOrder() != null && getHelper().getOrder().getCartItems().size() > 0) {
            OrderHelper.setCartTotal();
            layoutCart.setVisibility(View.VISIBLE);
            layoutCoupon.setVisibility(View.VISIBLE);
            txtItems.setText("ITEMS : " + OrderHelper.getCartCount());
            txtTotal.setText("Total : ₹ " + ApplicationUtil.parseDoubleRound(getHelper().getOrder().getFinalAmount()));
            txtSubtotal.setText("Cart : ₹ " + ApplicationUtil.parseDouble(getHelper().getOrder().getAmount()));
            txtDiscount.setText("Discount : ₹ " + ApplicationUtil.parseDouble(getHelper().getOrder().getDiscount()));
            txtTax.setText("Vat " + getHelper().getRestaurant().getTax() + "% : ₹ " + ApplicationUtil.parseDouble(getHelper().getOrder().getTax()));
            // The same test picks Clear or Apply in onClick, so the label and the action stay in
            // step: a stored coupon with a positive discount locks the field and turns the button
            // into Clear.
            if (getHelper().getOrder().getDiscount() > 0 && getHelper().getOrder().getCoupon() != null) {
                edtCouponCode.setText(getHelper().getOrder().getCouponCode());
                edtCouponCode.setEnabled(false);
                btnApply.setText("Clear");
            } else {
                edtCouponCode.setText("");
                edtCouponCode.setEnabled(true);
                btnApply.setText("Apply");
            }
        } else {
            // An empty or missing order hides the totals and coupon sections, and the checkout
            // button becomes Continue Shopping, which onClick treats as finish.
            layoutCart.setVisibility(View.GONE);
            layoutCoupon.setVisibility(View.GONE);
            btnCheckout.setText("Continue Shopping");
        }
        // Makes onPrepareOptionsMenu run again, so the comment item follows the cart's emptiness.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The comment item is shown only for a non-empty cart; addOrderComment depends on this,
        // since it reads the order without a null check.
        MenuItem item = menu.findItem(R.id.action_edit);
        if (getHelper().getOrder() != null && getHelper().getOrder().getCartItems().size() > 0) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up finishes the screen; the edit item opens the comment dialog.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.action_edit) {
            addOrderComment();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a dialog prefilled with any saved comment; Add stores the text as typed only when it
     * is not blank, and otherwise keeps the dialog open with an error.
     */
    private void addOrderComment() {
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.AppDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setTitle(R.string.add_comment);
        dialog.setContentView(R.layout.fragment_dialog_add_comment);
        final EditText edtComment = (EditText) dialog.findViewById(R.id.edt_comment);
        if (getHelper().getOrder().getComment() != null) {
            edtComment.setText(getHelper().getOrder().getComment());
        }
        Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = edtComment.getText().toString();
                if (comment != null && comment.trim().length() > 0) {
                    getHelper().getOrder().setComment(comment);
                    dialog.dismiss();
                } else {
                    edtComment.setError("Please add comment");
                    edtComment.requestFocus();
                }
            }
        });
        dialog.show();
    }

    @Override
    public ApplicationHelper getHelper() {
        // Returns the process-wide singleton, so the order, user, restaurant and login state are
        // shared with the login and address screens.
        return ApplicationHelper.getInstance();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_proceed_to_checkout:
                // An empty cart just closes the screen; this matches the Continue Shopping label.
                if (getHelper().getOrder() == null || getHelper().getOrder().getCartItems().size() == 0) {
                    finish();
                } else {
                    // The final amount must be strictly above 100, so exactly 100.0 gets the
                    // toast. A logged-out user goes to login with option "checkout". A stored
                    // coupon whose status is "valid coupon" is checked again against the current
                    // amount, because the cart may have changed since it was applied.
                    if (getHelper().getOrder().getFinalAmount() > 100) {
                        if (getHelper().getAppDetails().isLogin()) {
                            Coupon coupon = getHelper().getOrder().getCoupon();
                            if (coupon != null && coupon.getStatus().equals("valid coupon")) {
                                updateCoupon(coupon);
                            } else {
                                startActivity(new Intent(this, ChooseAddressActivity.class));
                                finish();
                            }
                        } else {
                            startActivity(new Intent(this, LoginActivity.class).putExtra("option", "checkout"));
                            finish();
                        }
                    } else {
                        Toast.makeText(this, "Minimum cart value required Rs 100", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_apply:
                // Clearing resets all three coupon fields together, because updateCartTotal and
                // this branch both test discount and coupon.
                if (getHelper().getOrder().getDiscount() > 0 && getHelper().getOrder().getCoupon() != null) {
                    getHelper().getOrder().setCoupon(null);
                    getHelper().getOrder().setDiscount(0);
                    getHelper().getOrder().setCouponCode(null);
                    updateCartTotal();
                } else {
                    applyCoupon();
                }
                break;
            case R.id.btn_offers:
                // The fix arrives later through the listener, so this check sees only a location
                // stored by an earlier fix; without one, the user gets the toast.
                requestLocation();
                if (longitude == null || longitude.trim().length() == 0 || latitude == null || latitude.trim().length() == 0) {
                    Toast.makeText(this, "Kindly check your location", Toast.LENGTH_SHORT).show();
                } else {
                    if (offerZones != null && offerZones.size() > 0) {
                        showOfferZones();
                    } else {
                        Toast.makeText(this, "No more offers", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Applies the same minimum rules as validateCoupon but goes straight to checkout on success.
     * cartValue is treated as a minimum. For bogo, with amount 260, coupon amount 50 and cartValue
     * 200, 210 > 200 passes, while amount 240 gives 190 and fails. For flat or percentage the
     * amount alone must be strictly above cartValue, so 200 against 200 fails. A missing or
     * non-positive cartValue means no minimum.
     */
    private void updateCoupon(Coupon coupon) {
        if (coupon.getCartValue() != null && Double.parseDouble(coupon.getCartValue()) > 0) {
            if (coupon.getCouponType().equals("bogo")) {
                if (getHelper().getOrder().getAmount() - Double.parseDouble(coupon.getCouponAmount()) > Double.parseDouble(coupon.getCartValue())) {
                    checkoutWithCoupon(coupon);
                } else {
                    Toast.makeText(this, "Minimum cart value required : " + coupon.getCartValue() + " after applying discount", Toast.LENGTH_SHORT).show();
                }
            } else if (coupon.getCouponType().equals("flat") || coupon.getCouponType().equals("percentage")) {
                if (Double.parseDouble(coupon.getCartValue()) > 0 && getHelper().getOrder().getAmount() > Double.parseDouble(coupon.getCartValue())) {
                    checkoutWithCoupon(coupon);
                } else {
                    Toast.makeText(this, "Minimum cart value required : " + coupon.getCartValue() + " for this coupon", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "Invalid coupon", Toast.LENGTH_SHORT).show();
            }
        } else {
            checkoutWithCoupon(coupon);
        }
    }

    private void checkoutWithCoupon(Coupon coupon) {
        // The discount is couponAmount used as a plain number for every coupon type; no percentage
        // is worked out here.
        getHelper().getOrder().setDiscount(Double.parseDouble(coupon.getCouponAmount()));
        getHelper().getOrder().setCouponCode(coupon.getCouponCode());
        startActivity(new Intent(this, ChooseAddressActivity.class));
        finish();
    }

    /**
     * A blank field only gets an error. A logged-out user is sent to login with option "coupon"
     * without finishing, so the cart stays underneath. Otherwise a request coupon is built from
     * the restaurant, user, device, current amount and items, and sent in the background.
     */
    private void applyCoupon() {
        String coupon_code = edtCouponCode.getText().toString();
        if (!TextUtils.isEmpty(coupon_code)) {
            if (getHelper().getAppDetails().isLogin()) {
                Coupon coupon = new Coupon();
                coupon.setRestaurantId(getHelper().getRestaurant().getRestaurantId());
                coupon.setUserId(getHelper().getUser().getUserId());
                coupon.setDeviceId(getHelper().getAppDetails().getDeviceId());
                coupon.setCartValue(String.valueOf(getHelper().getOrder().getAmount()));
                coupon.setCouponCode(coupon_code);
                coupon.setCartItems(getHelper().getOrder().getCartItems());
                new ApplyCouponTask(coupon).execute();
            } else {
                startActivity(new Intent(this, LoginActivity.class).putExtra("option", "coupon"));
                //login with coupon
            }
        } else {
            edtCouponCode.setError("Please enter valid coupon");
            edtCouponCode.requestFocus();
        }
    }

    private void validateCoupon(Coupon coupon) {
        // A missing or non-positive coupon amount means the server gave no discount for these
        // items.
        if (coupon.getCouponAmount() != null && Double.parseDouble(coupon.getCouponAmount()) > 0) {
            // The same minimum-value branches as updateCoupon, except that a pass stores the
            // coupon instead of checking out.
            if (coupon.getCartValue() != null && Double.parseDouble(coupon.getCartValue()) > 0) {
                if (coupon.getCouponType().equals("bogo")) {
                    if (getHelper().getOrder().getAmount() - Double.parseDouble(coupon.getCouponAmount()) > Double.parseDouble(coupon.getCartValue())) {
                        addCoupon(coupon);
                    } else {
                        Toast.makeText(this, "Minimum cart value required : " + coupon.getCartValue() + " after applying discount", Toast.LENGTH_SHORT).show();
                    }
                } else if (coupon.getCouponType().equals("flat") || coupon.getCouponType().equals("percentage")) {
                    if (Double.parseDouble(coupon.getCartValue()) > 0 && getHelper().getOrder().getAmount() > Double.parseDouble(coupon.getCartValue())) {
                        addCoupon(coupon);
                    } else {
                        Toast.makeText(this, "Minimum cart value required : " + coupon.getCartValue() + " for this coupon", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "Invalid coupon", Toast.LENGTH_SHORT).show();
                }
            } else {
                addCoupon(coupon);
            }
            // Runs whether or not the minimum check passed, so the screen always shows the order's
            // current coupon state.
            updateCartTotal();
        } else {
            Toast.makeText(this, "Offer not valid on selected menus", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets coupon, discount and code together; the Clear and Apply logic tests these fields as a
     * set.
     */
    private void addCoupon(Coupon coupon) {
        getHelper().getOrder().setCoupon(coupon);
        getHelper().getOrder().setDiscount(Double.parseDouble(coupon.getCouponAmount()));
        getHelper().getOrder().setCouponCode(coupon.getCouponCode());
    }

    /**
     * Sends the coupon to the ApplyCoupon API and replaces its own coupon field with the server's
     * reply, which onPostExecute then judges.
     */
    class ApplyCouponTask extends AsyncTask<Void, Void, Boolean> {

        private Coupon coupon;
        private ProgressDialog progressDialog;

        public ApplyCouponTask(Coupon coupon) {
            this.coupon = coupon;
        }

        @Override
        protected void onPreExecute() {
            // An indeterminate, non-cancelable dialog blocks further taps until onPostExecute
            // cancels it.
            progressDialog = ProgressDialog.show(CartActivity.this, "", "Applying coupon...", true, false);
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            Gson gson = new Gson();
            String object = gson.toJson(coupon);
            Common common_input = new Common();
            common_input.setApiName("ApplyCoupon");
            common_input.setObject(object);
            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                // A null reply or an IOException returns false; success means only that a reply
                // was parsed, not that the coupon is valid.
                Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    coupon = gson.fromJson(common.getResponse(), Coupon.class);
                    return true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean status) {
            // Nothing is shown once the screen is destroyed: its window is gone.
            if (isDestroyed())
                return;
            // Removes the progress dialog before any outcome is shown.
            progressDialog.cancel();
            // Only the status text "valid coupon" counts. A coupon with geofences needs a stored
            // location that ActivityHelper.isCouponInOfferZone accepts; a coupon without them
            // skips the area check.
            if (status && coupon != null && "valid coupon".equals(coupon.getStatus())) {
                if (coupon.getGeoFencing() != null && coupon.getGeoFencing().size() > 0) {
                    if (longitude == null || longitude.trim().length() == 0 || latitude == null || latitude.trim().length() == 0) {
                        Toast.makeText(CartActivity.this, "Kindly check your location", Toast.LENGTH_SHORT).show();
                    } else {
                        if (ActivityHelper.isCouponInOfferZone(coupon.getGeoFencing(), latitude, longitude)) {
                            validateCoupon(coupon);
                        } else {
                            Toast.makeText(CartActivity.this, "Coupon is not applicable in your area", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    validateCoupon(coupon);
                }
            } else {
                Toast.makeText(CartActivity.this, "Invalid coupon", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The caller has already checked that the coordinates are non-blank and that offerZones is not
     * empty. Each zone is tested with PolyUtil.containsLocation in geodesic mode against the
     * stored coordinates, and only zones that contain the point are listed.
     */
    private void showOfferZones() {
        List<OfferZone> activeOfferZones = new ArrayList<>();
        for (OfferZone offerZone : offerZones) {
            boolean inside = PolyUtil.containsLocation(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)), offerZone.getPolygonOptions().getPoints(), true);
            if (inside) {
                Log.d(TAG, "Got offer zone : " + offerZone.getName() + " having code : " + offerZone.getCouponCode());
                activeOfferZones.add(offerZone);
            }
        }
        // The list is never null here; the size alone decides whether the dialog opens.
        if (activeOfferZones != null && activeOfferZones.size() > 0) {
            final AppCompatDialog dialog = new AppCompatDialog(this, R.style.AppDialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setTitle(R.string.select_offer);
            dialog.setContentView(R.layout.fragment_dialog_offer_zones);
            RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            final ChooseOfferZoneAdapter chooseOfferZoneAdapter = new ChooseOfferZoneAdapter(this, new ArrayList<OfferZone>());
            recyclerView.setAdapter(chooseOfferZoneAdapter);
            chooseOfferZoneAdapter.swap(activeOfferZones);
            Button btnSkip = (Button) dialog.findViewById(R.id.btn_skip);
            btnSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            Button btnApply = (Button) dialog.findViewById(R.id.btn_apply);
            btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OfferZone offerZone = chooseOfferZoneAdapter.getSelectedOfferZone();
                    if (offerZone != null) {
                        // Clears any current coupon and redraws first, because updateCartTotal
                        // empties the code field; the zone's code has to be set after that, and
                        // applyCoupon then reads it from the field.
                        getHelper().getOrder().setCoupon(null);
                        getHelper().getOrder().setDiscount(0);
                        getHelper().getOrder().setCouponCode(null);
                        updateCartTotal();
                        edtCouponCode.setError(null);
                        edtCouponCode.setText(offerZone.getCouponCode());
                        dialog.dismiss();
                        applyCoupon();
                    } else {
                        // Apply with nothing selected keeps the dialog open.
                        Toast.makeText(CartActivity.this, "Please select offer zone", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        } else {
            Toast.makeText(this, "No more offers in your area", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the restaurant's offer zones from the GetOfferZone API, keeps only those with
     * non-blank geofencing text, and builds a polygon for each with
     * ActivityHelper.getPolygonOptions. Any exception is caught, so a failed or malformed reply
     * leaves offerZones as it was. An empty reply also leaves it unchanged. If no zone has a
     * fence, offerZones becomes an empty list and the offers button reports no offers.
     */
    public class GetOfferZones extends AsyncTask<Void, Void, Boolean> {

        private List<OfferZone> offerZoneList;

        @Override
        protected Boolean doInBackground(Void... voids) {
            Common common_input = new Common();
            common_input.setApiName("GetOfferZone");
            OfferZone offerZone = new OfferZone();
            offerZone.setRestaurantId(getHelper().getRestaurant().getRestaurantId());
            common_input.setObject(new Gson().toJson(offerZone));
            HttpInvoker httpInvoker = new HttpInvoker();
            try {
                final Common common = httpInvoker.loadFromNetwork(common_input);
                if (common != null) {
                    Type type = new TypeToken<List<OfferZone>>() {
                    }.getType();
                    Gson gson = new Gson();
                    offerZoneList = gson.fromJson(common.getResponse(), type);
                    if (offerZoneList != null && offerZoneList.size() > 0) {
                        // Filled apart and then handed over whole, so the offers button never
                        // reads a list still being filled.
                        List<OfferZone> zones = new ArrayList<>();
                        for (OfferZone z : offerZoneList) {
                            if (z.getGeoFencing() != null && z.getGeoFencing().trim().length() > 0) {
                                // A new object holds only the copied id, restaurant, code and name
                                // plus the built polygon, which is what showOfferZones reads.
                                OfferZone zoneWithPolygon = new OfferZone();
                                if (z.getGeoFencingId() != null) {
                                    zoneWithPolygon.setGeoFencingId(z.getGeoFencingId());
                                }
                                if (z.getRestaurantId() != null) {
                                    zoneWithPolygon.setRestaurantId(z.getRestaurantId());
                                }
                                if (z.getCouponCode() != null) {
                                    zoneWithPolygon.setCouponCode(z.getCouponCode());
                                }
                                if (z.getName() != null) {
                                    zoneWithPolygon.setName(z.getName());
                                }
                                zoneWithPolygon.setPolygonOptions(ActivityHelper.getPolygonOptions(z.getGeoFencing()));
                                zones.add(zoneWithPolygon);
                            }
                        }
                        offerZones = zones;
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * The result is not shown; zones are read only when the offers button is pressed.
         */
        @Override
        protected void onPostExecute(Boolean status) {
        }
    }
}
