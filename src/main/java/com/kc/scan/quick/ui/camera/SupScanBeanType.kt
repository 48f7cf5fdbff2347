/*
 * Gives Gson a reusable type token for SupScanBean.
 */
package com.kc.scan.quick.ui.camera

import com.google.gson.reflect.TypeToken
import com.kc.scan.quick.bean.SupScanBean

/**
 * Subclassing lets TypeToken read SupScanBean from its generic superclass at runtime.
 */
class SupScanBeanType : TypeToken<SupScanBean>()
