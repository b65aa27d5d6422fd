package uk.co.jalrorex.punchin.structures

/**
 * One clock-in/out kept on the device, keyed by timeSheetId in gIdentificationMap. timeSheetId is
 * "" before the first call, "LOCAL_..." while only the device knows it, else the server's id.
 * isUploaded is true once the server holds the closed sheet.
 */
class IdentificationInfo(
    var timeSheetId: String = "",
    var from: Long = 0L,
    var until: Long = 0L,
    var userId: String = "",
    var userName: String = "",
    var pictureId: String = "",
    var project: String = "",
    var site: String = "",
    var isUploaded: Boolean = false
) {
    /**
     * Every stored entry has a time sheet, so all of them are listed: uploaded ones to delete,
     * local or closed ones to upload, open server clock-ins for information.
     */
    fun needSync(): Boolean {
        return timeSheetId.isNotEmpty()
    }

    // Newest clock-in first
    class MyComparator : Comparator<IdentificationInfo> {
        override fun compare(o1: IdentificationInfo, o2: IdentificationInfo): Int {
            return o2.from.compareTo(o1.from)
        }
    }
}
