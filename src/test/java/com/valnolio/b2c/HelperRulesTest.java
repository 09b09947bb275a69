package com.valnolio.b2c;

import com.google.android.gms.maps.model.LatLng;
import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.models.Address;
import com.pridarix.common.models.Restaurant;
import com.pridarix.common.utils.ApplicationUtil;
import com.valnolio.b2c.helper.ActivityHelper;
import com.valnolio.b2c.helper.BusinessBoundary;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the home and address screens rest on: overlapping areas, an area of another restaurant, opening hours. */
public class HelperRulesTest extends AppTest {

    private static final String AREA_12 = "28.55,77.15L28.55,77.27L28.67,77.27L28.67,77.15";
    private static final String ZONE_40 = "28.60,77.20L28.60,77.22L28.62,77.22L28.62,77.20";

    private static BusinessBoundary boundary(String businessId, String area) {
        BusinessBoundary boundary = new BusinessBoundary();
        boundary.setBusinessId(businessId);
        boundary.setBoundary(area);
        boundary.setPolygonOptions(ActivityHelper.getPolygonOptions(area));
        return boundary;
    }

    @Test
    public void firstMatchingAreaWinsAndServesOnlyItsOwnRestaurant() {
        // Restaurant 12's area first, then an overlapping zone of 40: the first match wins.
        ActivityHelper.businessBoundaries = Arrays.asList(boundary("12", AREA_12), boundary("40", ZONE_40));
        assertEquals("12", ActivityHelper.getRestaurantId(new LatLng(LAT, LNG)));

        // An address inside 12's area is not served while restaurant 34 is the current one.
        Restaurant restaurant = new Restaurant();
        restaurant.setRestaurantId("34");
        ApplicationHelper.getInstance().setRestaurant(restaurant);
        Address address = new Address();
        address.setLatitude("28.6139");
        address.setLongitude("77.2090");
        assertFalse(ActivityHelper.isAddressServiceable(address));
    }

    /** A closing time earlier in the day than the opening time falls after midnight. */
    @Test
    public void openingHoursPastMidnight() {
        SimpleDateFormat format = new SimpleDateFormat("hh:mm a");
        long hour = 3600 * 1000L, now = System.currentTimeMillis();
        // opened an hour ago, closes in 22 hours
        assertTrue(ApplicationUtil.checkRestaurantTimeInterval(format.format(new Date(now - hour)), format.format(new Date(now - 2 * hour))));
        // opens in an hour, closed an hour ago
        assertFalse(ApplicationUtil.checkRestaurantTimeInterval(format.format(new Date(now + hour)), format.format(new Date(now - hour))));
    }
}
