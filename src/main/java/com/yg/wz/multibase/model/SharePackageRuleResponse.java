/*
 * Response that wraps a SharePackageRuleInfo record in data next to the inherited code and msg
 * fields.
 */
package com.yg.wz.multibase.model;

public class SharePackageRuleResponse extends BaseResponse {
    private SharePackageRuleInfo data;

    public SharePackageRuleInfo getData() {
        return data;
    }

    public void setData(SharePackageRuleInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // A null record prints as data=null, and otherwise the type and the package list are
        // printed inline.
        return "SharePackageRuleResponse{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
