/*
 * Offers a bottom popup for choosing among three map apps or cancelling, then opens a route or
 * location in the chosen app through a deep-link URI built from the coordinate map passed in. Each
 * tap notifies the optional MapAppSelectListener with one of its constants, reports a JSON result
 * string through JsBridgeManager, and closes the popup. The result is "1" when a map app was
 * chosen and "0" on cancel or dismissal.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.sdk.R;

import java.util.Map;

public class OpenMapPopupWindow extends PopupWindow implements
    View.OnClickListener, PopupWindow.OnDismissListener {
    private Context context;
    private Map<String, String> items;
    private MapAppSelectListener listener;


    public OpenMapPopupWindow(Context context, Map<String, String> items) {
        super(context);
        this.context = context;
        // Expected keys are start_latitude, start_longitude, end_latitude and end_longitude; a
        // missing key is concatenated into the URI as the text null.
        this.items = items;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color
            .parseColor("#eeeeee")));
    }

    public MapAppSelectListener getListener() {
        return listener;
    }

    public void showAtBottom(ViewGroup parent) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View contentView = LayoutInflater.from(context).inflate(
            R.layout.sq_base_sdk_popupwindow_openmap, parent, false);
        setContentView(contentView);
        contentView.findViewById(R.id.cancel).setOnClickListener(this);
        contentView.findViewById(R.id.aMap).setOnClickListener(this);
        contentView.findViewById(R.id.baiduMap).setOnClickListener(this);
        contentView.findViewById(R.id.tencentMap).setOnClickListener(this);

        setFocusable(true);
        // Outside touches do not close the popup.
        setOutsideTouchable(false);

        showAtLocation(parent, Gravity.BOTTOM, 0, 0);

    }

    public void setListener(MapAppSelectListener listener) {
        this.listener = listener;
    }

    public interface MapAppSelectListener {
        /**
         * Codes passed to onMapSelected, one per button in the popup layout.
         */
        int APP_CANCEL = 0;
        int APP_AMAP = 1;
        int APP_BAIDU = 2;
        int APP_TENCENT = 3;

        void onMapSelected(int app);
    }

    @Override
    public void onClick(View v) {
        String appName = AppResources.getAppLabel(context);
        String sLat = items.get("start_latitude");
        String sLng = items.get("start_longitude");
        String dLat = items.get("end_latitude");
        String dLng = items.get("end_longitude");
        Intent intent = null;
        if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onMapSelected(MapAppSelectListener.APP_CANCEL);
            }
        } else if (v.getId() == R.id.aMap) {
            // Both endpoints are sent with empty names, e.g.
            // slat=39.9&slon=116.4&dlat=31.2&dlon=121.5, with the host app's label as
            // sourceApplication.
            intent =
                new Intent(Intent.ACTION_VIEW,
                    Uri.parse("androidamap://route?sourceApplication=" + appName +
                        "&slat=" + sLat + "&slon=" + sLng + "&sname=" +
                        "&dlat=" + dLat + "&dlon=" + dLng + "&dname=" + "&dev=0&t=2"));
            if (listener != null) {
                listener.onMapSelected(MapAppSelectListener.APP_AMAP);
            }
        } else if (v.getId() == R.id.baiduMap) {
            // Only the destination is used here: end coordinates 31.2 and 121.5 give
            // location=31.2,121.5.
            intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("baidumap://map/geocoder?location=" + dLat + ","
                    + dLng));
            if (listener != null) {
                listener.onMapSelected(MapAppSelectListener.APP_BAIDU);
            }
        } else if (v.getId() == R.id.tencentMap) {
            // Coordinates are sent as latitude,longitude pairs for start and destination, with the
            // app label as referer.
            intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("qqmap://map/routeplan?type=drive&from="
                    + "&fromcoord=" + sLat
                    + "," + sLng + "&to=&tocoord=" + dLat + "," + dLng
                    + "&policy=0&referer=" + appName));
            if (listener != null) {
                listener.onMapSelected(MapAppSelectListener.APP_TENCENT);
            }
        }
        if (intent != null) {
            // The "1" result is sent once a map button is tapped, before it is known whether any
            // installed app can handle the intent.
            JsBridgeManager.getInstance().notifySuccess(String.format("{\"result\":\"%1$s\"}", "1"));
            // resolveActivity returns null when no installed app handles the scheme, in which case
            // a toast is shown instead of starting anything.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // NEW_TASK is needed because the context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                ToastUtil.showMessage(context, "请安装所选APP");
            }
        } else {
            JsBridgeManager.getInstance().notifySuccess(String.format("{\"result\":\"%1$s\"}", "0"));
        }
        // The popup closes after every click, including cancel.
        dismiss();
    }

    @Override
    public void onDismiss() {
        // Reports a "0" result, the same string sent for cancel.
        JsBridgeManager.getInstance().notifySuccess(String.format("{\"result\":\"%1$s\"}", "0"));
    }
}
