package com.yg.wz.multibase.uitls;

/**
 * 设备/模拟器检测项
 * <p>
 * CheckRecorder runs every item but FINALLY_RESULT; WZManager.checkEmulatorThenSubmit adds
 * FINALLY_RESULT, which is "1" when an item of priority 1 is suspicious.
 */
public enum DeviceCheckItem {

    /**
     * Only the priority 1 items, fingerprint, hardware and qemu files, can make FINALLY_RESULT
     * "1"; root files alone (priority 3) cannot.
     */
    BUILD_FINGERPRINT("EF001", "系统指纹含模拟器特征", 1),
    BUILD_HARDWARE("EF002", "硬件名为模拟器硬件", 1),
    QEMU_FILES("EF003", "存在qemu模拟器文件", 1),
    BUILD_MODEL("EF004", "机型名含模拟器特征", 2),
    BUILD_PRODUCT("EF005", "产品名含模拟器特征", 2),
    SU_FILES("EF006", "存在su文件（已root）", 3),
    FINALLY_RESULT("EF000", "最终检测结果", 1);

    private final String efId;
    private final String checkNote;
    private final int priority;

    DeviceCheckItem(String efId, String checkNote, int priority) {
        this.efId = efId;
        this.checkNote = checkNote;
        this.priority = priority;
    }

    public String getEFId() {
        return efId;
    }

    public String getCheckNote() {
        return checkNote;
    }

    /**
     * 1 is the highest priority.
     */
    public int getPriority() {
        return priority;
    }
}
