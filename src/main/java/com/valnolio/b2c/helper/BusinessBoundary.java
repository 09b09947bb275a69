package com.valnolio.b2c.helper;

import com.google.android.gms.maps.model.PolygonOptions;

/**
 * One business (restaurant) with its delivery boundary: the raw boundary text as the server sends
 * it ("lat,lngLlat,lng...") and the polygon built from it.
 */
public class BusinessBoundary {

    private String businessId;

    private String businessName;

    private String boundary;

    /**
     * Not derived from boundary in this class. It stays null until setPolygonOptions is called.
     */
    private PolygonOptions polygonOptions;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBoundary() {
        return boundary;
    }

    public void setBoundary(String boundary) {
        this.boundary = boundary;
    }

    public PolygonOptions getPolygonOptions() {
        return polygonOptions;
    }

    public void setPolygonOptions(PolygonOptions polygonOptions) {
        this.polygonOptions = polygonOptions;
    }
}
