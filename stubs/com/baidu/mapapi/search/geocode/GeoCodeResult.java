/* Stand-in for the Baidu map search SDK (not served): a geocoding result. */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
