/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * A result kind the stand-in never produces (only its type is used).
 */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchResult {
}
