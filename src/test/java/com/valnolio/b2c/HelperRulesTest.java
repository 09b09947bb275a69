package com.valnolio.b2c;

import com.google.android.gms.maps.model.LatLng;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.models.Address;
import com.pridarix.common.models.Restaurant;
import com.pridarix.common.models.User;
import com.pridarix.common.utils.PreferenceUtil;
import com.valnolio.b2c.helper.ActivityHelper;
import com.valnolio.b2c.helper.BusinessBoundary;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The location rules the home, address and coupon jobs rest on, and the stored login. */
public class HelperRulesTest extends AppTest {

    private static final String AREA_12 = "28.55,77.15L28.55,77.27L28.67,77.27L28.67,77.15";
    private static final String ZONE_1 = "28.60,77.20L28.60,77.22L28.62,77.22L28.62,77.20";
    private static final String ZONE_2 = "28.62,77.23L28.62,77.25L28.64,77.25L28.64,77.23";

    private static BusinessBoundary boundary(String businessId, String area) {
        BusinessBoundary boundary = new BusinessBoundary();
        boundary.setBusinessId(businessId);
        boundary.setBoundary(area);
        boundary.setPolygonOptions(ActivityHelper.getPolygonOptions(area));
        return boundary;
    }

    private static Address address(double lat, double lng) {
        Address address = new Address();
        address.setLatitude(String.valueOf(lat));
        address.setLongitude(String.valueOf(lng));
        return address;
    }

    @Test
    public void locationRulesPickRestaurantServiceabilityAndOfferZones() {
        assertEquals("default", ActivityHelper.getRestaurantId(new LatLng(LAT, LNG)));

        // Restaurant 12's area first, then an overlapping zone of 40: the first match wins.
        ActivityHelper.businessBoundaries = Arrays.asList(boundary("12", AREA_12), boundary("40", ZONE_1));
        assertEquals("12", ActivityHelper.getRestaurantId(new LatLng(LAT, LNG)));
        assertEquals("default", ActivityHelper.getRestaurantId(new LatLng(19.07, 72.87)));

        Restaurant restaurant = new Restaurant();
        restaurant.setRestaurantId("12");
        ApplicationHelper.getInstance().setRestaurant(restaurant);
        assertTrue(ActivityHelper.isAddressServiceable(address(28.6139, 77.2090)));
        assertFalse(ActivityHelper.isAddressServiceable(address(28.70, 77.10)));
        restaurant.setRestaurantId("34");
        assertFalse(ActivityHelper.isAddressServiceable(address(28.6139, 77.2090)));

        assertTrue(ActivityHelper.isCouponInOfferZone(Arrays.asList(ZONE_1, ZONE_2), "28.63", "77.24"));
        assertFalse(ActivityHelper.isCouponInOfferZone(Arrays.asList(ZONE_1, ZONE_2), "28.65", "77.26"));
        assertFalse(ActivityHelper.isCouponInOfferZone(Collections.<String>emptyList(), "28.61", "77.21"));
    }

    @Test
    public void logoutDropsTheUserAndRecentUsersStayUnique() {
        User user = new User();
        user.setUserId("1");
        PreferenceUtil.setUser(user);
        PreferenceUtil.setLogin(true);
        assertTrue(PreferenceUtil.getLogin());
        assertEquals("1", PreferenceUtil.getUser().getUserId());

        PreferenceUtil.setLogin(false);
        assertFalse(ApplicationHelper.getInstance().getAppDetails().isLogin());
        assertNull(ApplicationHelper.getInstance().getUser());
        assertNull(PreferenceUtil.getUser());

        assertNull(PreferenceUtil.getRecentUsers());
        PreferenceUtil.setRecentUsers("9876543210");
        PreferenceUtil.setRecentUsers("9123456780");
        PreferenceUtil.setRecentUsers("9876543210");
        assertEquals(Arrays.asList("9876543210", "9123456780"), PreferenceUtil.getRecentUsers());
    }
}
