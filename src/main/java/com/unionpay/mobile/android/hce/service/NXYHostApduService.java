package com.unionpay.mobile.android.hce.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gieseckedevrient.android.data.CPSError;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;
import com.unionpay.mobile.android.hce.service.completeinterface.TransactionResultInterface;
import com.brinevik.utils.Installation;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HostApduService needs API level 19.
 */
@TargetApi(19)
public class NXYHostApduService
        extends HostApduService
{

    private Context mContext = this;

    // 当前的交易
    private CPSPaymentTransaction currentTransaction;
    // 客户端服务接口
    private CPSClient cpClient;

    // The payment card to use for the transaction.
    private CPSPaymentCard paymentCardToUse;

    private String TAG = getClass().getSimpleName();
    // counts the exchanged messages
    private int messageCounter = 0;
    // Stores calls to processCommandApdu to be executed in a background thread.
    private ExecutorService backgroundThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returning null tells the framework the response will come later through sendResponseApdu,
     * which the background task calls.
     */
    @Override
    public byte[] processCommandApdu(final byte[] apdu, Bundle extras)
    {
        Runnable task = new Runnable()
        {

            // The APDU is handled on a background thread; the response is
            // delivered later through sendResponseApdu.

            @Override
            public void run()
            {
                // A class-0x00 command longer than the four header bytes makes a finished
                // transaction get dropped, so the next step starts a fresh one.
                if ((currentTransaction != null) && (apdu != null) && (apdu.length > 4) && (apdu[0] == 0))
                {
                    if (currentTransaction.getState() != CPSPaymentTransaction.TransactionState.STARTED)
                    {
                        // No transaction is pending therefor we need to start one.
                        // Setting the currentTransaction to null will force
                        // a transaction start further down in processCommandApdu.
                        currentTransaction = null;
                    }
                }
                if (currentTransaction == null)
                {
                    // Only start a new transaction if there is no pending transaction.
                    startPaymentTransaction();
                }
                // We now check if the currentTransaction is not null - which
                // means the transaction was successfully started and is ready
                // to process the APDU command received from the NFC reader.
                if (currentTransaction != null)
                {
                    // If starting failed, currentTransaction stays null and this APDU gets no
                    // response.
                    byte[] response = currentTransaction.processCommandApdu(apdu);
                    sendResponseApdu(response);
                }
            }
        };
        backgroundThreadExecutor.submit(task);
        // This runs on the calling thread right after queueing, so it may come before the task has
        // processed the APDU.
        resultConfirmActivity();
        return null;
    }

    @Override
    public void onDeactivated(int reason)
    {
        Log.e(TAG, "Deactivated:" + reason);
        // Abort a started transaction when the link to the reader is lost.
        if ((reason == DEACTIVATION_LINK_LOSS) && (currentTransaction != null)
                && (currentTransaction.getState() == CPSPaymentTransaction.TransactionState.STARTED))
        {
            currentTransaction.abortPaymentTransaction(CPSPaymentTransaction.AbortReason.APPLICATION_ABORT);
            currentTransaction = null;
        }
    }

    // The example response messages containing a message and message counter.
    private byte[] getWelcomeMessage()
    {
        return "Hello Desktop!".getBytes();
    }

    @SuppressWarnings("unused")
    private byte[] getNextMessage()
    {
        return ("Message from android: " + messageCounter++).getBytes();
    }

    /**
     * Registers the listener only while the client is READY. Otherwise nothing is registered and
     * no result screen opens.
     */
    public void resultConfirmActivity()
    {
        if ((cpClient != null) && (cpClient.getState() == CPSClient.ClientState.READY))
        {
            CPSApplicationInterfaceImp hceInter = CPSApplicationInterfaceImp
                    .getInstance(mContext, getIMSI(mContext));

            hceInter.setOnTransactionListener(new TransactionResultInterface()
            {
                @Override
                public void transfactionResultInterface(CPSPaymentTransaction obj)
                {
                    CPSPaymentCard card = obj.getPaymentCard();
                    try
                    {
                        // The activity is looked up by name at runtime. If the class is missing,
                        // or any value read below is null, the exception is swallowed and no
                        // screen opens.
                        Class<?> threadClazz = Class.forName("com.brinevik.mbank.app.android.services.hce.service.applycard.HceResultViewActivity");
                        Intent intent1 = new Intent(NXYHostApduService.this.mContext, threadClazz);
                        Bundle bundle = new Bundle();
                        bundle.putString("amount", obj.getPaymentAmount().toString());

                        bundle.putString("card", card.getCardId());
                        bundle.putString("pan", card.getPan());
                        // Only this one image id marks a credit card. Every other id is treated as
                        // debit.
                        if (card.getImageId().equals("D2016002256"))
                        {
                            // 信用卡
                            bundle.putBoolean("isDebit", false);
                        }
                        else
                        {
                            bundle.putBoolean("isDebit", true);
                        }
                        intent1.putExtra("bundle", bundle);
                        // Starting an activity from a Service context requires a new task.
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        NXYHostApduService.this.startActivity(intent1);
                    }
                    catch (Exception localException)
                    {
                    }
                }
            });
        }
    }

    /**
     * Does nothing while a transaction exists. Once a card is chosen it is reused for later
     * transactions.
     */
    public void startCurrentTransaction()
    {
        if (this.currentTransaction == null)
        {

            // If there is no default payment card set already by a user use the defaultPaymentCard of the CPSClient class.
            if (this.paymentCardToUse == null)
            {
                this.paymentCardToUse = this.cpClient.getDefaultPaymentCard();
            }

            // Error handling and safety checks.
            if (this.paymentCardToUse == null)
            {
                try
                {
                    throw new Exception("没有默认卡或者没有选择进行支付的云卡");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (this.paymentCardToUse.getState() != CPSPaymentCard.CardState.READY)
            {
                try
                {
                    throw new Exception("payment card is not ready");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            // Reached even when the checks above failed, because their exceptions are only logged.
            this.currentTransaction = this.paymentCardToUse
                    .startPaymentTransaction(CPSPaymentCard.PaymentMode.CONTACTLESS_PAYMENT);

            // Clearing the client makes resultConfirmActivity skip listener registration until
            // startPaymentTransaction fetches it again.
            if (this.currentTransaction == null)
            {
                this.cpClient = null;
            }
        }

    }

    /**
     * Fetches the client keyed by getIMSI and starts it if it is not READY. A transaction is
     * started only when the client is already READY or its start returns ERROR_NONE. Every
     * exception is caught and logged, so callers must check currentTransaction for null.
     */
    public void startPaymentTransaction()
    {
        try
        {
            this.cpClient = CPSClientInit.getInstance(mContext, getIMSI(mContext));
            Log.e(TAG, "cpClient" + cpClient.getState());
            if (this.cpClient.getState() != CPSClient.ClientState.READY)
            {

                CPSError errorInStart = this.cpClient.start();

                if (errorInStart == CPSError.ERROR_NONE)
                {
                    // The Client started successful and we can start to process payment transactions.
                    // Set the Intent for the CP Client Service and starting the service.
                    Intent startCpClientServiceIntent = new Intent(this, HceClientService.class);
                    startService(startCpClientServiceIntent);

                    this.startCurrentTransaction();

                }
                else if (errorInStart == CPSError.ERROR_ALREADY_STARTED)
                {
                    // The client already started before.
                    try
                    {
                        throw new Exception("Could not start the CP Client");
                    }
                    catch (Exception e1)
                    {
                        e1.printStackTrace();
                    }
                }

            }
            else
            {
                this.startCurrentTransaction();
            }
            // Check the init state of the CPSClient.
            if (this.cpClient.isInitialized() == false)
            {
                throw new Exception("CPClient is not initialized");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the device id, or the Android id when that is null or empty. Returns null if reading
     * the device id throws.
     */
    public static String getIMSI(Context mActivity)
    {
        String imei = null;
        try
        {
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (imei == null || "".equals(imei))
            {
                imei = Installation.getAndroidId(mActivity);
            }
            tm.getLine1Number();
            tm.getSimSerialNumber();
            tm.getSubscriberId();
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return imei;
    }
}
