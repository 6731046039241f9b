/*
 * Gives callback-style access to a blocking IBankDevice, which comes from
 * EsIBankDevice.getInstance. Most operations queue a Runnable on one single-thread executor. The
 * Runnable calls the matching blocking device method, puts any output in a fresh stream or holder
 * object, and posts listener.onResult with the integer result to ThreadUtil.UI_THREAD_HANDLER.
 * Queued operations run one at a time in the order they were submitted. Listener registration,
 * connection state, type and timeout calls go straight to the device on the caller's thread.
 * rotateScreen starts its own thread instead of using the queue.
 */
package com.mividex.slotapi;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mividex.ibankdevice.IBankDevice;
import com.mividex.ibankdevice.IBankDeviceAsync;
import com.mividex.ibankdevice.IBankDeviceCommon;
import com.mividex.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EsIBankDeviceAsync implements IBankDeviceAsync {
	/**
	 * Set once by the constructor and used by every operation; all queued calls reach the device
	 * only through this reference.
	 */
	IBankDevice device = null;
	/**
	 * Has a single worker thread, so a connect queued before a signMessage finishes before the
	 * signing starts. Each instance owns its own executor.
	 */
	private ExecutorService signleThreadExecutor = Executors.newSingleThreadExecutor();
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private volatile static EsIBankDeviceAsync instance = null;
	
	public EsIBankDeviceAsync (Context context) {
		// Delegates to the EsIBankDevice singleton, so wrappers built with the same context share
		// one underlying device.
		device = EsIBankDevice.getInstance(context);
	}
	
	public EsIBankDeviceAsync (Context context, String pin) {
		device = EsIBankDevice.getInstance(context, pin);
	}
	
	/**
	 * The first check skips the lock once the instance exists. The second check, inside the lock,
	 * stops two racing threads from each creating an instance. Later calls return the existing
	 * instance and ignore their context.
	 */
	public static EsIBankDeviceAsync getInstance(Context context) {
		if (instance == null) {
			synchronized (EsIBankDevice.class) {
				if (instance == null) {
					instance = new EsIBankDeviceAsync(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * The pin is used only if this call creates the instance; if getInstance(context) ran first,
	 * that instance is returned and this pin never reaches the device.
	 */
	public static EsIBankDeviceAsync getInstance(Context context, String pin) {
		if (instance == null) {
			synchronized (EsIBankDevice.class) {
				if (instance == null) {
					instance = new EsIBankDeviceAsync(context, pin);
				}
			}
		}
		return instance;
	}

	@Override
	public void connect(final int deviceType, final byte[] data, final DeviceResultListener<Void> listener) {
		// The blocking connect runs on the executor thread, never on the caller's thread; only the
		// result code crosses back to the UI thread.
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final int res = device.connect(deviceType, data);
				// With a null listener the operation still runs, but its result code is dropped.
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, null);							
						}
					});
				}
			}
		});
	}
	
	@Override
	public void connect(final BluetoothDevice bluetoothDevice, final byte[] scanRecord, final DeviceResultListener<Void> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final int res = device.connect(bluetoothDevice, scanRecord);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, null);							
						}
					});
				}
			}
		});
	}
	
	/**
	 * Returns null when the wrapped device is not an EsIBankDevice.
	 */
	public EsDevice getEsDevice() {
		if (device instanceof EsIBankDevice) {
			return ((EsIBankDevice)device).getEsDevice();
		}
		
		return null;
	}
	
	@Override
	public void addConnectStatusListener(IBankDeviceCommon.OnConnectStatusChangedListener listener) {
		// Runs synchronously on the caller's thread and is not ordered against queued operations.
		device.addConnectStatusListener(listener);
	}
	
	@Override
	public void removeConnectStatusListener(IBankDeviceCommon.OnConnectStatusChangedListener listener) {
		device.removeConnectStatusListener(listener);
	}

	@Override
	public void disconnect(final DeviceResultListener<Void> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final int res = device.disconnect();
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, null);							
						}
					});
				}
							}
		});
	}

	@Override
	public boolean isConnected() {
		// True only when getConectionState reports exactly 2; every other value reads as not
		// connected.
		return getConectionState() == 2;
	}

	@Override
	public void verifyPin(final String pin, final DeviceResultEventListener<Void> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				if (listener != null) {
					// The listener is handed to the device call itself and also receives the final
					// onResult on the UI thread.
					final int res = device.verifyPin(pin, listener);
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, null);							
						}
					});
				}
			}
		});
	}

	@Override
	public void importKeyPair(final String pin, final int asymAlg,
			final int certType, final byte[] envelopeData, final DeviceResultListener<Void> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final int res = device.importKeyPair(pin, asymAlg, certType, envelopeData);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, null);							
						}
					});
				}				
			}
		});
	}

	@Override
	public void changePin(final String oldPin, final String newPin,
			final DeviceResultEventListener<Void> listener) {		
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The listener goes to the device even when it is null; only the final onResult
				// post is skipped in that case.
				final int res = device.changePin(oldPin, newPin, listener);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, null);							
						}
					});
				}				
			}
		});
	}

	@Override
	public void signHashValue(final String pin, final int hashAlg,
			final byte[] hashValue, final DeviceResultEventListener<byte[]> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// A new stream per call keeps the signatures of queued requests from mixing. The
				// device writes the signature into it, and toByteArray later copies whatever was
				// written, or an empty array if nothing was.
				final ByteArrayOutputStream signedStream = new ByteArrayOutputStream();
				final int res = device.signHashValue(pin, hashAlg, hashValue, signedStream, listener);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							// Runs on the UI thread after signHashValue has returned, so the
							// stream is no longer being written.
							listener.onResult(res, signedStream.toByteArray());							
						}
					});
				}								
			}
		});
	}
	
	public void signMessageInsert(final String charset, final String pin,
			final int hashAlg, final byte[] message,
			final DeviceResultEventListener<byte[]> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final ByteArrayOutputStream signedStream = new ByteArrayOutputStream();
				// The cast requires the wrapped device to be an EsIBankDevice. Any other type
				// throws ClassCastException on the executor thread, and the listener is never
				// called.
				final int res = ((EsIBankDevice)device).signMessageInsert(charset, pin, hashAlg,
						message, signedStream, listener);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, signedStream.toByteArray());							
						}
					});
				}								
			}
		});		
	}

	@Override
	public void signMessage(final String charset, final String pin, final int hashAlg,
			final byte[] message, final DeviceResultEventListener<byte[]> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final ByteArrayOutputStream signedStream = new ByteArrayOutputStream();
				final int res = device.signMessage(charset, pin, hashAlg, message, signedStream, listener);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, signedStream.toByteArray());							
						}
					});
				}								
			}
		});		
	}

	@Override
	public void generateCompleteP10(final String pin, final String dn,
			final boolean isDoubleCert, final int asymAlgorithm, final int usage,
			final int hashAlgorithm,
			final DeviceResultEventListener<byte[]> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// Unlike the signing calls, the listener is not passed to generateCompleteP10; it
				// only gets the final result and the bytes written here.
				final ByteArrayOutputStream resultStream = new ByteArrayOutputStream();             
				final int res = device.generateCompleteP10(pin, dn, isDoubleCert, asymAlgorithm, usage, hashAlgorithm, resultStream);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, resultStream.toByteArray());							
						}
					});
				}								
			}
		});						
	}

	@Override
	public void asymDecrypt(final String pin, final int asymAlgorithm, final int certType,
			final byte[] inputData, final DeviceResultEventListener<byte[]> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final ByteArrayOutputStream resultStream = new ByteArrayOutputStream();             
				// The decrypted output is collected in resultStream and delivered as a byte array
				// together with the result code.
				final int res = device.asymDecrypt(pin, asymAlgorithm, certType, inputData, resultStream);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, resultStream.toByteArray());							
						}
					});
				}								
			}
		});		
	}

	@Override
	public void readCertificate(final int certType, final int keypairType, final DeviceResultListener<byte[]> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final ByteArrayOutputStream resultStream = new ByteArrayOutputStream();
				// The certificate bytes arrive through resultStream; the listener gets both the
				// code and the bytes, so callers should check res before trusting the array.
				final int res = device.readCertificate(certType, keypairType, resultStream);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, resultStream.toByteArray());							
						}
					});
				}								
			}
		});		
	}

	@Override
	public void writeCertificate(final byte[] certificateData, final DeviceResultListener<Void> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				final int res = device.writeCertificate(certificateData);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, null);						
						}
					});
				}								
			}
		});	
	}

	@Override
	public void getDeviceInfo(final DeviceResultListener<IBankDeviceCommon.DeviceInfo> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// The device fills this holder. The same object goes to the listener whatever res
				// is, so on failure its fields may be unset.
				final IBankDeviceCommon.DeviceInfo info = new IBankDeviceCommon.DeviceInfo();
				final int res = device.getDeviceInfo(info);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, info);							
						}
					});
				}								
			}
		});		
	}

	@Override
	public int getConectionState() {
		// Synchronous pass-through; isConnected relies on this value.
		return device.getConectionState();
	}

	@Override
	public int getType() {
		return device.getType();
	}
	
	@Override
	public void getBatteryStatus(final DeviceResultListener<IBankDeviceCommon.BatteryStatus> listener) {
		signleThreadExecutor.execute(new Runnable() {
			
			@Override
			public void run() {
				// Same pattern as getDeviceInfo: the device fills a new BatteryStatus, and the
				// listener gets it along with the result code.
				final IBankDeviceCommon.BatteryStatus status = new IBankDeviceCommon.BatteryStatus();
				final int res = device.getBatteryStatus(status);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, status);							
						}
					});
				}								
			}
		});		
	}
	
	/**
	 * Runs at once on the caller's thread and has the same EsIBankDevice cast requirement as
	 * signMessageInsert.
	 */
	public void setConnectTimeout(int timeout) {
		((EsIBankDevice)device).setConnectTimeout(timeout);
	}
	
	/**
	 * Lets callers queue their own work in order with the device operations; a null action is
	 * ignored rather than passed to the executor.
	 */
	public void execute(Runnable action) {
		if (action != null) {
			signleThreadExecutor.execute(action);
		}
	}

	@Override
	public void rotateScreen(final int rotateType, final DeviceResultListener<Void> listener) {
		// Runs on its own thread rather than the shared executor
		new Thread() {
			
			@Override
			public void run() {
				// Because this thread is outside the executor, rotateScreen can reach the device
				// while a queued operation is still running.
				final int res = device.rotateScreen(rotateType);
				if (listener != null) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						
						@Override
						public void run() {
							listener.onResult(res, null);							
						}
					});
				}				
			}
		}.start();
	}
}
