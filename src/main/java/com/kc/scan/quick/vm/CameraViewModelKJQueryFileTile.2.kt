package com.kc.scan.quick.vm

import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.u7c3eu9f47u7675
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.u9f47u7c72u9c45u8836u7c72u7ac8u9b1au98b1u7675
import u9b1au98b1.u8836u9c45u9f15.u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2

/**
 * fileTileList gets a new instance before queryFileTileInner is handed to the launcher, which also
 * receives this view model.
 */
internal fun CameraViewModelKJ.queryFileTileBody(title: String) {
    fileTileList = u7c3eu9f47u7675()
    u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98_2.鬚鬚鷙貜籲(u9f47u7c72u9c45u8836u7c72u7ac8u9b1au98b1u7675.蠶鱅鼕(this)) {
        queryFileTileInner(title)
    }
}
