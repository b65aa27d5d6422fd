package uk.co.jalrorex.punchin.global

import android.content.SharedPreferences
import com.google.gson.Gson

// Function forms of prefs, gson and token for the apis/ classes. They sit in their own file: the
// properties in Storage.kt already compile to static getPrefs()/getGson()/getToken() there.

fun getPrefs(): SharedPreferences = prefs

fun getGson(): Gson = gson

fun getToken(): String = token
