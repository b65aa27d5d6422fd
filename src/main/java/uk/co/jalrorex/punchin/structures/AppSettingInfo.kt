package uk.co.jalrorex.punchin.structures

/**
 * Settings screen values, stored under "PAPER_SETTING". Zero and empty values mean "not set".
 */
class AppSettingInfo(
    var timeOut: String = "",
    var recognitionThreshold: Float = 0f,
    var accuracyThreshold: Int = 0,
    var siteId: String = "",
    var projectId: String = ""
)
