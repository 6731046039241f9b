/*
 * A full-screen dialog base that builds its own title bars in code instead of from layout files.
 * The constructor drops the platform title and gives the window a rounded white background. It
 * then sizes the window to the display. Subclasses call one of initView, initSimpleView or
 * initHomeView; each builds a fresh ScrollView, a vertical root layout and a title row holding
 * backBtn, a centred title and nextBtn. showTitleButton works only after one of those calls,
 * because until then both buttons are null. The static helpers load PNG files from the app's
 * private "my_res" folder and turn them into pressed/normal button backgrounds.
 */
package caltarix.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import caltarix.ui.res.ResUtil;
import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;


public class RADialogBase extends Dialog {
	
	/**
	 * Both stay null until an init method runs, and each init call replaces them with new views.
	 */
	protected ScrollView sv = null; 
    protected LinearLayout layoutRoot = null;

	/**
	 * Assigned only by initHomeView; the other init methods leave it as it was.
	 */
	protected ImageView backImg = null;
    protected Button backBtn = null;
    protected Button  nextBtn = null;

	/**
	 * Grey-blue text colour used by initHomeView for the back button label and the title.
	 */
	private final String titleColor = "#667987";
	public boolean cancelCascade = false;
	/**
	 * Kept so that views built after construction, by the init methods and addSplitLine, share the
	 * dialog's context.
	 */
	private Context context;
	
	/**
	 * isLeftButton picks backBtn, otherwise nextBtn. GONE, unlike INVISIBLE, also frees the
	 * button's space. The left button's label is always cleared and text is ignored. For example,
	 * showTitleButton(false, true, "Done") shows nextBtn labelled Done.
	 */
	public void showTitleButton(boolean isLeftButton, boolean bVisable, String text){
		if (isLeftButton) {
			if (bVisable) {
				backBtn.setVisibility(Button.VISIBLE);
			}
			else{
				backBtn.setVisibility(Button.GONE);
			}
			backBtn.setText("");
				
		}else {
			if (bVisable) {
				nextBtn.setVisibility(Button.VISIBLE);
			}
			else{
				nextBtn.setVisibility(Button.GONE);
			}
			nextBtn.setText(text);
		}
	}
	
    /**
     * context must be stored before setMainViewDialogParams, which reads it. requestWindowFeature
     * has to run before any content view is set, so it goes here rather than in a subclass.
     */
    public RADialogBase(Context context) {
		super(context);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setMainViewDialogParams();
	}

	/**
	 * Zero decor padding lets the rounded background reach the window edges. The "window" string
	 * is the window service name. Width and height come from the default display in raw pixels, so
	 * the dialog covers the whole screen.
	 */
	private void setMainViewDialogParams() {
		Window win = getWindow();
		setWindowShape(win);
        WindowManager.LayoutParams params = win.getAttributes();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = (WindowManager) this.context.getSystemService("window");
        params.width  = m.getDefaultDisplay().getWidth();
        params.height  = m.getDefaultDisplay().getHeight();
        win.setAttributes(params);
	}

