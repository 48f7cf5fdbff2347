/*
 * Gson type token that captures List<FileDaoBean> for deserializing folder JSON.
 */
package com.kc.scan.quick.ui.mine

import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.dao.FileDaoBean

class MineDocumentListType1 :TypeToken<List<FileDaoBean>>(){
}
