package com.pridarix.common.constants;

/**
 * Intent-extra keys and result codes for the location/address lookup. The extra keys share the
 * PACKAGE_NAME prefix.
 */
public interface LocationConstants {

    /**
     * Result codes: 0 means success and 1 means failure.
     */
    int SUCCESS_RESULT = 0;
    int FAILURE_RESULT = 1;

    /**
     * The key under which the receiver of the results is passed.
     */
    String RECEIVER = "com.google.android.gms.location.sample.locationaddress.RECEIVER";

    /**
     * Prefix of the keys below.
     */
    String PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress";
    /**
     * The key in the Intent extras under which the receiver gets the location data.
     */
    String LOCATION_DATA_EXTRA = PACKAGE_NAME + ".LOCATION_DATA_EXTRA";

    /**
     * The key in the Intent extras under which the address is returned.
     */
    String RESULT_DATA_KEY = PACKAGE_NAME + ".RESULT_DATA_KEY";
}
