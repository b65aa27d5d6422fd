/*
 * Gson type token used to parse stored JSON into ConfigInfo.
 */
package uk.co.jalrorex.punchin.apis

import com.google.gson.reflect.TypeToken
import uk.co.jalrorex.punchin.structures.ConfigInfo

class ConfigInfoTypeToken : TypeToken<ConfigInfo>() {
}
