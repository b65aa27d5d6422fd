package uk.co.jalrorex.punchin.structures

/**
 * A time sheet as the server returns it. from and until are epoch milliseconds; until 0 means the
 * sheet is still open.
 */
class TimeSheetInfo(
    var id: String = "",
    var user: String = "",
    var from: Long = 0L,
    var until: Long = 0L,
    var project: String = "",
    var site: String = ""
)
