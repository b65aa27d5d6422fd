package uk.co.jalrorex.punchin.models

import android.net.Uri
import java.io.File

/**
 * The captured image as a cache file and its FileProvider uri. Either may be null when writing
 * the file failed.
 */
class CapturedImageDetails(
    var bitmapImageFile: File? = null,
    var bitmapImageToURI: Uri? = null
)
