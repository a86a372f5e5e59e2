package com.talletra.sdk.common.middle

/**
 * 框架调用通道的服务类型
 */
enum class LyType {
    /**
     * Notices the framework passes to a channel; each comment gives its meaning.
     */
    NO_TIME,  //未实名认证
    IN_NIGHT, //没有人脸时间（宵禁）
    COMMAND, //提示语
    EXIT_GAME,//强制退出
    IN_ANOTHER_PLACE_LOGIN,//异地登陆
    SESSION_EXPIRED//登录失效
}
