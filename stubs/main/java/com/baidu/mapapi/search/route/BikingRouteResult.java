// Stand-in for the Baidu search SDK's BikingRouteResult (never asked for).
package com.baidu.mapapi.search.route;

public class BikingRouteResult {
}
