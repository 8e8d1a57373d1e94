// Stand-in for the Baidu search SDK's PoiIndoorResult (never asked for).
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
