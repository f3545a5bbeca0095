/*
 * Fixed set of ad result codes, each pairing a string code with a Chinese message; every
 * non-success value uses a code from 4001 to 4009, while OK uses 200.
 */
package com.yg.wz.multibase.manager.adtrack;

public enum AdResultCode {

    OK("200", "正常"),
    NO_NETWORK("4001", "网络错误"),
    GET_ADID_ERROR("4002", "获取广告位失败"),
    AD_CLOSE("4003", "广告功能已关闭或未配置广告位"),
    AD_PLATFORM_NOT_SUPPORT("4004", "不支持该广告平台"),
    NOT_IN_TIME("4005", "不在广告显示时间段或已达到该时间段展示次数"),
    AD_SDK_UNINIT("4006", "广告平台SDK未初始化"),
    AD_SDK_ERROR("4007", "广告平台未拉取到广告或拉取错误"),
    OTHER("4009", "未知错误");

    private String code;// 错误码

    private String msg;// 错误信息

    AdResultCode(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public String getCode() {
        return code;
    }

    /**
     * The setters replace the value on the enum constant itself, so every holder of that constant
     * sees the change for the rest of the process.
     */
    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
