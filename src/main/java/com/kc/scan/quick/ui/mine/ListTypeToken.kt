/*
 * Gson type token for a nullable list of nullable strings, used in generic deserialization.
 */
package com.kc.scan.quick.ui.mine

import com.google.gson.reflect.TypeToken

class ListTypeToken : TypeToken<List<String?>?>() {
}
