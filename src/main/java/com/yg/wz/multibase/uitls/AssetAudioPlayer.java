/*
 * Plays one asset audio file at a time through a single shared MediaPlayer. Each call releases any
 * previous player, then opens the asset's descriptor and prepares and starts a new player
 * synchronously. Every failure is caught and only logged, so callers get no error signal.
 */
package com.yg.wz.multibase.uitls;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.v.service.lib.base.log.Logger;
import com.v.service.lib.base.ui.BaseActivity;

public class AssetAudioPlayer {
    /**
     * Holds only the most recently created player; each call stops and releases the previous one
     * before creating a new one.
     */
    private static MediaPlayer player;

    public AssetAudioPlayer() {

    }

    public static void playAsset(String assetName){
        playAsset(BaseActivity.getLastActivity(),assetName);
    }

    public static void playAsset(Context context, String assetName) {
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(assetName); // 获取音频文件的AssetFileDescriptor
            if (player != null){
                if (player.isPlaying()){
                    player.reset();
                }
                player.release();
            }
            player = new MediaPlayer();
            // The offset and length select the asset's byte range within the packaged file, which
            // lets the descriptor be closed once the source is set.
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();

            // Logged right after start, not when playback completes.
            Logger.i("SpeechPlayUtil", "play finish....", false);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i("SpeechPlayUtil", "play exception.......", false);
        }
    }
}
