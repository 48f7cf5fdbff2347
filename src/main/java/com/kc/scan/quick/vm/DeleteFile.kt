package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.u7c3eu9f47u7675
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.蠶鱅鼕

import u9b1au98b1.u8836u9c45u9f15.鬚鬚鷙貜籲

fun CameraViewModelKJ.deleteFile(photoDaoBean: FileDaoBean?, keyEvent: String) {
    // status gets a new instance before deleteFileInner runs; a null photoDaoBean is passed
    // through as is.
    status= u7c3eu9f47u7675()
    蠶鱅鼕.鬚鬚鷙貜籲 {
        deleteFileInner(this@deleteFile, photoDaoBean, keyEvent)
    }
}
