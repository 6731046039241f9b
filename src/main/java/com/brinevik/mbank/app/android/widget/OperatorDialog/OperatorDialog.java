/*
 * Shows a bottom-anchored list dialog of operator items and reports either the tapped item or a
 * cancel to the listener. showDialog builds a new Dialog on every call and stores it in the dialog
 * field. The row-click and cancel handlers both dismiss that stored dialog, so showDialog must run
 * before either can fire. Each row shows the item's toString() in the item layout's tvOperatorName
 * view, and a row's position indexes operatorList directly.
 */
package com.brinevik.mbank.app.android.widget.OperatorDialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;

import java.util.List;

public class OperatorDialog<T extends OperatorVo> implements AdapterView.OnItemClickListener{
    private static final String TAG = "OperatorDialog";
    private Activity activity;
    private List<T> operatorList;
    private OperatorDialog.OperatorListener<T> listener;
    /**
     * Null until showDialog runs, and replaced by each later call, so the handlers always dismiss
     * the most recently shown dialog.
     */
    private Dialog dialog;

    public OperatorDialog(Activity context, List<T> broadbandList, OperatorListener<T> listener){
        this.activity = context;
        this.operatorList = broadbandList;
        this.listener = listener;
    }

    public void showDialog() {
        View operatorView = activity.getLayoutInflater().inflate(R.layout.operator_dialog, null);
        ListView listView = operatorView.findViewById(R.id.listView);
        // The adapter wraps operatorList itself, which is why onItemClick can index operatorList
        // with the clicked position.
        listView.setAdapter(new ArrayAdapter(activity,R.layout.operator_dialog_item,R.id.tvOperatorName,operatorList));
        listView.setOnItemClickListener(this);
        Button button_cancle = operatorView.findViewById(R.id.button_cancle_three);
        button_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null){
                    listener.onCancel();
                }
            }
        });
        //设置Dialog样式和动画
        dialog = new Dialog(activity, R.style.TranslucentNoFrameDialogStyle);
        dialog.setContentView(operatorView,     //设置Dialog的view
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); //设置Dialog的宽和高
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.bottom_show_dialog_anim_style);  //设置窗口弹出动画
        // Gravity BOTTOM with full width and wrap height pins the panel to the screen's lower
        // edge.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;    //这两行设置Dialog的宽和高，屏幕最下面与其对齐
        wl.gravity = Gravity.BOTTOM;

        // Pushes the edited attributes back to the window; changing wl alone would leave the size
        // and gravity unapplied.
        dialog.onWindowAttributesChanged(wl);
        //设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before the listener runs, so a listener that opens another dialog does
        // not stack on this one.
        dialog.dismiss();
        T operator = operatorList.get(position);
        Logs.d(TAG,"OperatorDialog---->" + ((WebOperatorVo)operator).getFunc());
        if (listener != null){
            listener.onSelectOperator(operator);
        }
    }

    /**
     * The type parameter lets a caller receive its concrete OperatorVo subtype without a cast.
     */
    public interface OperatorListener<Q extends OperatorVo>{
        void onCancel();

        void onSelectOperator(Q operatorVo);
    }
}
