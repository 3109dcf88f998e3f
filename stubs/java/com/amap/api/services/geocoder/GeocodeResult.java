package com.amap.api.services.geocoder;

// Stand-in for AMap's geocode result, written for this project from its callers (a type only).
public class GeocodeResult {
}
