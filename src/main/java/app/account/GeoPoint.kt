package app.account

/**
 * The place lookup parameters: the texts of the place being looked up, and the position of the
 * territory in use.
 */
class GeoPoint {
    var primaryText = ""
    var secondaryText = ""
    var latitude = 0.0
    var longitude = 0.0
}
