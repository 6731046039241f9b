/*
 * Unchecked exception that AudioPlayer.play throws when playback cannot be set up or started.
 */
package com.solvetec.froadsqbk.base.libs.audio;

public class RecordException extends RuntimeException {
    public RecordException() {
    }

    public RecordException(String detailMessage) {
        super(detailMessage);
    }

    public RecordException(Throwable throwable) {
        super(throwable);
    }
}
