/*
 * Lists the two screen modes, normal and turned, as enum constants.
 */
package com.rennobex.device.key.data;

public enum HTKeyScreenState {
    HT_AUDIO_SCREEN_NORMAL,//普通模式
    HT_AUDIO_SCREEN_TURN,//翻转模式
}
