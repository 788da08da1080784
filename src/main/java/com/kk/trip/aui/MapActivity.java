/*
 * Shows one Location, passed under extra "101", as a marker on an AMap 2D map, with its name as
 * the title and its city as the snippet, centred at zoom level 8. Without a location the activity
 * finishes at once. The activity passes its own lifecycle calls on to the MapView.
 */
package com.kk.trip.aui;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.kk.trip.R;
import com.kk.trip.base.BaseActivity;
import com.kk.trip.modle.bean.Location;
import com.kk.trip.service.ServiceCallback;
import com.kk.trip.service.SimpleCallback;

public class MapActivity extends BaseActivity implements View.OnClickListener {
	private MapView mMapView;

	@Override
	protected ServiceCallback getServiceCallback() {
		// A plain callback, because this screen makes no requests of its own.
		return new SimpleCallback(this, getRequestId());
	}

	@Override
	protected void onServiceBinded() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);

		Location mVideoInfo = (Location) getIntent().getSerializableExtra("101");
		if (mVideoInfo == null) {
			finish();
		} else {
			setTitle(mVideoInfo.getLocation());

			mMapView = (MapView) findViewById(R.id.map);
			// The MapView needs onCreate with the saved state before getMap is used.
			mMapView.onCreate(savedInstanceState);

			mMapView.getMap().clear();
			mMapView.getMap().getUiSettings().setZoomControlsEnabled(true);
			mMapView.getMap().getUiSettings().setCompassEnabled(false);
			mMapView.getMap().getUiSettings().setAllGesturesEnabled(true);

			LatLng latLng = new LatLng(mVideoInfo.getLatitude(), mVideoInfo.getLongitude());
			mMapView.getMap().addMarker((new MarkerOptions()).position(latLng).title(mVideoInfo.getLocation()).snippet(mVideoInfo.getCity()));
			// The CameraPosition arguments are target, zoom 8, tilt 0 and bearing 0.
			mMapView.getMap().moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 8.0f, 0, 0)));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map keep its state across recreation.
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// the map view is never created when no location was passed in
		if (mMapView != null) {
			mMapView.onDestroy();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}
}
