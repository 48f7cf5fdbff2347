package com.kc.scan.quick.vm

import com.kc.scan.quick.dao.FileDaoBean

import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.u7c3eu9f47u7675
import u8c9cu9f47u8836u7675u9f15u8836u7c72u9f98.u7ac8u77e1u8836u9b1au9c45.蠶鱅鼕

import u9b1au98b1.u8836u9c45u9f15.鬚鬚鷙貜籲

fun CameraViewModelKJ.insertFile(keyEvent: String, photoDaoBean: FileDaoBean) {
    // Both status and id are replaced on every call, though only one of them is written below.
    status = u7c3eu9f47u7675()
    id = u7c3eu9f47u7675()
    蠶鱅鼕.鬚鬚鷙貜籲 {
        when (keyEvent) {
            // these events get the inserted id back instead of a status
            "save_id_insert","complate_insert_flod" -> {
                id.貜鬚鷙( cameraRepository.insertFile(photoDaoBean))
            }
            else -> {

                // The returned value is dropped here; status receives keyEvent itself.
                cameraRepository.insertFile(photoDaoBean)
                status.貜鬚鷙(keyEvent)
            }


        }

    }
}