	/**
	 * GradientDrawable radii are in pixels, so the 10 does not scale with density; colour -1 is
	 * opaque white (0xFFFFFFFF).
	 */
	private static void setWindowShape(Window win) {
		GradientDrawable corner = new GradientDrawable();
        corner.setCornerRadius(10);
        corner.setColor(-1);
        win.setBackgroundDrawable(corner);
	}

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel. For example, 40dp at density 1.5
     * gives 60.5, which becomes 60, and 1dp at density 2.75 gives 3.25, which becomes 3.
     */
    protected static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Appends a full-width grey bar one dip high (see dip2px) to the end of the given layout, as a
     * divider between rows.
     */
    protected void addSplitLine( LinearLayout layout) {
        LinearLayout.LayoutParams splitImaParam = new LinearLayout.LayoutParams(
        		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout sliptLayout = new LinearLayout(context);
        sliptLayout.setBackgroundColor(Color.parseColor("#A9A9A9"));
        splitImaParam.height = dip2px(context, 1);
        sliptLayout.setLayoutParams(splitImaParam);
        layout.clearChildFocus(sliptLayout);
        layout.addView(sliptLayout);
    }

	/**
	 * Context.getDir creates the private "my_res" directory if it is absent. The trailing
	 * separator lets callers append a bare file name.
	 */
	public static String getResDir(Context context) {
		StringBuffer sbBufferRequestURL = new StringBuffer();
		String resDir = sbBufferRequestURL
				.append(context.getDir("my_res", Context.MODE_PRIVATE).getAbsolutePath())
				.append(File.separator).toString();
		return resDir;
	}
	
	/**
	 * Reads resDir plus resName. Any exception, such as a missing file, is logged and null is
	 * returned, so callers may get a null drawable. The stream is closed in finally on both paths.
	 */
	public static Drawable getDrawableFromPath(Context context,String resName) {
		Drawable drawable = null;
		InputStream input = null;
		try
		{
			input=new FileInputStream(new StringBuilder(String
					.valueOf(getResDir(context))).append(resName)
					.toString());	
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			drawable = new BitmapDrawable(bitmap);
		} catch (Exception e)
		{
			RACharUtils.showLogI("e", "Cound not find file!");
			e.printStackTrace();
		}finally
		{
			if (input != null)
			{
				try
				{
					input.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			
		}
		
		return drawable;
		
	}
    /**
     * flag true ties bitmapSel to the pressed state, and false ties it to the checked state, for
     * checkable views. The empty state set matches every state, and StateListDrawable uses the
     * first match. It is therefore added last, or it would hide the selected image.
     */
    protected static void setBtnSelectorBackground(boolean flag, View view, Drawable bitmapNormal, Drawable bitmapSel) {
		StateListDrawable sld = new StateListDrawable();
		if (flag) {
			sld.addState(new int[] { android.R.attr.state_pressed },
					bitmapSel);
		} else {
			sld.addState(new int[] { android.R.attr.state_checked },
					bitmapSel);
		}
		sld.addState(new int[] {}, bitmapNormal);
		view.setBackgroundDrawable(sld);
	}
    
    /**
     * resName becomes the pressed image and selName the normal one, so pass the pressed file
     * first.
     */
    protected static void setBtnByBitmap(Context c,Button btn,String resName,String selName) {
    	Drawable bitmapPress = getDrawableFromPath(c,resName);
    	Drawable bitmapNormal = getDrawableFromPath(c,selName);
    	setBtnSelectorBackground(true, btn, bitmapNormal, bitmapPress);
	}

    /**
     * The title row is RAConstant.TITLE_HEIGHT dip tall and uses the theme colour. Its button
     * images come through ViewUtils.setBtnByBitmap, not this class's static helper of the same
     * name.
     */
    protected void initView(String title) {
        sv = new ScrollView(context);
        sv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
        sv.setBackgroundColor(Color.rgb(230, 230, 230));

        LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutRoot = new LinearLayout(context);
        layoutRoot.setLayoutParams(layoutParamsRoot);
        layoutRoot.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams tittleInfoParam = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.FILL_PARENT, dip2px(context, RAConstant.TITLE_HEIGHT));
        RelativeLayout titleRL = new RelativeLayout(context);
        titleRL.setBackgroundDrawable(new ColorDrawable(Color.parseColor(RAConstant.THEME_COLOR)));
        titleRL.setLayoutParams(tittleInfoParam);
        
        backBtn = new Button(context);
		RelativeLayout.LayoutParams backBtnParam;
        // The large-button mode gives a 60x40 dip button with white 14-size text meant to carry a
        // label. Otherwise it is a 40x40 dip icon.
        if (RAConstant.TITLLE_LARGE_BUTTON) {
			ViewUtils.setBtnByBitmap(context,backBtn, "top_right_press.png", "top_right_normal.png");
			backBtnParam = new RelativeLayout.LayoutParams(dip2px(context, 60),
							dip2px(context,40));
			backBtn.setTextColor(Color.parseColor("#FFFFFF"));
			ViewUtils.setRowTextSize(context,backBtn, 14);
		}else {
			ViewUtils.setBtnByBitmap(context,backBtn, "back_btn_bg_press.png", "back_btn_bg_normal.png");
			backBtnParam = new RelativeLayout.LayoutParams(
	                dip2px(context, 40), dip2px(context, 40));
		}

        // No horizontal rule is set, so RelativeLayout places the button at the left edge, and the
        // 5 dip left margin offsets it.
        backBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		backBtnParam.leftMargin = dip2px(context, 5);
        backBtnParam.topMargin = dip2px(context, 5);
		backBtnParam.bottomMargin = dip2px(context, 5);
        backBtn.setLayoutParams(backBtnParam);

        // The title is centred on the whole bar, independent of the buttons, so it stays centred
        // whether or not the buttons show.
        RelativeLayout.LayoutParams centerTitleParam = new RelativeLayout.LayoutParams(
        		 RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        centerTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
        centerTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        TextView centerTitleTv = new TextView(context);
        ViewUtils.setTitleMidlleTextSize(context,centerTitleTv);
        centerTitleTv.setText(title);
        centerTitleTv.setLayoutParams(centerTitleParam);
        
        // With the large-button setting off, nextBtn gets no layout params of its own and is
        // hidden with GONE. It is still added so that showTitleButton can reveal it later.
        nextBtn=new Button(context); 
        if (RAConstant.TITLLE_LARGE_BUTTON) {
        	ViewUtils.setBtnByBitmap(context,nextBtn, "top_left_press.png", "top_left_normal.png");
			RelativeLayout.LayoutParams nextBtnParam = new RelativeLayout.LayoutParams(
	                dip2px(context, 80), dip2px(context, 40));
			nextBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
			nextBtnParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			nextBtnParam.rightMargin = dip2px(context, 5);
	        nextBtnParam.topMargin = dip2px(context, 5);
			nextBtnParam.bottomMargin = dip2px(context, 5);
	        nextBtn.setLayoutParams(nextBtnParam);
	        nextBtn.setTextColor(Color.parseColor("#FFFFFF"));
	        ViewUtils.setRowTextSize(context,nextBtn, 14);
		}
        else {
			nextBtn.setVisibility(View.GONE);
		}
       
        // RelativeLayout draws later children on top, so the title is drawn over backBtn and
        // nextBtn over both.
        titleRL.addView(backBtn);
        titleRL.addView(centerTitleTv);
        titleRL.addView(nextBtn);
        layoutRoot.addView(titleRL);
    }
	/**
	 * Uses the same frame as initView, but the back button is 50x40 dip with "back.png" for both
	 * states and no margins. The title text is white (-1), and a thin strip is added under the
	 * title row.
	 */
	protected void initSimpleView(String title) {
		sv = new ScrollView(context);
		sv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT));
		sv.setBackgroundColor(Color.rgb(230, 230, 230));
		
		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutRoot = new LinearLayout(context);
		layoutRoot.setLayoutParams(layoutParamsRoot);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams tittleInfoParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, dip2px(context, RAConstant.TITLE_HEIGHT));
		RelativeLayout titleRL = new RelativeLayout(context);
		titleRL.setBackgroundDrawable(new ColorDrawable(Color.parseColor(RAConstant.THEME_COLOR)));
		titleRL.setLayoutParams(tittleInfoParam);

		titleRL.setLayoutParams(tittleInfoParam);
		
		backBtn = new Button(context);
		ViewUtils.setBtnByBitmap(context,backBtn, "back.png", "back.png");

		RelativeLayout.LayoutParams backBtnParam = new RelativeLayout.LayoutParams(
				dip2px(context, 50), dip2px(context,40));
		backBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
		
		backBtn.setLayoutParams(backBtnParam);
		
		RelativeLayout.LayoutParams centerTitleParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centerTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
		centerTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		TextView centerTitleTv = new TextView(context);
		ViewUtils.setTitleMidlleTextSize(context,centerTitleTv);
		centerTitleTv.setText(title);
		centerTitleTv.setTextColor(-1);
		centerTitleTv.setLayoutParams(centerTitleParam);
		
		nextBtn=new Button(context); 
			nextBtn.setVisibility(View.GONE);
	
		// The 4 is in raw pixels, not dip, so the strip gets thinner on dense screens. Its colour
		// is an opaque light grey ARGB int.
		LinearLayout.LayoutParams LP2_0 = new LinearLayout.LayoutParams(
	    		LinearLayout.LayoutParams.FILL_PARENT,4);
	    LinearLayout LL2_0 = new LinearLayout(context);
	    LL2_0.setBackgroundDrawable(new ColorDrawable(-1644051));
	    LL2_0.setLayoutParams(LP2_0);

		titleRL.addView(backBtn);
		titleRL.addView(centerTitleTv);
		titleRL.addView(nextBtn);
		layoutRoot.addView(titleRL);
		layoutRoot.addView(LL2_0);
	}
	
