/*
 * Gson type token that captures List<String> for deserializing JSON string arrays.
 */
package com.kc.scan.quick.ui.mine

import com.google.gson.reflect.TypeToken

class MineDocumentListType3 :TypeToken<List<String>>(){
}
