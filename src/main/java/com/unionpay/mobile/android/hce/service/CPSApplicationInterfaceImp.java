/*
 * Receives the HCE client SDK's callbacks and passes card and transaction events on to listener
 * objects that callers register through the setOn... methods. One shared instance comes from
 * getInstance, and only the context and user id given on the first call are kept. The SDK reads
 * the user id back through getUserId. Card events are routed by event type to one listener each,
 * and each listener must be set before its event can arrive. A successful transaction also makes
 * the device vibrate and shows a toast on the main thread.
 */
package com.unionpay.mobile.android.hce.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.widget.Toast;

import com.gieseckedevrient.android.data.CPSError;
import com.gieseckedevrient.android.hceclient.CPSApplicationInterface;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;
import com.unionpay.mobile.android.hce.service.completeinterface.ActivatedCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.ActivationCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.AddCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.CardErrorInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.DeletedCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.NotificationIdInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.ReceivedCompleteInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.TransactionResultInterface;
import com.unionpay.mobile.android.hce.service.completeinterface.UpdateCompleteInterface;
import com.unionpay.mobile.android.hce.service.util.ToastUtils;

/**
 * 类说明：proctected instance,调用android HCE SDK时需要实例化，CPSApplicationInterfaceImp
 * 该类实现了HCE提供的接口CPSApplicationInterface,原有接口均为空实现，用户可
 * 按照需求在此方法添加抽象类CPSClient提供的接口监听者，使HCE SDK 顺利回调接口，达到双向交互的目的
 */
public class CPSApplicationInterfaceImp implements CPSApplicationInterface {
	/**此类实现采用懒汉式单例模式保证线程同步
	 *
	 */
	private static CPSApplicationInterfaceImp cPSApplicationInterfaceImp = null ;
 
	/**
	 * Holds the user id passed at creation; getUserId casts it to String, so any non-String value
	 * fails there with ClassCastException.
	 */
	public Object obj = "";
	/**
	 * 构造实例化
	 * @param ctx
	 * @param obj
	 */
	public CPSApplicationInterfaceImp(Context ctx,Object obj) {
		this.obj = obj;
		// Keeps the application context, which lives as long as the process, so this long-lived
		// instance does not hold on to the caller's Activity or Service.
		this.mContext=ctx.getApplicationContext();
	}
	/**
	 * 单例获取实例
	 * @param ctx
	 * @param obj
	 * @return
	 */
	public static CPSApplicationInterfaceImp getInstance(Context ctx,Object obj) {
		// Locks on CPSClientInit.class and creates the instance only when none exists, so
		// arguments given on later calls are ignored.
		synchronized (CPSClientInit.class) {
			if (cPSApplicationInterfaceImp ==null) {
				cPSApplicationInterfaceImp = new CPSApplicationInterfaceImp(ctx,obj);
			}
		}
		return cPSApplicationInterfaceImp;
	}
	
	@Override
	public String getUserId() {
		return (String)obj;
	}

	@Override
	public void onClientEvent(ClientEvent arg0) {
		
	}

	@Override
	public void onOperationError(CPSError arg0, String arg1) {
		// Only prints the error text to standard output; the Message is filled but never sent, and
		// no listener is told.
		Message msg = Message.obtain();
		msg.obj=arg1;
		System.out.println(msg.obj);
	}

	@Override
	public void onOperationEvent(OperationEvent operationEvent) {
		Message msg = Message.obtain();
		msg.obj=operationEvent;
		System.out.println(msg.obj);
	}

	@Override
	public void onPaymentCardError(CPSError error, CPSPaymentCard card,
			String operationId) {
		// Prints the error, then hands the operation id to the card-error listener, which must
		// already be set.
		Message msg = Message.obtain();
		msg.obj=error;
		System.out.println(msg.obj);
		//返回卡错误 回调接口中
		cardErrorInterface.cardErrorInterface(operationId);
	}
	/**
	 * One listener per card event, each replaced by its matching setter and called from
	 * onPaymentCardEvent.
	 */
	private AddCompleteInterface addCompleteInterface;
	private ActivatedCompleteInterface activatedCompleteInterface;
	private ActivationCompleteInterface activationCompleteInterface;
	private ReceivedCompleteInterface receivedCompleteInterface;
	private DeletedCompleteInterface deletedCompleteInterface;
	private UpdateCompleteInterface updateCompleteInterface;
	private TransactionResultInterface transactionResultInterface;
	private CardErrorInterface cardErrorInterface;
	
