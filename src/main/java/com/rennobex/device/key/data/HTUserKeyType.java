/*
 * Enumerates key connection types: audio, Bluetooth, SD and OTG.
 */
package com.rennobex.device.key.data;

/*
 *USB-KEY类型
 *HT_BLUE：BLU
 *HT_AUDIO:AUDIO-KEY
 * */
public enum HTUserKeyType {
    HT_AUDIO,
    HT_BLUE,
    HT_SDKEY,
    HT_OTG,
}
