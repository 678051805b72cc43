// Stand-in for AMap search SDK's com.amap.api.services.geocoder.GeocodeResult (not served): the app
// only names the type.
package com.amap.api.services.geocoder;

/**
 * Empty here; AMap's class carries the query and its found addresses.
 */
public class GeocodeResult {
}
