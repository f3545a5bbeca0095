/*
 * Fetches one URL with a GET carrying BaseRequest's common headers, holds the whole body in
 * memory, writes it to filePath and checks the file's length against the bytes received. The
 * StatusListener gets onSizeChanged for progress and onInfo when the file matches. It gets
 * onStatusChanged with the HTTP status for a failed request, and with code4004 for a missing or
 * mismatched file. Each call to start makes a new client and request.
 */
package com.yg.wz.multibase.request;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.v.service.lib.base.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

import com.yg.wz.multibase.callback.StatusListener;
import com.yg.wz.multibase.uitls.AppConstants;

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
        BaseRequest.addCommonHeaders(client);

        //Download all file types
        String[] allowedTypes = new String[] { ".*" };
        client.get(url, new BinaryHttpResponseHandler(allowedTypes) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                long receivedLength = binaryData.length;
                Logger.i("DownloadRequest", "DownloadRequest onSuccess,file totalLength:" + receivedLength,false);
                // saveToFile catches its own errors, so a failed write shows up only through the
                // file checks below.
                saveToFile(binaryData, filePath);

                //Judging the file size to check that the download is complete
                File file = new File(filePath);
                if(file.exists()) {
                    long localFileLength = file.length();
                    Logger.i("DownloadRequest", "DownloadRequest onSuccess,localFileLength:" + localFileLength,false);
                    // An empty body counts as damaged even on success, as does any mismatch, such
                    // as 1024 bytes received but 512 on disk.
                    if (localFileLength > 0 && localFileLength == receivedLength) {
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
                    // The HTTP status is passed as the code; the error body is not used.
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

    private void saveToFile(byte[] fileData,  String savePath) {
        File file = new File(savePath);
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            // The parent directories are created and any old file is deleted first, so an earlier
            // download is lost even when this write then fails.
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
