/*
 * A progress dialog that shows a spinning indicator and a prompt text from the load_view layout,
 * both tinted with the app's progress_color resource. Views are looked up in onCreate, which show
 * triggers, so setMsg works only after the dialog has been shown once. When the window gains
 * focus, the container is sized to 220 scaled through ResolutionManager.
 */
package com.wang.avi.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;

import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.R;

public class CustomizeProgressDialog extends ProgressDialog
{
  private AVLoadingIndicatorView indicator;
  private boolean isfirstShow = true;
  private RelativeLayout loadvewRl;
  private TextView promptTV;
  private int styleColor = 0;

  public CustomizeProgressDialog(Context paramContext)
  {
    this(paramContext, R.style.loadStyle);
  }

  public CustomizeProgressDialog(Context paramContext, int paramInt)
  {
    super(paramContext, paramInt);
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.load_view);
    Resources localResources = getContext().getResources();
    // The color is looked up by name in the running app's package, so the app must define a
    // progress_color color. A missing name gives id 0, and getColor then throws.
    this.styleColor = localResources.getIdentifier("progress_color", "color", getContext().getPackageName());
    this.indicator = ((AVLoadingIndicatorView)findViewById(R.id.loading_indicator));
    this.loadvewRl = ((RelativeLayout)findViewById(R.id.rl_loadvew));
    this.indicator.setIndicatorColor(localResources.getColor(this.styleColor));
    this.indicator.setIndicator("BallSpinFadeLoaderIndicator");
    this.promptTV = ((TextView)findViewById(R.id.promptTV));
    this.promptTV.setTextColor(localResources.getColor(this.styleColor));
  }

  public void onWindowFocusChanged(boolean paramBoolean)
  {
    super.onWindowFocusChanged(paramBoolean);
    // The width is set only as a minimum, while the height is written straight into the layout
    // params.
    if (this.isfirstShow)
    {
      this.loadvewRl.setMinimumWidth((int)ResolutionManager.getInstance().getSize(220));
      this.loadvewRl.getLayoutParams().height = (int)ResolutionManager.getInstance().getSize(220);
    }
  }

  public void setMsg(CharSequence paramCharSequence)
  {
    // promptTV is assigned in onCreate, so calling this before the dialog is created throws a
    // NullPointerException.
    this.promptTV.setText(paramCharSequence);
  }

  public void show()
  {
    super.show();
  }
}
