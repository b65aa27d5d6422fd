package uk.co.jalrorex.punchin.structures

/**
 * A work site from GET /sites, with the projects run there.
 */
class SiteInfo(
    var id: String = "",
    var name: String = "",
    var location: Location = Location(),
    var projects: List<ProjectInfo>? = ArrayList()
) {
    // Also the device position stored under "PAPER_LOCATION"
    class Location(var lat: Double = 0.0, var lng: Double = 0.0)
}
