/*
 * Shows a non-cancelable dialog with a title, a message, two buttons and an optional separator
 * line, all read back from the argument bundle that newInstance fills. The view is built in
 * onCreateView through bindViews, which also wires any click listeners set before that point.
 * Listeners set later are attached directly to the existing buttons. Each wired button first
 * dismisses the dialog allowing state loss and then calls its listener, so the listener runs after
 * dismissal has been requested.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.sdk.R;

public class BaseTitleDialog extends DialogFragment {

  private Button leftButton;
  private Button rightButton;
  private TextView contentView;
  private TextView titleView;

  /**
   * Held in fields so that bindViews can attach them when the view is created after the setters
   * were called.
   */
  private View.OnClickListener leftClickListener;
  private View.OnClickListener rightClickListener;

  private static final String KEY_TITLE = "com.solvetec.froadsqbk.base.libs.widgets.BaseTitleDialogFragment.DIALOGARGS_TITLE";
  public static final String KEY_CONTENT = "com.solvetec.froadsqbk.base.libs.widgets.BaseTitleDialogFragment.DIALOGARGS_CONTENT";
  private static final String KEY_LEFT_TEXT = "com.solvetec.froadsqbk.base.libs.widgets.BaseTitleDialogFragment.DIALOGARGS_LEFT_TEXT";
  private static final String KEY_RIGHT_TEXT = "com.solvetec.froadsqbk.base.libs.widgets.BaseTitleDialogFragment.DIALOGARGS_RIGHT_TEXT";
  private static final String KEY_SEPARATE = "com.solvetec.froadsqbk.base.libs.widgets.BaseTitleDialogFragment.DIALOGARGS_SEPERATE";

  public static BaseTitleDialog newInstance(String title, String content, String leftText, String rightText, boolean separate) {
    BaseTitleDialog fragment = new BaseTitleDialog();
    // A freshly constructed fragment has no arguments yet, so a new Bundle is created and attached
    // here.
    Bundle args = fragment.getArguments();
    if (args == null) {
      args = new Bundle();
      fragment.setArguments(args);
    }
    args.putString(KEY_TITLE, title);
    args.putString(KEY_RIGHT_TEXT, rightText);
    args.putString(KEY_CONTENT, content);
    args.putString(KEY_LEFT_TEXT, leftText);
    args.putBoolean(KEY_SEPARATE, separate);
    fragment.setArguments(args);
    // Theme 0 keeps the default dialog theme; only the window title is removed.
    fragment.setStyle(STYLE_NO_TITLE, 0);
    return fragment;
  }

  private void bindViews(View view) {
    leftButton = (Button) view.findViewById(R.id.sq_base_dialog_left_btn);
    rightButton = (Button) view.findViewById(R.id.sq_base_dialog_right_btn);
    contentView = (TextView) view.findViewById(R.id.sq_dialog_content_text);
    titleView = (TextView) view.findViewById(R.id.sq_dialog_title_text);

    // Back press and outside touches cannot close the dialog; only the wired buttons dismiss it.
    setCancelable(false);
    Bundle args = getArguments();
    String title = args.getString(KEY_TITLE);
    // Button labels fall back to the cancel and OK string resources when blank, while title and
    // content are shown as stored, possibly null.
    String leftText = getArgOrDefault(KEY_LEFT_TEXT, getString(R.string.sqsdk_base_btn_cancel));
    String rightText = getArgOrDefault(KEY_RIGHT_TEXT, getString(R.string.sqsdk_base_btn_ok));
    String content = args.getString(KEY_CONTENT);
    boolean separate = args.getBoolean(KEY_SEPARATE);
    titleView.setText(title);
    contentView.setText(content);
    leftButton.setText(leftText);
    rightButton.setText(rightText);

    // When separate is false the separator is set to GONE, so it takes no space in the layout
    // rather than just being hidden.
    view.findViewById(R.id.permission_line).setVisibility(
        separate ? View.VISIBLE : View.GONE);

    // Without a listener the button gets no click handler here, so tapping it does nothing.
    if (leftClickListener != null) {
      leftButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismissAllowingStateLoss();
          leftClickListener.onClick(v);
        }
      });
    }
    if (rightClickListener != null) {
      rightButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismissAllowingStateLoss();
          rightClickListener.onClick(v);
        }
      });
    }
  }

  /**
   * Returns the stored text unless StringUtils.isBlank judges it blank, in which case textDef is
   * returned; for example a stored leftText of "Later" wins over the cancel default. Requires
   * arguments to be set, as newInstance does.
   */
  public String getArgOrDefault(String KEY, String textDef) {
    String text = getArguments().getString(KEY);
    if (!StringUtils.isBlank(text)) {
      return text;
    }
    return textDef;
  }

  /**
   * commitAllowingStateLoss lets the add go through even after the host has saved its state, at
   * the cost that the dialog may not be restored.
   */
  public void showAllowingStateLoss(FragmentManager manager, String tag) {
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.add(this, tag);
    transaction.commitAllowingStateLoss();
  }

  public void setLeftClickListener(View.OnClickListener clickListener) {
    this.leftClickListener = clickListener;
    // If the view already exists the button is rewired now; otherwise bindViews picks up the field
    // when the view is created.
    if (leftButton != null) {
      leftButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismissAllowingStateLoss();
          leftClickListener.onClick(v);
        }
      });
    }
  }

  public void setRightClickListener(View.OnClickListener clickListener) {
    this.rightClickListener = clickListener;
    if (rightButton != null) {
      rightButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dismissAllowingStateLoss();
          rightClickListener.onClick(v);
        }
      });
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // bindViews reads the arguments, so the fragment must have been created via newInstance before
    // its view is built.
    View view = inflater.inflate(R.layout.sq_base_dialog_reqpermission, container,
        false);
    bindViews(view);
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
  }
}
