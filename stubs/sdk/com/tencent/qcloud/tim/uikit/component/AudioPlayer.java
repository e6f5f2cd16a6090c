// Stand-in for TUIKit's AudioPlayer (the project's TUIKit fork is not served): one shared voice
// recorder and player over android.media.MediaRecorder and MediaPlayer.
package com.tencent.qcloud.tim.uikit.component;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

import java.io.File;

public class AudioPlayer {
    private static final AudioPlayer INSTANCE = new AudioPlayer();

    /** Told on the main thread when a recording or a playback ends, and whether it went well. */
    public interface Callback {
        void onCompletion(Boolean success);
    }

    private MediaRecorder recorder;
    private Callback recordCallback;
    private String recordPath;
    private long recordStart;
    private int duration;
    private MediaPlayer player;
    private Callback playCallback;

    public static AudioPlayer getInstance() {
        return INSTANCE;
    }

    /**
     * Records from the microphone into GeneralConfig.appCacheDir/record/ until stopRecord. callback
     * hears the outcome then (or at once when recording cannot start).
     */
    public void startRecord(Callback callback) {
        stopPlay();
        if (recorder != null) {
            releaseRecorder();
            finishRecord(false);
        }
        recordCallback = callback;
        duration = 0;
        String cacheDir = TUIKit.getConfigs().getGeneralConfig() == null
                ? null : TUIKit.getConfigs().getGeneralConfig().getAppCacheDir();
        File dir = cacheDir == null ? null : new File(cacheDir, "record");
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) {
            finishRecord(false);
            return;
        }
        recordPath = new File(dir, System.currentTimeMillis() + ".m4a").getPath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(recordPath);
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
        } catch (Exception e) {
            releaseRecorder();
            finishRecord(false);
        }
    }

    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        boolean success;
        try {
            recorder.stop();
            success = true;
        } catch (RuntimeException e) {
            // stop() fails when nothing was recorded
            success = false;
        }
        duration = (int) (SystemClock.elapsedRealtime() - recordStart);
        releaseRecorder();
        finishRecord(success);
    }

    /** Length of the last recording in milliseconds. */
    public int getDuration() {
        return duration;
    }

    /** File of the last recording. */
    public String getPath() {
        return recordPath;
    }

    /** Plays a local file or an address; a playback already going is stopped first. */
    public void startPlay(String path, Callback callback) {
        stopPlay();
        playCallback = callback;
        if (path == null || path.isEmpty()) {
            finishPlay(false);
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDataSource(path);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> {
                releasePlayer();
                finishPlay(true);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                releasePlayer();
                finishPlay(false);
                return true;
            });
            player.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            finishPlay(false);
        }
    }

    /** Stops the playback; its callback hears false. */
    public void stopPlay() {
        if (player != null) {
            releasePlayer();
            finishPlay(false);
        }
    }

    /** Whether a playback is preparing or playing. */
    public boolean isPlaying() {
        return player != null;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    private void finishRecord(boolean success) {
        Callback callback = recordCallback;
        recordCallback = null;
        deliver(callback, success);
    }

    private void finishPlay(boolean success) {
        Callback callback = playCallback;
        playCallback = null;
        deliver(callback, success);
    }

    private void deliver(Callback callback, boolean success) {
        if (callback != null) {
            BackgroundTasks.getInstance().runOnUiThread(() -> callback.onCompletion(success));
        }
    }
}
