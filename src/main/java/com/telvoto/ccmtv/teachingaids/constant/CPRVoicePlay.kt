/*
 * Lists sixteen voice prompts for a CPR session, each bound to one fixed phrase: session start and
 * outcome, compression position, recoil and depth corrections, step reminders and blow-strength
 * corrections.
 */
package com.telvoto.ccmtv.teachingaids.constant

/**
 * 语音提示：text 为 speech() 播报的文字，也随每条蓝牙数据保存（none 为空，表示无提示）
 */
enum class CPRVoicePlay(val text: String) {
    none(""),
    start("开始"),
    aidSuccessful("抢救成功"),
    aidFailed("抢救失败"),
    pressUpper("按压位置偏上"),
    pressLower("按压位置偏下"),
    pressLeft("按压位置偏左"),
    pressRight("按压位置偏右"),
    pressNeedToZero("请完全回弹"),
    pressTooMuch("按压过大"),
    pressTooSmall("按压过小"),
    artificialRespiration("请进行人工呼吸"),
    chestCompress("请进行胸外按压"),
    openAirway("请打开气道"),
    blowTooMuch("吹气过大"),
    blowTooSmall("吹气过小")
}
