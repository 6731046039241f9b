package com.mividex.driver.audio;

/** Keeps AudioDriver's headset state in step with the jack. */
class HeadsetChangeListener implements HeadsetPlug.OnHeadsetChangeListener {
    private final AudioDriver driver;

    HeadsetChangeListener(AudioDriver driver) {
        this.driver = driver;
    }

    @Override
    public void onHeadsetChange(String deviceName, boolean plug, boolean hasMic) {
        synchronized (driver) {
            AudioDriver.headsetConnected = plug;
        }
    }
}
