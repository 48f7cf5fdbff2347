/*
 * Gson type token that keeps the List<String> element type at runtime.
 */
package com.kc.scan.quick.ui.home

import com.google.gson.reflect.TypeToken

public class StringListType3:TypeToken<List<String>>()
