/*
 * Holds one check item for upload. CheckRecorder fills code, desc and priority from a
 * DeviceCheckItem, puts the suspicious value found in val, and sets result to "1". The getters and
 * setters are plain field access.
 */
package com.yg.wz.multibase.check;

import com.v.service.lib.base.entity.BaseEntity;

/**
 * One device or emulator check item, uploaded as part of EfCheckResultRequest.checkResults.
 */
public class CheckResult extends BaseEntity {
    private String code; //检测项id
    private String desc; //检测项说明
    private String val; //检测到的值
    private String result; //"1" 可疑，"0" 正常
    private int checkPriority; //优先级，1 最高

    /**
     * Prints every field, with strings quoted, for the log lines.
     */
    @Override
    public String toString() {
        return "CheckResult{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", val='" + val + '\'' +
                ", result='" + result + '\'' +
                ", checkPriority=" + checkPriority +
                '}';
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getCheckPriority() {
        return checkPriority;
    }

    public void setCheckPriority(int checkPriority) {
        this.checkPriority = checkPriority;
    }
}
