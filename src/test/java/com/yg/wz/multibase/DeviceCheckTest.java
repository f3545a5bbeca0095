/*
 * Checks that opening the main page posts the recorded device-check results to /app/checkresult.
 * Each test seeds CheckRecorder's live result list with suspicious entries, opens the page through
 * PageCallsTest.mainPage and waits for a new post. It then decodes the post's data field as JSON
 * holding deviceInfo and a checkResults array.
 */
package com.yg.wz.multibase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.yg.wz.multibase.check.CheckResult;
import com.yg.wz.multibase.device.DeviceSignature;
import com.yg.wz.multibase.manager.CheckRecorder;
import com.yg.wz.multibase.uitls.DeviceCheckItem;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DeviceCheckTest extends AppTestBase {

    @Test
    public void mainPageSubmitsSuspiciousResultsWithSignature() {
        // This is the recorder's own list, so the entry added here is part of what the page sends.
        List<CheckResult> recorded = CheckRecorder.getInstance().getCheckResults();
        recorded.add(suspicious(DeviceCheckItem.BUILD_HARDWARE, "ranchu"));
        int before = received("/app/checkresult");

        PageCallsTest.mainPage();
        waitFor("check results", () -> received("/app/checkresult") > before);

        // The index before is the first post made after the page opened.
        Map<String, String> sent = server.received("/app/checkresult").get(before);
        JSONObject body = JSON.parseObject(sent.get("data"));
        assertEquals(DeviceSignature.getInstance().getSignature(), body.getString("deviceInfo"));
        JSONArray results = JSON.parseArray(body.getString("checkResults"));
        // The seeded entry ends up second to last. The last entry carries code EF000 and result 1
        // here.
        assertEquals(recorded.size(), results.size());
        assertEquals("ranchu", results.getJSONObject(results.size() - 2).getString("val"));
        assertEquals("EF000", results.getJSONObject(results.size() - 1).getString("code"));
        assertEquals("1", results.getJSONObject(results.size() - 1).getString("result"));
        // The post carries the token and a sign field alongside the data.
        assertEquals("tok-10001", sent.get("WZ_TOKEN"));
        assertTrue("sent signed and encrypted", sent.containsKey("sign"));
    }

    @Test
    public void onlyTopPrioritySuspicionMakesTheFinalResultSuspicious() {
        CheckRecorder.getInstance().getCheckResults().add(suspicious(DeviceCheckItem.BUILD_MODEL, "sdk_gphone"));
        CheckRecorder.getInstance().getCheckResults().add(suspicious(DeviceCheckItem.SU_FILES, "/system/bin/su"));
        int before = received("/app/checkresult");

        PageCallsTest.mainPage();
        waitFor("check results", () -> received("/app/checkresult") > before);

        JSONObject body = JSON.parseObject(server.received("/app/checkresult").get(before).get("data"));
        JSONArray results = JSON.parseArray(body.getString("checkResults"));
        // Two seeded entries plus the EF000 entry make three.
        assertEquals(3, results.size());
        // With only these two items flagged, the final entry's result stays 0.
        assertEquals("0", results.getJSONObject(2).getString("result"));
    }

    /**
     * Builds an entry flagged "1" with the item's code, note and priority, in the form the
     * recorder stores.
     */
    private static CheckResult suspicious(DeviceCheckItem item, String val) {
        CheckResult result = new CheckResult();
        result.setCode(item.getEFId());
        result.setDesc(item.getCheckNote());
        result.setCheckPriority(item.getPriority());
        result.setVal(val);
        result.setResult("1");
        return result;
    }
}
