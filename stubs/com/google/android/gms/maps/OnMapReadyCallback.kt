// Stand-in for the Google Maps SDK (com.google.android.gms.maps), which needs Google Play services on
// the device. Only what the app calls is here.
package com.google.android.gms.maps

/**
 * Receives the map once MapView.getMapAsync or SupportMapFragment.getMapAsync has one to give.
 */
fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
