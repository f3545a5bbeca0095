package com.yg.wz.multibase.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.v.service.lib.base.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

import com.yg.wz.multibase.manager.HeaderManager;
import com.yg.wz.multibase.manager.WZManager;
import com.yg.wz.multibase.callback.StatusListener;
import com.yg.wz.multibase.uitls.AppConstants;

/**
 * Holds the whole download in memory, writes it to filePath, and reports the result through
 * StatusListener.
 */
public class DownloadRequest {

    private String url;
    private String filePath;
    private StatusListener callback;

    public DownloadRequest(String url, String filePath, StatusListener cb){
        this.url = url;
        this.filePath = filePath;
        this.callback = cb;
    }

    public void start(){
        AsyncHttpClient client = new AsyncHttpClient();
        addCommonHeaders(client);

        //Download all file types
        String[] allowedTypes = new String[] { ".*" };
        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                // The length checked later is the size of the received array, not a header value.
                long httpContentLength = binaryData.length;
                Logger.i("DownloadRequest", "DownloadRequest onSuccess,file totalLength:" + httpContentLength,false);
                // saveToFile only logs its own errors, so the file check below is the sole test of
                // a successful write.
                saveToFile(binaryData, filePath);

                //Judging the file size to check that the download is complete
                File file = new File(filePath);
                if(file.exists()) {
                    long localFileLength = file.length();
                    Logger.i("DownloadRequest", "DownloadRequest onSuccess,localFileLength:" + localFileLength,false);
                    // A missing, empty or short file is reported with code4004. A zero-byte
                    // download always counts as a failure.
                    if (localFileLength > 0 && localFileLength == httpContentLength) {
                        if (callback != null) {
                            callback.onInfo(url, filePath);
                        }
                    } else {
                        if (callback != null) {
                            callback.onStatusChanged(AppConstants.code4004, "下载文件损坏", url, filePath);
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onStatusChanged(AppConstants.code4004, "下载文件损坏", url, filePath);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                Logger.i("DownloadRequest", "DownloadRequest onFailure,statusCode:" + statusCode,false);
                if (callback != null) {
                    callback.onStatusChanged(statusCode, "下载失败", url, filePath);
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (callback != null) {
                    callback.onSizeChanged(bytesWritten, totalSize);
                }
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onRetry(int retryNo) {
                super.onRetry(retryNo);
            }
        });
    }

    /**
     * The same header set, in the same order, as BaseRequest uses.
     */
    private void addCommonHeaders(AsyncHttpClient client) {
        String wzPlatform = HeaderManager.getInstance().getHeaderValue("WZ-PLATFORM");
        client.addHeader("WZ-PLATFORM", wzPlatform);
        String wzModule = HeaderManager.getInstance().getHeaderValue("WZ-MODULE");
        client.addHeader("WZ-MODULE", wzModule);
        String wzVersion = HeaderManager.getInstance().getHeaderValue("WZ-VERSION");
        client.addHeader("WZ-VERSION", wzVersion);
        String wzImei = HeaderManager.getInstance().getHeaderValue("WZ-IMEI");
        client.addHeader("WZ-IMEI", wzImei);
        String wzMac = HeaderManager.getInstance().getHeaderValue("WZ-MAC");
        client.addHeader("WZ-MAC", wzMac);
        String wzGyro = HeaderManager.getInstance().getHeaderValue("WZ-GYRO");
        client.addHeader("WZ-GYRO", wzGyro);
        String wzDeviceBrand = HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-BRAND");
        client.addHeader("WZ-DEVICE-BRAND", wzDeviceBrand);
        String wzModel = HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-MODEL");
        client.addHeader("WZ-DEVICE-MODEL", wzModel);
        String wzDeviceVersion = HeaderManager.getInstance().getHeaderValue("WZ-DEVICE-VERSION");
        client.addHeader("WZ-DEVICE-VERSION", wzDeviceVersion);
        String uaString = HeaderManager.getInstance().getHeaderValue("User-Agent");
        client.addHeader("User-Agent", uaString);
        String wzTcodeServiceString = HeaderManager.getInstance().getHeaderValue("WZ-TCODE");
        client.addHeader("WZ-TCODE", WZManager.getInstance().getTcodeUrlEncode(wzTcodeServiceString));

        String wzTokenString = HeaderManager.getInstance().getHeaderValue("WZ_TOKEN");
        client.addHeader("WZ_TOKEN", wzTokenString);
        String wzPackageString = HeaderManager.getInstance().getHeaderValue("WZ-PKG");
        client.addHeader("WZ-PKG", wzPackageString);
        String wzOaid = HeaderManager.getInstance().getHeaderValue("WZ-OAID");
        client.addHeader("WZ-OAID", wzOaid);
        String wzDeviceId = HeaderManager.getInstance().getHeaderValue("WZ-DID");
        client.addHeader("WZ-DID", wzDeviceId);
    }

    /**
     * Replaces any existing file at savePath and creates missing parent directories. bos is
     * flushed before out is closed, so no buffered data is lost.
     */
    private void saveToFile(byte[] fileData,  String savePath) {
        File file = new File(savePath);
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            // A bare file name has no parent, so this throws. The exception is caught and nothing
            // is written.
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            bos = new BufferedOutputStream(out);
            bos.write(fileData);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
