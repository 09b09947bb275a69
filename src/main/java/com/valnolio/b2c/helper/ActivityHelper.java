/*
 * Tests geographic points against polygon boundaries using PolyUtil.containsLocation from the Maps
 * utility library, always in geodesic mode. getRestaurantId and isAddressServiceable both scan the
 * shared static businessBoundaries list, which must be filled before they are called; otherwise
 * they return their defaults, "default" and false. getPolygonOptions parses a boundary string into
 * polygon vertices, and isCouponInOfferZone applies it to each boundary it is given.
 */
package com.valnolio.b2c.helper;

import android.util.Log;

import com.pridarix.common.helper.ApplicationHelper;
import com.pridarix.common.models.Address;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;

import java.util.List;

public class ActivityHelper {

    /**
     * Shared mutable static list; null or empty makes both lookups return their defaults, and its
     * order decides which business wins when polygons overlap, since the first match returns.
     */
    public static List<BusinessBoundary> businessBoundaries;

    public static String getRestaurantId(LatLng latLng) {

        if ( businessBoundaries != null && businessBoundaries.size() > 0 ) {

            for ( BusinessBoundary businessBoundary : businessBoundaries ) {
                if ( businessBoundary.getPolygonOptions() != null ) {
                    // The third argument true makes edges geodesic (great-circle) rather than
                    // straight lines on the map projection; boundaries with null polygon options
                    // are skipped.
                    boolean containsLocation = PolyUtil.containsLocation(latLng, businessBoundary.getPolygonOptions().getPoints(), true);
                    if ( containsLocation ) {
                        Log.d("jdoe", "Got restaurant id : " + businessBoundary.getBusinessId() + " having restaurant name : " + businessBoundary.getBusinessName() );
                        return businessBoundary.getBusinessId();
                    }
                }
            }
        }

        // Returned when the list is missing or empty, or when no polygon contains the point.
        return "default";
    }

    public static boolean isAddressServiceable(Address address) {

        if ( businessBoundaries != null && businessBoundaries.size() > 0 ) {

            for ( BusinessBoundary businessBoundary : businessBoundaries ) {

                // Only boundaries whose business id matches the currently loaded restaurant are
                // tested, so an address inside some other business's polygon still yields false.
                if ( businessBoundary.getBusinessId().equals(ApplicationHelper.getInstance().getRestaurant().getRestaurantId()) ) {

                    if (businessBoundary.getPolygonOptions() != null) {
                        // Coordinates are stored as strings and parsed here; a non-numeric value
                        // throws NumberFormatException.
                        boolean containsLocation = PolyUtil.containsLocation(new LatLng(Double.parseDouble(address.getLatitude()), Double.parseDouble(address.getLongitude())), businessBoundary.getPolygonOptions().getPoints(), true);
                        if (containsLocation) {
                            Log.d("jdoe", "Got restaurant id : " + businessBoundary.getBusinessId() + " having restaurant name : " + businessBoundary.getBusinessName());
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * The boundary format is vertices separated by "L", each written "lat,lng"; for example
     * "12.9,77.5L12.8,77.6L12.7,77.5" gives the three vertices (12.9,77.5), (12.8,77.6) and
     * (12.7,77.5).
     */
    public static PolygonOptions getPolygonOptions(String boundary) {

        PolygonOptions polygonOptions = new PolygonOptions();

        // split all locations
        String[] locations = boundary.split("L");

        if ( locations != null && locations.length > 0 ) {

            for ( String location : locations ) {

                String[] lat_longs = location.split(",");

                if ( lat_longs != null && lat_longs.length > 0 ) {

                    // Only the first two comma parts are read; an element with no comma becomes a
                    // one-element array, so parsing it or reading index [1] throws.
                    LatLng latLng = new LatLng(Double.parseDouble(lat_longs[0]), Double.parseDouble(lat_longs[1]));
                    polygonOptions.add(latLng);
                }
            }
        }

        return polygonOptions;
    }

    /**
     * Each boundary string is parsed afresh on every call, and the loop stops at the first polygon
     * that contains the point; an empty list returns false.
     */
    public static boolean isCouponInOfferZone(List<String> boundaries, String lat, String lng) {

        boolean isCouponInOfferZone = false;

        for ( String boundary : boundaries ) {

            PolygonOptions polygonOptions = getPolygonOptions(boundary);

            boolean contains = PolyUtil.containsLocation(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), polygonOptions.getPoints(), true);
            if ( contains ) {
                isCouponInOfferZone = true;
                break;
            }
        }

        return isCouponInOfferZone;
    }

}
