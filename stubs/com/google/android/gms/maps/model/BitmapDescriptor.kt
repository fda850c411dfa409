// Stand-in for the Google Maps SDK (com.google.android.gms.maps.model), which needs Google Play
// services on the device. Only what the app calls is here.
package com.google.android.gms.maps.model

/**
 * A marker image, named by the drawable resource it comes from.
 */
class BitmapDescriptor internal constructor(internal val resourceId: Int)
