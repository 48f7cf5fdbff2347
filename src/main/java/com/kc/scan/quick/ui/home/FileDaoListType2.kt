/*
 * Gson type token that keeps the List<FileDaoBean> element type at runtime.
 */
package com.kc.scan.quick.ui.home

import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.dao.FileDaoBean

public class FileDaoListType2:TypeToken<List<FileDaoBean>>() {



}
