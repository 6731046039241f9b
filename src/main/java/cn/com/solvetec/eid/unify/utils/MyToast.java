/*
 * Shows short messages in a custom toast layout built from the application context, keeping one
 * toast in a static field and cancelling it before the next is built. Only the String overload
 * without a duration hops to the main thread; the resource-id and explicit-duration overloads run
 * on the caller's thread.
 */
package cn.com.solvetec.eid.unify.utils;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.solvetec.clouddecodingsdk.utils.np.AppExecutors;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;

public class MyToast {


    private static Toast toast = null;

    public static void toast(int resId) {
        toast(resId, Toast.LENGTH_SHORT);
    }

    public static void toast(int resId, int duration) {
        String message = SQApplication.getAppContext().getString(resId);
        toast(message,duration);
    }

    public static void toast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast(msg, Toast.LENGTH_SHORT);
        } else {
            AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                @Override
                public void run() {
                    toast(msg,Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public static void toast(final String msg, int duration) {
        // Cancelling first means that rapid calls replace the visible toast instead of queuing
        // behind it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        Context context = SQApplication.getAppContext();
        LayoutInflater inflate = LayoutInflater.from(context);
        // Inflated with no parent; the layout must contain the toast_notice TextView that is
        // filled in below.
        View view = inflate.inflate(R.layout.toast_layout, null, false);
        toast = new Toast(context);
        toast.setView(view);
        TextView textView = view.findViewById(R.id.toast_notice);
        textView.setText(msg);
        toast.setDuration(duration);
        toast.show();
    }
}
