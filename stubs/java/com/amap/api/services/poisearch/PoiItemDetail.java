package com.amap.api.services.poisearch;

// Stand-in for AMap's place detail, written for this project from its callers (a type only).
public class PoiItemDetail {
}
