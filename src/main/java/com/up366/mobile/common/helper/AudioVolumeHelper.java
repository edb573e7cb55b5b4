/*
 * Reads the media stream volume from the system AudioManager, obtained through the global context
 * from GB, and shows a toast warning when it is zero.
 */
package com.up366.mobile.common.helper;

import android.content.Context;
import android.media.AudioManager;

import com.up366.common.global.GB;
import com.up366.mobile.common.utils.ToastUtils;

public class AudioVolumeHelper {


    /**
     * 检查设备音量状态
     */
    public static void checkVolume() {
        AudioManager audio = (AudioManager) GB.get().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // If getSystemService returns null, the check is skipped silently.
        if (audio == null)
            return ;
        // Only STREAM_MUSIC is checked; other stream volumes do not trigger the warning.
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0)
            ToastUtils.show("当前设备处于静音状态");
    }
}
