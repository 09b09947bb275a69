/*
 * A data holder for one offer zone: its geofence id, restaurant id, name, coupon code, raw
 * boundary text and selection flag, plus a polygon. It has only getter and setter pairs and no
 * logic. geoFencing and polygonOptions can both describe the boundary, one as text and one as
 * parsed vertices, but setting one never updates the other.
 */
package com.valnolio.b2c.helper;

import com.google.android.gms.maps.model.PolygonOptions;

public class OfferZone {

    private String geoFencingId;

    private String restaurantId;

    private String name;

    private String couponCode;

    private String geoFencing;

    /**
     * The selection flag is a String rather than a boolean, so callers have to compare its text.
     */
    private String isSelected;

    /**
     * Stays null until set explicitly; it is not derived from geoFencing.
     */
    private PolygonOptions polygonOptions;

    public String getGeoFencingId() {
        return geoFencingId;
    }

    public void setGeoFencingId(String geoFencingId) {
        this.geoFencingId = geoFencingId;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGeoFencing() {
        return geoFencing;
    }

    public void setGeoFencing(String geoFencing) {
        this.geoFencing = geoFencing;
    }

    public String getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public PolygonOptions getPolygonOptions() {
        return polygonOptions;
    }

    public void setPolygonOptions(PolygonOptions polygonOptions) {
        this.polygonOptions = polygonOptions;
    }
}
