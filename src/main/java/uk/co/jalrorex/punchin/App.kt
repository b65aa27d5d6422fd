/*
 * Sets up storage when the app starts, then restores two maps from JSON saved in prefs into global
 * state and empties the recognized-time map. Each map starts empty and keeps that empty value when
 * its key is missing, parsing throws, or Gson returns null. A failed parse only prints a stack
 * trace, so startup goes on with the empty map.
 */
package uk.co.jalrorex.punchin

import android.app.Application
import com.google.gson.reflect.TypeToken
import uk.co.jalrorex.punchin.global.gIdentificationMap
import uk.co.jalrorex.punchin.global.gRecognizedTimeMap
import uk.co.jalrorex.punchin.global.gRegisteredMap
import uk.co.jalrorex.punchin.global.gson
import uk.co.jalrorex.punchin.global.initStorage
import uk.co.jalrorex.punchin.global.prefs
import uk.co.jalrorex.punchin.structures.IdentificationInfo

private const val PAPER_REGISTERED_MAP = "PAPER_REGISTERED_MAP"
private const val PAPER_IDENTIFICATION_MAP = "PAPER_IDENTIFICATION_MAP"

class App : Application() {

    override fun onCreate() {
        super.onCreate()

        initStorage(this)

        var registeredMap: HashMap<String, List<FloatArray>> = HashMap()
        try {
            prefs.getString(PAPER_REGISTERED_MAP, null)?.let {
                // The token names MutableList though the variable declares List. A stored JSON
                // null makes fromJson return null, which keeps the empty map.
                registeredMap = gson.fromJson<HashMap<String, List<FloatArray>>>(it, object : TypeToken<HashMap<String, MutableList<FloatArray>>>() {}.type) ?: registeredMap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        gRegisteredMap = registeredMap

        var identificationMap: HashMap<String, IdentificationInfo> = HashMap()
        try {
            prefs.getString(PAPER_IDENTIFICATION_MAP, null)?.let {
                identificationMap = gson.fromJson<HashMap<String, IdentificationInfo>>(it, object : TypeToken<HashMap<String, IdentificationInfo>>() {}.type) ?: identificationMap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        gIdentificationMap = identificationMap

        // Recognition times are not restored like the two maps, so they start empty on every
        // process start.
        gRecognizedTimeMap.clear()
    }
}