	/**
	 * Builds a white title row whose height wraps its content. A 20x20 dip arrow image sits at the
	 * left, and backBtn is a plain white text button placed right of that image. The title is
	 * 18-size in titleColor.
	 */
	protected void initHomeView(String title) {
		sv = new ScrollView(context);
		sv.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,WindowManager.LayoutParams.FILL_PARENT));
		sv.setBackgroundColor(Color.parseColor("#EDEDED"));
		
		LinearLayout.LayoutParams layoutParamsRoot = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		layoutRoot = new LinearLayout(context);
		layoutRoot.setLayoutParams(layoutParamsRoot);
		layoutRoot.setOrientation(LinearLayout.VERTICAL);

		RelativeLayout.LayoutParams titleInfoParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelativeLayout titleRL = new RelativeLayout(context);
			titleRL.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
			titleRL.setLayoutParams(titleInfoParam);
		
			backImg = new ImageView(context);

		    RelativeLayout.LayoutParams  backImgParam =new  RelativeLayout.LayoutParams(
					dip2px(context, 20), dip2px(context,20));
			backImgParam.addRule(RelativeLayout.CENTER_VERTICAL);
			backImgParam.rightMargin  = 0;
			// This margin is 20 raw pixels, unlike the dip sizes around it.
			backImgParam.leftMargin = 20;
		backImg.setLayoutParams(backImgParam);
		backImg.setId(22222222);
		// The arrow comes from ResUtil's class-path loader, not from the my_res folder that the
		// other helpers use.
		backImg.setBackgroundDrawable(new BitmapDrawable(ResUtil.getResInputStreamByClsPath("arrow_back.png")));
				
		backBtn = new Button(context);
			RelativeLayout.LayoutParams backBtnParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,dip2px(context,40));
			backBtnParam.addRule(RelativeLayout.CENTER_VERTICAL);
			backBtnParam.addRule(RelativeLayout.RIGHT_OF, backImg.getId());
			backBtnParam.leftMargin = 0;
			
			backBtn.setLayoutParams(backBtnParam);
			backBtn.setPadding(0, 0, 0, 0);
			backBtn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			backBtn.setTextSize(16);
			backBtn.setBackgroundColor(Color.WHITE);
			backBtn.setTextColor(Color.parseColor(titleColor));
			RelativeLayout.LayoutParams centerTitleParam = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			centerTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
			centerTitleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			
			TextView centerTitleTv = new TextView(context);
			ViewUtils.setTitleMidlleTextSize(context,centerTitleTv);
			centerTitleTv.setText(title);
			// Called after setTitleMidlleTextSize, so this 18 overrides whatever size that set.
			centerTitleTv.setTextSize(18);
			centerTitleTv.setTextColor(Color.parseColor(titleColor));
			centerTitleTv.setLayoutParams(centerTitleParam);

		nextBtn=new Button(context); 
			nextBtn.setVisibility(View.GONE);
		
		// backImg is added alongside backBtn, which refers to it by id for the RIGHT_OF rule.
		titleRL.addView(backImg);
		titleRL.addView(backBtn);
		titleRL.addView(centerTitleTv);
		titleRL.addView(nextBtn);
		layoutRoot.addView(titleRL);
	}

}
