package com.google.android.maps;

public abstract class MapActivity extends android.app.Activity {
	protected abstract boolean isRouteDisplayed();
}
