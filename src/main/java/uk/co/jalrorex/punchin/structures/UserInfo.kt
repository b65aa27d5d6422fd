package uk.co.jalrorex.punchin.structures

/**
 * One employee from GET /users. timeSheetId is the user's open time sheet: "" when none is open,
 * "LOCAL_..." when it was opened on the device only.
 */
class UserInfo(
    var id: String = "",
    var username: String = "",
    var picture: List<PictureInfo> = ArrayList(),
    var timeSheetId: String = ""
) {
    // url is relative to the configured base address
    class PictureInfo(var id: String = "", var url: String = "")
}
