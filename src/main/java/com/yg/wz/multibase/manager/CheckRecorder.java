/*
 * Runs the emulator and root checks once and keeps the suspicious items for upload.
 * getCheckResults walks DeviceCheckItem and asks findSuspiciousValue about each item. It records a
 * CheckResult for each non-null answer. containsAny matches Build text against marker words, and
 * firstExisting probes fixed file paths. The synchronized getter lets the first caller run the
 * checks; later callers wait, then get the same shared list.
 */
package com.yg.wz.multibase.manager;

import android.os.Build;

import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.check.CheckResult;
import com.yg.wz.multibase.uitls.DeviceCheckItem;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设备检测结果记录
 */
public class CheckRecorder {

    private static CheckRecorder instance;

    /**
     * Copy-on-write, so a caller can iterate the list while another appends the final result
     * without a concurrent modification error.
     */
    private List<CheckResult> checkResults = new CopyOnWriteArrayList<>();

    /**
     * Set before the loop runs, so the checks run at most once, even if one of them throws.
     */
    private boolean checked = false;

    private CheckRecorder() {
    }

    public synchronized static CheckRecorder getInstance() {
        if (instance == null) {
            instance = new CheckRecorder();
        }
        return instance;
    }

    /**
     * 获取检测失败（可疑）项列表
     * <p>
     * The checks of DeviceCheckItem run on the first call; only suspicious items are recorded,
     * with result "1" and the value found, so an empty list means nothing to submit. Later calls
     * return the same mutable list, to which the caller appends the final result.
     */
    public synchronized List<CheckResult> getCheckResults() {
        if (!checked) {
            checked = true;
            for (DeviceCheckItem item : DeviceCheckItem.values()) {
                // FINALLY_RESULT is the overall verdict that the caller appends, so it is not
                // probed here.
                if (item == DeviceCheckItem.FINALLY_RESULT) {
                    continue;
                }
                String val = findSuspiciousValue(item);
                Logger.i("CheckRecorder", "check " + item.getEFId() + " suspicious value:" + val, false);
                if (val != null) {
                    CheckResult result = new CheckResult();
                    result.setCode(item.getEFId());
                    result.setDesc(item.getCheckNote());
                    result.setCheckPriority(item.getPriority());
                    result.setVal(val);
                    result.setResult("1");
                    checkResults.add(result);
                }
            }
        }
        return checkResults;
    }

    /**
     * @return 可疑时为检测到的值，正常时为null
     */
    private String findSuspiciousValue(DeviceCheckItem item) {
        switch (item) {
            case BUILD_FINGERPRINT:
                // Matching is on lowercased substrings; e.g. a fingerprint containing
                // "sdk_gphone_x86" matches "sdk_gphone", and the unchanged fingerprint is what
                // gets recorded.
                return containsAny(Build.FINGERPRINT, "generic", "sdk_gphone", "emulator", "vbox");
            case BUILD_HARDWARE:
                return containsAny(Build.HARDWARE, "goldfish", "ranchu", "vbox86", "nox", "ttvm");
            case QEMU_FILES:
                return firstExisting("/dev/socket/qemud", "/dev/qemu_pipe", "/system/bin/qemu-props",
                        "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace");
            case BUILD_MODEL:
                return containsAny(Build.MODEL, "google_sdk", "emulator", "android sdk built for", "sdk_gphone");
            case BUILD_PRODUCT:
                return containsAny(Build.PRODUCT, "sdk", "emulator", "vbox86p", "simulator");
            case SU_FILES:
                return firstExisting("/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su");
            // An item with no probe here never counts as suspicious.
            default:
                return null;
        }
    }

    private String containsAny(String value, String... marks) {
        // String.valueOf turns a null field into "null", so a missing Build value does not make
        // the check throw.
        String lower = String.valueOf(value).toLowerCase();
        for (String mark : marks) {
            if (lower.contains(mark)) {
                return value;
            }
        }
        return null;
    }

    private String firstExisting(String... paths) {
        for (String path : paths) {
            if (new File(path).exists()) {
                // The path itself is the recorded value, and the first existing path in list order
                // wins.
                return path;
            }
        }
        return null;
    }
}
