// Stand-in for the TopOn (AnyThink) ad SDK 5.x AdError, under the obfuscated name the app uses:
// a code and a description, and the rule the stand-in's ad loads fail by.
package com.anythink.core.api;

public class n {
    private final String code;
    private final String desc;

    public n(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * The error a load of placementId ends with, or null when it loads: the SDK must be initialised
     * and the placement id non-empty.
     */
    public static n loadError(String placementId) {
        if (!l.initialized) {
            return new n("1", "SDK not initialised");
        }
        if (placementId == null || placementId.isEmpty()) {
            return new n("2", "placement id is empty");
        }
        return null;
    }

    /**
     * getCode.
     */
    public String a() {
        return code;
    }

    /**
     * getDesc.
     */
    public String b() {
        return desc;
    }

    @Override
    public String toString() {
        return "code[" + code + "], desc[" + desc + "]";
    }
}
