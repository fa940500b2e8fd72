package com.mall.MapUtil;

/** The location data a LocationControl hands to its LocationInfoCallback. */
public class LocationMode {
}
