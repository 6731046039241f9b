/*
 * Handles the binding that AudioVolume.DolbyController makes. It reaches the service interface
 * through reflection on its Stub class, switches the effect off, and then unbinds at once.
 */
package com.mividex.driver.audio;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.mividex.driver.util.LogUtil;

import java.lang.reflect.Method;

final class DolbyServiceConnection implements ServiceConnection
{
	final AudioVolume.DolbyController dolbyController;

	DolbyServiceConnection(AudioVolume.DolbyController dolbyController)
	{
		this.dolbyController = dolbyController;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service)
	{
		LogUtil.d(AudioVolume.TAG, "dolby service connected");
		if (service != null)
		{
			LogUtil.d(AudioVolume.TAG, "try to close dolby effect");
			try
			{
				Class<?> stubClass = Class.forName("android.media.dolby.IDolbyMobileSystemInterface$Stub");
				Method asInterfaceMethod = stubClass.getMethod("asInterface", IBinder.class);
				if (!asInterfaceMethod.isAccessible())
					asInterfaceMethod.setAccessible(true);
				// asInterface is static, so the first argument to invoke is ignored.
				Object obj = asInterfaceMethod.invoke(stubClass, service);
				if (obj == null)
				{
					LogUtil.d(AudioVolume.TAG, "dolby service interface is null");
				}
				else
				{
					Method[] methods = obj.getClass().getMethods();
					if (methods != null)
					{
						// Public methods come back in no fixed order. If getEffectOn comes first
						// and reports off, the loop stops. If setEffectOn comes earlier, it is
						// called with false either way.
						for (Method method : methods)
						{
							if (method.getName().equals("getEffectOn"))
							{
								boolean enable = (boolean) method.invoke(obj);
								if (!enable)
								{
									LogUtil.d(AudioVolume.TAG, "dolby effect is already off");
									break;
								}
							}
							else if (method.getName().equals("setEffectOn"))
							{
								method.invoke(obj, false);
								LogUtil.d(AudioVolume.TAG, "dolby effect is now off");
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		// Runs even when service is null or reflection fails, so each binding lasts only for this
		// one callback.
		dolbyController.context.unbindService(dolbyController.connection);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name)
	{
		LogUtil.d(AudioVolume.TAG, "dolby service disconnected");
	}
}
