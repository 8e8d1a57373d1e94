/*
 * Stand-in for the Baidu location SDK's LocationClient: a device that reports, on the main looper,
 * the position written in a settings file (system property standin.location, by default
 * stubs/data/location.properties, UTF-8). It reports on start and on requestLocation, and then
 * every scan span (when it is at least 1000 ms) until stop.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			report();
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored here, while the SDK's LocationClient needs it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(scan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/** 0 when a report is on its way, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				report();
			}
		});
		return 0;
	}

	private void report() {
		BDLocation location = readLocation();
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private static BDLocation readLocation() {
		String path = System.getProperty("standin.location", "stubs/data/location.properties");
		Properties p = new Properties();
		try {
			Reader in = new InputStreamReader(new FileInputStream(path), "UTF-8");
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// A missing or unreadable file throws here, on the main looper, while the SDK instead
			// reports failures through the locType of the location it delivers.
			throw new RuntimeException("cannot read " + path, e);
		}
		BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(p.getProperty("latitude", "0")));
		location.setLongitude(Double.parseDouble(p.getProperty("longitude", "0")));
		location.setProvince(p.getProperty("province"));
		location.setCity(p.getProperty("city"));
		location.setDistrict(p.getProperty("district"));
		location.setStreet(p.getProperty("street"));
		location.setStreetNumber(p.getProperty("streetNumber"));
		location.setAddrStr(p.getProperty("address"));
		location.setLocationDescribe(p.getProperty("locationDescribe"));
		location.setSpeed(Float.parseFloat(p.getProperty("speed", "0")));
		location.setAltitude(Double.parseDouble(p.getProperty("altitude", "0")));
		location.setDirection(Float.parseFloat(p.getProperty("direction", "0")));
		location.setRadius(Float.parseFloat(p.getProperty("radius", "0")));
		location.setLocType(Integer.parseInt(p.getProperty("locType", String.valueOf(BDLocation.TypeGpsLocation))));
		return location;
	}
}
