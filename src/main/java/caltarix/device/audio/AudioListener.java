/*
 * Drives a token attached through the wired headset jack. initialize registers a receiver for
 * headset plug broadcasts, which records the plug state, tears down the link on unplug and tells
 * the device listener. connectDevice raises media volume, checks that a wired headset is on and
 * opens the audio channel that becomes the shared poster. sendBytes then runs each command through
 * that poster and returns the decoded hex reply. openDevice authenticates through the token, and
 * disconnectDevice drops the poster and restores the volume.
 */
package caltarix.device.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import caltarix.device.audio.android.audio.v3.AudioCommMetadata;
import caltarix.device.audio.android.audio.v3.RAAudioPostmenB;
import caltarix.device.audio.android.audio.v3.RAAudioPostmenBOpenHelper;
import caltarix.device.audio.android.bankcmd.PostmenSyncTask_Nation;
import caltarix.device.audio.android.postman.v3.PostmenSync;
import caltarix.device.audio.android.postman.v3.PostmenTaskSync;
import caltarix.device.audio.android.postman.v3.ResultDispatcherSync;
import caltarix.device.audio.android.tool.MediaVolumeAdjust;
import caltarix.device.audio.j2se.data.Convertor;
import caltarix.ratokenkernel.RAToken;
import caltarix.util.RACharUtils;

public class AudioListener extends AudioDevice {
    private static final String TAG = "AudioListenerLogTag";

    /**
     * Hides the parent's instance field; getInstance_2 creates the single AudioListener on its
     * first call, without locking.
     */
    private static AudioListener instance = null;

    private static HeadsetStateLintener listener;

    /**
     * Guards against registering the receiver twice or unregistering one that was never
     * registered.
     */
    private boolean isRecieverRegistered = false;
    /**
     * Set only by a successful connectDevice and cleared by an unplug broadcast; sendBytes refuses
     * to send while it is false.
     */
    private boolean isConnected = false;

    /**
     * Last extras read by the receiver; onHeadsetPlugStateChange reads these rather than its own
     * parameters.
     */
    private static int onReceive_extra_state;
    private static int onReceive_extra_microphone;
    private static String onReceive_extra_name;

    public static AudioDevice getInstance() {
        return AudioListener.getInstance_2();
    }

    public static AudioListener getInstance_2() {
        if (instance == null) {
            instance = new AudioListener();
        }
        return instance;
    }

    private AudioListener() {
        super();
    }

    /**
     * Plug state becomes 1 only when both the stored state and microphone extras are nonzero; for
     * example state 1 with microphone 0 gives 0, and so does state 0.
     */
    private static void onHeadsetPlugStateChange(String name,int state,int microphone) {

        if( onReceive_extra_state != 0 && onReceive_extra_microphone != 0) //1 plug 1 microphone
        {
            AudioCommMetadata.int_hardware_headsetPlugState = 1;
        }
        else if( onReceive_extra_state == 0 )
        {
            AudioCommMetadata.int_hardware_headsetPlugState = 0;
        }
        else if( onReceive_extra_microphone == 0 )
        {
            AudioCommMetadata.int_hardware_headsetPlugState = 0;
        }
        else
        {
            AudioCommMetadata.int_hardware_headsetPlugState = 0;
        }

    }

    @Override
    public void initialize() {
        // Calling initialize again unregisters the old receiver before the new one is registered,
        // so two are never registered at once.
        if (isRecieverRegistered) {
            context.unregisterReceiver(listener);
            isRecieverRegistered = false;
        }

        {
            RACharUtils.showLogI(TAG,"regisiterAudioReceiver");

            listener = new HeadsetStateLintener();
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
            context.registerReceiver(listener, filter);
            isRecieverRegistered = true;
        }
    }

    @Override
    public void finalize() {
        RACharUtils.showLogI(TAG,"Audio finalize");
        {
            if (isRecieverRegistered) {
                context.unregisterReceiver(listener);
                isRecieverRegistered = false;
            }
        }
    }

