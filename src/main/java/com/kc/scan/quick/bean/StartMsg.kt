package com.kc.scan.quick.bean

/**
 * tag picks one of the actions listed below, and data defaults to 0.
 */
class StartMsg(
  // 0 跳转百度识别结果
  // 1 选择照片
  // 2 打开相册
  var tag: Int,
  // 额外传递的参数
  var data: Int = 0
)
