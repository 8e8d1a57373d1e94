// Stand-in for the Baidu search SDK's WalkingRouteResult (never asked for).
package com.baidu.mapapi.search.route;

public class WalkingRouteResult {
}