    private class HeadsetStateLintener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras read as 0, so a broadcast without them is handled as an unplug.
            onReceive_extra_name = intent.getStringExtra("name");
            onReceive_extra_state = intent.getIntExtra("state",0);
            onReceive_extra_microphone = intent.getIntExtra("microphone",0);
            if( onReceive_extra_state == 0 || onReceive_extra_microphone == 0 ) { // 0 is unplug or unuse microphone
                RACharUtils.showLogI(TAG, "HeadsetStateLintener Disconnect");
                AudioCommMetadata.int_hardware_headsetPlugState = 0;
                isDeviceAuthed = false;
                isConnected = false;
                // Dropping and clearing the shared poster lets the next connectDevice open a fresh
                // channel instead of returning early.
                if (poster != null) {
                    poster.drop();
                    poster = null;
                }
                if (deviceListener != null) { deviceListener.onDisconnect(); }
            }
            else //1 plug 1 microphone
            {
                RACharUtils.showLogI(TAG, "HeadsetStateLintener connect");
                AudioCommMetadata.int_hardware_headsetPlugState = 1;
                // onConnecting fires only while no link is up, so a plug broadcast during a live
                // connection is not reported.
                if (!isConnected) {
                    if (deviceListener != null) { deviceListener.onConnecting(); }
                }
            }


        }
    }

    /**
     * Static link state shared by every caller; sendBytes replaces the task and dispatcher on each
     * call.
     */
    private static PostmenSync poster = null;
    private static PostmenTaskSync postmenTaskSync = null;
    private static ResultDispatcherSync localResultDispatcherSync = null;

    /**
     * Returns null when there is no poster, no connection, a nonzero result code, a null reply or
     * any exception; otherwise the reply hex string is turned into bytes.
     */
    @Override
    public byte[] sendBytes(byte[] DATA, int waitMillis) {

        byte[] rt = null;
        synchronized (this) {
            int maxVolume = 0;
            int nowVolume = 0;
            int mediaVolueAuto = 1;

            // Media volume is pushed up whenever it is below the maximum, the same step
            // connectDevice takes, so a volume drop after connecting is handled before each send.
            maxVolume =  mediavolue.GetVolumeMax(context);
            nowVolume = mediavolue.GetVolumeNow(context);
            if( maxVolume != nowVolume ) {
                if (mediaVolueAuto == 1) {
                    mediavolue.Logic_UpMediaVolume(context);
                }
            }

            // Locks the same monitor again, which Java allows reentrantly, so this adds no further
            // exclusion.
            synchronized (this) {
                RACharUtils.showLogI(TAG, "Audio sendBytes");

                try {
                    if (poster == null) { return null; }
                    if (!isConnected) { return null; }

                    postmenTaskSync = PostmenSyncTask_Nation.APDUTask(poster);
                    postmenTaskSync.setsenddata(DATA, waitMillis);
                    localResultDispatcherSync = postmenTaskSync.getResultDispatcher();
                    postmenTaskSync.beginTask();
                    if (localResultDispatcherSync.ResultCode == 0) {
                        if (localResultDispatcherSync.ResultMessage != null) {
                            rt = Convertor.HexString.ToByteArray(localResultDispatcherSync.ResultMessage);
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }

        return rt;
    }


    RAAudioPostmenB localRAAudioPostmenB;

    MediaVolumeAdjust mediavolue = new MediaVolumeAdjust();
    /**
     * Returns 0 when a poster already exists or the channel opens, -1 without a context, -4 when
     * no wired headset is reported, and -2 when the channel cannot be opened; each failure also
     * calls onConnectFailed when a listener is set.
     */
    @Override
    public int connectDevice(String connectDeviceArgs, RAToken token) {

        synchronized (this){

            // An existing poster means a link is already open, so the call succeeds without
            // storing the new token or arguments.
            if( poster != null ) {
                return 0;
            }
            if (context == null) {
                if (deviceListener != null) {
                    deviceListener.onConnectFailed();
                }
                return -1;
            }

            // Kept for openDevice, which needs the token and arguments from this connect call.
            this.token = token;
            this.connectDeviceArgs = connectDeviceArgs;

            /*
                this is a algorithm to adjust media volume automatically
                if you don't want this feature, please change value of "mediaVolueAuto" to 0
             */
            int maxVolume = 0;
            int nowVolume = 0;
            int mediaVolueAuto = 1;

            maxVolume =  mediavolue.GetVolumeMax(context);
            nowVolume = mediavolue.GetVolumeNow(context);
            if( maxVolume != nowVolume ) {
                if (mediaVolueAuto == 1) {
                    mediavolue.Logic_UpMediaVolume(context);
                }
            }

            // Volume is read again to check whether the raise reached the maximum; a shortfall is
            // only logged and connecting goes on.
            nowVolume = mediavolue.GetVolumeNow(context);
            if( maxVolume == nowVolume ) {

            }
            else
            {
                RACharUtils.showLogI(TAG,"自动调节音量失败");
            }
            if (!CheckTokenPlugin(context)) {
                RACharUtils.showLogI(TAG,"音频设备工作不正常，请重新拔插音频");
                if (deviceListener != null) {
                    deviceListener.onConnectFailed();
                }
                return -4;
            }

            AudioCommMetadata.int_hardware_headsetPlugState = 1;

            localRAAudioPostmenB = RAAudioPostmenBOpenHelper.open(context, true);
            if (localRAAudioPostmenB == null) {
                if (deviceListener != null) {
                    deviceListener.onConnectFailed();
                }
                return -2;
            } else {
                poster = localRAAudioPostmenB;
                // A new link starts unauthenticated, so the next openDevice asks the token for a
                // handle again.
                isDeviceAuthed = false;
                isConnected = true;
                if (deviceListener != null) {
                    deviceListener.onConnectSuccess();
                }
                return 0;
            }
        }
    }

    /**
     * Needs token set by a prior connectDevice. A handle result of 0 sets the authed flag, then a
     * nonzero ATR result returns -1; any other handle result clears the flag and returns -1. While
     * the flag is set, calls return 0 without asking the token.
     */
    @Override
    public int openDevice() {

        if(isDeviceAuthed==false) {
            long ret = token.openDevice_getHandle(connectDeviceArgs);
            if (ret == 0L) {
                isDeviceAuthed = true;
                if( token.openDevice_getATR() == 0L) {}
                else
                {
                    return -1;
                }
            } else {
                isDeviceAuthed = false; return -1;
            }
        }

        return 0;
    }

    @Override
    public int closeDevice() {
        return 0;
    }

    /**
     * Always returns 0; with no poster the only work left is the volume restore.
     */
    @Override
    public int disconnectDevice() {

        synchronized (this){
            synchronized (this){

                if( poster != null ) {
                    poster.drop();
                    poster = null;
                }

                mediavolue.Logic_RestoreMediaVolume(context);

            }
        }
        return 0;
    }

    /**
     * Reports whether Android sees a wired headset, used here as the sign that the token is
     * plugged in.
     */
    public static boolean CheckTokenPlugin(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.isWiredHeadsetOn();
    }

    /**
     * Does nothing and reports success.
     */
    @Override
    public int reconnectDevice() {
        return 0;
    }

}
