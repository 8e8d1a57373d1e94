// Stand-in for the Baidu search SDK's TransitRouteResult (never asked for).
package com.baidu.mapapi.search.route;

public class TransitRouteResult {
}
