/*
 * Value holder for one wave's drawing parameters, which WaveView reads through the package-private
 * fields.
 */
package com.brinevik.mbank.app.android.activity.Audio.waveview;

import android.graphics.Color;

import java.util.Random;

/**
 * 一条声波：颜色、振幅比例(0-1)、周期数及初始相位
 */
public class ItemWave {

    private static final Random RANDOM = new Random();

    final int color;
    final float amplitude;
    final float cycles;
    final float phase;

    public ItemWave(int color, float amplitude, float cycles, float phase) {
        this.color = color;
        this.amplitude = amplitude;
        this.cycles = cycles;
        this.phase = phase;
    }

    /**
     * 随机的一条半透明蓝色系声波
     */
    public static ItemWave getRandomItemWave() {
        // Alpha 90-169, red 40-99, green 120-199 and blue 220-255, each picked uniformly.
        int color = Color.argb(90 + RANDOM.nextInt(80), 40 + RANDOM.nextInt(60), 120 + RANDOM.nextInt(80), 220 + RANDOM.nextInt(36));
        // Amplitude 0.4 to 1.0 of the half height, 1 to 2.5 cycles across the width and a phase
        // from 0 to 2π.
        return new ItemWave(color, 0.4f + RANDOM.nextFloat() * 0.6f, 1f + RANDOM.nextFloat() * 1.5f, RANDOM.nextFloat() * (float) (2 * Math.PI));
    }
}
