package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.u7c3eu9f47u7675
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.u9f47u7c72u9c45u8836u7c72u7ac8u9b1au98b1u7675

import u9b1au98b1.u8836u9c45u9f15.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2

internal fun CameraViewModelKJ.updateFileBody(photoDaoBean: FileDaoBean, keyEvent: String) {
    // status is replaced before the launch. updateFileInner reads status only when it runs, so a
    // later updateFileBody call may have replaced it again.
    status = u7c3eu9f47u7675()
    u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2.鬚鬚鷙貜籲(u9f47u7c72u9c45u8836u7c72u7ac8u9b1au98b1u7675.蠶鱅鼕(this)) {
        updateFileInner(photoDaoBean, keyEvent)
    }
}
