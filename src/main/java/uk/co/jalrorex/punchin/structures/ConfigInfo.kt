package uk.co.jalrorex.punchin.structures

/**
 * Server connection settings, stored as JSON under "PAPER_CONFIG". Every parameter has a default,
 * so Gson gets a no-arg constructor and keeps these values for missing keys.
 */
class ConfigInfo(
    var baseUrl: String = "",
    var identifier: String = "",
    var password: String = ""
)
