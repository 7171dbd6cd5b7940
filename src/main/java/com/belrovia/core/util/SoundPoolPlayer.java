/*
 * One lazily created SoundPool loads the three mp3s from the app's files directory when the
 * instance is built. A sound whose file is absent keeps id 0 and plays nothing. release frees the
 * pool and clears the instance, so the next getInstance loads the sounds again.
 */
package com.belrovia.core.util;

import android.media.AudioManager;
import android.media.SoundPool;

import java.io.File;

/**
 * The workout's short sounds, from the mp3s the download step stores: go (a phase begins),
 * get ready (a demo ends) and button (a toolbar click).
 */
public class SoundPoolPlayer {
    public static final String SOUNDS_DIR = "Power20Prenatal/sounds";
    private static SoundPoolPlayer instance;
    private SoundPool soundPool;
    private final int beginSound;
    private final int endSound;
    private final int clickSound;

    @SuppressWarnings("deprecation")
    private SoundPoolPlayer() {
        // Up to three streams can play at once.
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        beginSound = load("go.mp3");
        endSound = load("getready.mp3");
        clickSound = load("button.mp3");
    }

    public static SoundPoolPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPoolPlayer();
        }
        return instance;
    }

    private int load(String name) {
        File file = new File(new File(ContextUtil.getApplicationContext().getFilesDir(), SOUNDS_DIR), name);
        return file.exists() ? soundPool.load(file.getAbsolutePath(), 1) : 0;
    }

    private void play(int sound) {
        // After release the pool is null, so a reference still held elsewhere plays nothing.
        if (soundPool != null && sound != 0) {
            // Full volume on both channels, priority 1, no loop, normal rate.
            soundPool.play(sound, 1f, 1f, 1, 0, 1f);
        }
    }

    public void playBeginSound() {
        play(beginSound);
    }

    public void playEndSound() {
        play(endSound);
    }

    public void playClickSound() {
        play(clickSound);
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        instance = null;
    }
}