	@Override
	public void onPaymentCardEvent(PaymentCardEvent event,
			CPSPaymentCard paymentCard) {
		// Maps each card event to its listener, for example CARD_ADDED to the add listener and
		// KEY_TOKENS_RECEIVED to the received listener; any other event is dropped.
		switch (event) {
		case CARD_ADDED:
			addCompleteInterface.addCompleteInterface(paymentCard);
			break;
		case CARD_ACTIVATION_CODE_APPLIED:
			activationCompleteInterface.activationCompleteInterface(paymentCard);
			break;
		case CARD_ACTIVATED:
			activatedCompleteInterface.activatedCompleteInterface(paymentCard);
			break;
		case CARD_PROFILE_UPDATED:
			updateCompleteInterface.updateCompleteInterface(paymentCard);
			break;
		case CARD_DELETED:
			deletedCompleteInterface.deletedCompleteInterface(paymentCard);
			break;
		case KEY_TOKENS_RECEIVED:
			receivedCompleteInterface.receivedCompleteInterface(paymentCard);
			break;

		default:
			break;
		}
	}
	@Override
	public void onPaymentTransactionError(CPSError error,
			CPSPaymentTransaction paymentTransaction, String value) {
		
		// Reacts only when the failed transaction still reports COMPLETED_SUCCESS, vibrating for
		// 400 ms; no listener is called on this path.
		switch (paymentTransaction.getState()) {
		case COMPLETED_SUCCESS:
			Vibrator vibrator2 = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator2.vibrate(400);
			break;
		default:
			break;
		}

	}
	/**
	 * Application context from the constructor, used for the vibrator service and the toast.
	 */
	private Context mContext;

	@Override
	public void onPaymentTransactionEvent(PaymentTransactionEvent paymentTransactionEvent,
			CPSPaymentTransaction paymentTransaction) {
		
		switch (paymentTransactionEvent) {
		case TRANSACTION_COMPLETED_SUCCESS:
			// Order on success: the listener gets the transaction first, then the phone vibrates
			// for 400 ms, and then a toast is posted to the main looper so it can show even when
			// this callback runs on a thread without a looper.
			transactionResultInterface.transfactionResultInterface(paymentTransaction);
			Vibrator vibrator2 = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator2.vibrate(400);
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, "刷卡完成", Toast.LENGTH_SHORT).show());
			break;
		default:
			break;
		}
	}

	/**
	 * Set by setOnNotificationCompleteListener and called with no arguments when the SDK reports
	 * that a push notification id has arrived.
	 */
	private NotificationIdInterface ntificationIdInterface;
	@Override
	public void pushNotificationIdArrived() {
		ntificationIdInterface.notificationCompleteInterface();
	}
	/**
	 * 接收到通知ID回调监听
	 * @param notificationCompleteInterface
	 */
	public void setOnNotificationCompleteListener(
			NotificationIdInterface notificationCompleteInterface) {
		ntificationIdInterface = notificationCompleteInterface;
	}
	/**
	 * 加卡成功时，获取卡结果信息回调监听
	 * @param complete
	 */
	public void setOnAddCompleteListener(AddCompleteInterface complete) {
		// Each setter overwrites the earlier listener, so only one listener per event is ever
		// called.
		addCompleteInterface = complete;
	}
	/**
	 * 激活码推送结果信息回调监听
	 * @param complete
	 */
	public void setOnActivationCompleteListener(ActivationCompleteInterface complete) {
		activationCompleteInterface = complete;
	}
	/**
	 * 圈存等行为，激活结果信息回调监听
	 * @param complete
	 */
	public void setOnActivatedCompleteListener(ActivatedCompleteInterface complete) {
		activatedCompleteInterface = complete;
	}
	/**
	 * 设置卡删除回调信息监听
	 * @param complete
	 */
	public void setOnDeletedCompleteListener(DeletedCompleteInterface complete) {
		deletedCompleteInterface = complete;
	}
	/**
	 * 刷新卡内信息回调监听
	 * @param complete
	 */
	public void setOnUpdateCompleteListener(UpdateCompleteInterface complete) {
		updateCompleteInterface = complete;
	}
	/**
	 * Listener for KEY_TOKENS_RECEIVED card events.
	 */
	public void setOnReceivedCompleteListener(ReceivedCompleteInterface complete) {
		receivedCompleteInterface = complete;
	}
	
	
	/**
	 * 当刷卡失败异常时调取此接口
	 * @param complete
	 */
	public void setOncardErrorInterface(CardErrorInterface complete) {
		cardErrorInterface = complete;
	}

	/**
	 * 卡转账完成调取此接口，返回刷卡完成
	 * @param complete
	 */
	public void setOnTransactionListener(TransactionResultInterface complete) {
		transactionResultInterface = complete;
	}
}
