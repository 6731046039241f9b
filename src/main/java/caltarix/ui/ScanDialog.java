package caltarix.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import caltarix.device.bluetooth.BlueList;
import caltarix.util.Global;
import caltarix.util.LanguageConstant;

/** The list of keys a scan finds: the user picks one, scans again or cancels. One per context. */
public class ScanDialog extends Dialog {
	private static ScanDialog instance = null;
	private final TextView tip;
	private final LinearLayout list;
	private final List<BlueList> devices = new ArrayList<BlueList>();
	private SelectDeviceListener selectDeviceListener = null;

	private ScanDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		int pad = ViewUtils.dip2px(context, 10);
		root.setPadding(pad, pad, pad, pad);
		ViewUtils.setViewShape(root, Color.WHITE);
		tip = new TextView(context);
		tip.setTextColor(Color.BLACK);
		ViewUtils.setRowTextSize(context, tip, true);
		root.addView(tip);
		list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		root.addView(list);
		Button refresh = new Button(context);
		refresh.setText("刷新");
		refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearDevice();
				if (selectDeviceListener != null) {
					selectDeviceListener.onRefresh();
				}
			}
		});
		root.addView(refresh);
		setContentView(root);
		ViewUtils.setWindowShape(getWindow());
		setTipText(Global.getLanguageLoader().getString(LanguageConstant.DEVICE_SELECT_DEVICE));
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (selectDeviceListener != null) {
					selectDeviceListener.onCancel();
				}
			}
		});
	}

	public static ScanDialog getInstance_2(Context context) {
		if (instance == null || instance.getContext() != context) {
			instance = new ScanDialog(context);
		}
		return instance;
	}

	public void setSelectDeviceListener(SelectDeviceListener listener) {
		selectDeviceListener = listener;
	}

	public void setTipText(String text) {
		tip.setText(text);
	}

	public void clearDevice() {
		devices.clear();
		list.removeAllViews();
	}

	/** Lists the device once, by address. */
	public void addDevice(final BlueList device) {
		for (BlueList d : devices) {
			if (d.getAddress().equals(device.getAddress())) {
				return;
			}
		}
		devices.add(device);
		TextView row = new TextView(getContext());
		row.setText(device.getDeviceName() + "\n" + device.getAddress());
		row.setTextColor(Color.BLACK);
		ViewUtils.setRowTextSize(getContext(), row);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (selectDeviceListener != null) {
					selectDeviceListener.onDeviceSelected(device);
				}
			}
		});
		list.addView(row);
	}
}
