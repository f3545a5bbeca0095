/*
 * Converts bitmaps into PNG bytes for share messages and sends a mini program share to a single
 * WeChat chat. sendMiniProgramReq nests a WXMiniProgramObject built from MiniProgramShareInfo
 * inside a WXMediaMessage, wraps it in a SendMessageToWX.Req and sends it through the WeChat API
 * object held by WZManager.
 */
package com.yg.wz.multibase.share;

import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.v.service.lib.base.log.Logger;
import com.yg.wz.multibase.manager.WZManager;

import java.io.ByteArrayOutputStream;

/**
 * 微信SDK分享辅助
 */
public class WxShareHelper {

    /**
     * bitmap转PNG数据
     *
     * @param bmp         源图，为空时返回null
     * @param needRecycle 是否回收源图
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        // A null bitmap gives null bytes, and nothing is compressed or recycled.
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and the bytes keep the bitmap's
        // full resolution.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress so the pixels are read first. With needRecycle true the
        // caller must not use bmp again.
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * 通过微信SDK分享小程序给微信好友
     * <p>
     * The SDK's WXMiniProgramObject.checkArgs refuses an empty webpageUrl (the page shown by old
     * WeChat versions).
     *
     * @return sendReq的结果，true只表示请求已交给微信
     */
    public static boolean sendMiniProgramReq(MiniProgramShareInfo info) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = info.getWebpageUrl();
        miniProgramObj.userName = info.getUserName();
        miniProgramObj.path = info.getPath();
        miniProgramObj.miniprogramType = info.getMiniprogramType();

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = info.getMsgTitle();
        msg.description = info.getMsgDesc();
        msg.thumbData = info.getThumbData();

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds as text, so two requests in the same millisecond share
        // a transaction.
        req.transaction = "" + System.currentTimeMillis();
        req.message = msg;
        // WXSceneSession sends to one chat, not to moments.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        boolean ret = WZManager.getInstance().getWxApi().sendReq(req);
        Logger.i("WxShareHelper", "sendMiniProgramReq userName:" + info.getUserName() + " ,ret:" + ret, false);
        return ret;
    }
}
