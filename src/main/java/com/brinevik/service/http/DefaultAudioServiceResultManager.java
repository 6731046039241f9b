/*
 * Supplies fixed key names and status values for audio responses. The general keys are STATUS and
 * MSG, with success "1" and a separate value "005" from getLoginStatus. The lowercase status and
 * message keys with success "200" serve the audio reply format. The result key is empty, so no
 * nested result node is named.
 */
package com.brinevik.service.http;

public class DefaultAudioServiceResultManager implements APPAudioResponseHandler.ServiceResultManager {

    private static final String KEY_STATUS = "STATUS";
    private static final String KEY_MESSAGE = "MSG";
    private static final String KEY_RESULT = "";
    private static final String STATUS_SUCCESS = "1";
    private static final String STATUS_LOGIN = "005";
    private static final String AUDIO_KEY_STATUS = "status";
    private static final String AUDIO_KEY_MESSAGE = "message";
    private static final String AUDIO_STATUS_SUCCESS = "200";

    @Override
    public String getStatusKey() {
        return KEY_STATUS;
    }

    @Override
    public String getMessgaeKey() {
        return KEY_MESSAGE;
    }

    @Override
    public String getResultKey() {
        return KEY_RESULT;
    }

    @Override
    public String getSuccessStatus() {
        return STATUS_SUCCESS;
    }

    @Override
    public String getLoginStatus() {
        return STATUS_LOGIN;
    }

    @Override
    public String getAudioSuccessStatus() {
        return AUDIO_STATUS_SUCCESS;
    }

    @Override
    public String getAudioStatusKey() {
        return AUDIO_KEY_STATUS;
    }

    @Override
    public String getAudioMessgaeKey() {
        return AUDIO_KEY_MESSAGE;
    }

}
