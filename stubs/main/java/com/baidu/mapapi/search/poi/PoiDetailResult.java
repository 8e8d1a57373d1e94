// Stand-in for the Baidu search SDK's PoiDetailResult (never asked for).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
