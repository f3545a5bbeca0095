package com.yg.wz.multibase.uitls;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;

public class AssetAudioPlayer {
    /**
     * Holds only the most recently created player; each call creates a new one and drops the
     * reference to the previous one.
     */
    private static MediaPlayer player;

    public AssetAudioPlayer() {

    }

    public static void playAsset(String assetName){
        playAsset(BaseActivity.getLastActivity(),assetName);
    }

    public static void playAsset(Context context, String assetName) {
        try {
            // openFd works only for uncompressed assets. A compressed one throws, which is logged
            // and swallowed.
            AssetFileDescriptor afd = context.getAssets().openFd(assetName); // 获取音频文件的AssetFileDescriptor
            player = new MediaPlayer();
            if (player.isPlaying()){
                player.reset();
            }
            // The offset and length select this asset's bytes within the packaged file.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepare();
            player.start();

            Logger.i("SpeechPlayUtil", "play finish....", false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("SpeechPlayUtil", "play exception.......", false);
        }
    }
}
