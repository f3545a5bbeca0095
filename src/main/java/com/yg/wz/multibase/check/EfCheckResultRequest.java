/*
 * Request body carrying two plain strings, the check results and the device information, with
 * accessors and a toString that prints both.
 */
package com.yg.wz.multibase.check;

import com.v.service.lib.base.entity.BaseEntity;

public class EfCheckResultRequest extends BaseEntity {
    private String checkResults;
    private String deviceInfo;

    @Override
    public String toString() {
        // The label printed is EFCheckResultReq rather than the class name, and a null field shows
        // as 'null' inside quotes, so it looks the same as the text null.
        return "EFCheckResultReq{" +
                "checkResults='" + checkResults + '\'' +
                ", deviceInfo='" + deviceInfo + '\'' +
                '}';
    }

    public String getCheckResults() {
        return checkResults;
    }

    public void setCheckResults(String checkResults) {
        this.checkResults = checkResults;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
