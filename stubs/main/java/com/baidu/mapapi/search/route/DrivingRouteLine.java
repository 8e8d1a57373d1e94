// Stand-in for the Baidu search SDK's DrivingRouteLine: a route from a start node to an end node through points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class DrivingRouteLine {

	private final PlanNode starting;
	private final PlanNode terminal;
	private final List<LatLng> wayPoints;

	DrivingRouteLine(PlanNode starting, PlanNode terminal, List<LatLng> wayPoints) {
		this.starting = starting;
		this.terminal = terminal;
		this.wayPoints = wayPoints;
	}

	public PlanNode getStarting() {
		return starting;
	}

	public PlanNode getTerminal() {
		return terminal;
	}

	/** The points of the line, start first and end last. */
	public List<LatLng> getWayPoints() {
		return wayPoints;
	}
}
