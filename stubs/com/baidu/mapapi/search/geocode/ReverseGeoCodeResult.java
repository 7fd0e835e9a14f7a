/* Stand-in for the Baidu map search SDK (not served): a reverse-geocoding result. */
package com.baidu.mapapi.search.geocode;

public class ReverseGeoCodeResult {
    String address;
    String sematicDescription;

    public String getAddress() {
        return address;
    }

    public String getSematicDescription() {
        return sematicDescription;
    }
}
