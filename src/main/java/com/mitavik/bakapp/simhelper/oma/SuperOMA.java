package com.mitavik.bakapp.simhelper.oma;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mitavik.bakapp.simhelper.ref.RefUtil;

import org.simalliance.openmobileapi.service.ISmartcardService;
import org.simalliance.openmobileapi.service.ISmartcardServiceCallback;
import org.simalliance.openmobileapi.service.ISmartcardServiceChannel;
import org.simalliance.openmobileapi.service.ISmartcardServiceReader;
import org.simalliance.openmobileapi.service.ISmartcardServiceSession;
import org.simalliance.openmobileapi.service.SmartcardError;

/**
 * OMA 通道：绑定手机的 SmartcardService，在 SIM 读卡器上对 AID 开逻辑通道并收发 APDU。
 * 服务方法的 v2/v3 两种形式由 OMAV2Imp* 的反射包装选择。
 */
public class SuperOMA {
    public static final String SERVICE_ACTION = "org.simalliance.openmobileapi.service.ISmartcardService";
    public static final String SERVICE_PACKAGE = "org.simalliance.openmobileapi.service";

    public interface CallBack {
        void serviceConnected(SuperOMA sp, ISmartcardService is);
    }

    private final Context mContext;
    private final CallBack mCallBack;
    private final ISmartcardServiceCallback mToken = new ISmartcardServiceCallback.Stub();
    private ISmartcardService mService;
    private ISmartcardServiceSession mSession;
    private OMAV2ImpSmartcardChannel mChannel;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            setService(ISmartcardService.Stub.asInterface(binder));
            if (mCallBack != null) {
                mCallBack.serviceConnected(SuperOMA.this, mService);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            mSession = null;
            mChannel = null;
        }
    };

    public SuperOMA(Context context, CallBack callBack) {
        mContext = context;
        mCallBack = callBack;
    }

    /** Whether this phone has the Open Mobile API service interface. */
    public static boolean tryOMA() {
        return RefUtil.tryClass(SERVICE_ACTION) != null;
    }

    public void connect() {
        Intent intent = new Intent(SERVICE_ACTION);
        intent.setPackage(SERVICE_PACKAGE);
        try {
            mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            RefUtil.printfException(e);
            mBound = false;
        }
    }

    public boolean isConnect() {
        return mService != null;
    }

    public void setService(ISmartcardService service) {
        mService = service;
    }

    /** Opens a logical channel to aid on the first SIM reader that holds a card. */
    public synchronized boolean select(byte[] aid) {
        if (mService == null) {
            return false;
        }
        try {
            SmartcardError error = new SmartcardError();
            OMAV2ImpSmartcardService service = new OMAV2ImpSmartcardService(mService);
            String[] readers = service.getReaders(error);
            if (readers == null) {
                return false;
            }
            for (String name : readers) {
                if (!name.toUpperCase().startsWith("SIM") && !name.toUpperCase().startsWith("UICC")) {
                    continue;
                }
                ISmartcardServiceReader reader = service.getReader(name, error);
                if (reader == null || !reader.isSecureElementPresent()) {
                    continue;
                }
                mSession = reader.openSession(error);
                ISmartcardServiceChannel channel =
                        new OMAV2ImpServiceSession(mSession).openLogicalChannel(aid, mToken, error);
                if (channel != null && !error.isSet()) {
                    mChannel = new OMAV2ImpSmartcardChannel(channel);
                    return true;
                }
            }
        } catch (Exception e) {
            RefUtil.printfException(e);
        }
        return false;
    }

    /** The card's answer (data and status word), or null when the channel fails. */
    public synchronized byte[] transmit(byte[] command) {
        if (mChannel == null || mChannel.getImp().isClosed()) {
            return null;
        }
        SmartcardError error = new SmartcardError();
        byte[] answer = mChannel.getImp().transmit(command, error);
        return error.isSet() ? null : answer;
    }

    public synchronized void close() {
        SmartcardError error = new SmartcardError();
        try {
            if (mChannel != null) {
                mChannel.getImp().close(error);
            }
            if (mSession != null) {
                mSession.close(error);
            }
        } catch (Exception e) {
            RefUtil.printfException(e);
        }
        mChannel = null;
        mSession = null;
        if (mBound) {
            try {
                mContext.unbindService(mConnection);
            } catch (Exception ignored) {
            }
            mBound = false;
            mService = null;
        }
    }
}
