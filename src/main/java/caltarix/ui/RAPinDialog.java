/*
 * Builds a modal PIN dialog with one to three masked fields, depending on whether it verifies an
 * existing PIN, sets a new one, or changes one. Input comes from a custom key pad view shared by
 * all fields, while the system soft keyboard is held back through reflection and the input method
 * manager. Each key pad edit runs a listener that enables OK only when every shown field has a
 * length within the PIN length bounds. Pressing OK copies the passwords into fields, runs the
 * match, strength and old-versus-new checks, then asks the caller's listener, and dismisses only
 * when it returns 0.
 */
package caltarix.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import caltarix.rakeyboard.EditListener;
import caltarix.rakeyboard.RAKeyboardView;
import caltarix.rakeyboard.RAPasswodEdit;
import caltarix.util.Global;
import caltarix.util.LanguageConstant;
import caltarix.util.LanguageLoader;
import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;

/**
 * Acts as its own click listener for the back, tip and OK views and as its own cancel listener, so
 * every way out of the dialog ends in a call to dialogListener.
 */
public class RAPinDialog extends RADialogBase implements android.view.View.OnClickListener, DialogInterface.OnCancelListener{
    private static String   TAG                         = "RAPinDialogLogTag";

    /**
     * Fixed view ids assigned to the old, new and confirm PIN fields and to the tip text view.
     */
    private static final int ID_PASS_OLD 				= 0x00C00001;
    private static final int ID_PASS_NEW 				= 0x00C00002;
    private static final int ID_PASS_RENEW 				= 0x00C00003;
    private static final int ID_PASS_MSGTV 				= 0x00C00004;

    /**
     * CHANGE_PIN shows old, new and confirm fields, SET_PIN shows new and confirm, VERIFY_PIN
     * shows only the old field; fields that are not built stay null, so any code touching them
     * must test the type first.
     */
    public enum DialogType{ CHANGE_PIN, SET_PIN, VERIFY_PIN }
    private Context 		context 					= null;
    private RAPasswodEdit	oldPinEt					= null;
    private RAPasswodEdit   newPinEt					= null;
    private RAPasswodEdit 	reNewPinEt					= null;
    private Button 			okBtn 						= null;
    private TextView    	changePinTipTv				= null;

    private RAKeyboardView  kbv                         = null;

    /**
     * The view tree is built from this value in initView, and the listener, show and onClick read
     * it again later, so it must keep matching the fields that were actually created.
     */
    public  DialogType      type                        = DialogType.CHANGE_PIN;
    private CustomerDialogListener dialogListener       = null;

    /**
     * Text for the tip box below the OK button; it is only shown for CHANGE_PIN and SET_PIN.
     */
    private String          msg                         = "";

    // key pad return value, used to get password
    private String 			oldPin                      = "";
    /**
     * Filled from the fields only when OK is pressed, and reset to "" whenever a check on OK
     * fails; cfmPin exists only to be compared with newPin.
     */
    private String			newPin                      = "";
    private String			cfmPin                      = "";

    private LanguageLoader  lang                        = null;
    /**
     * Kept alongside the dialog's own cancelable setting because the back button handler calls
     * cancel() itself and checks this copy first.
     */
    private boolean         cancelable                  = true;

    /**
     * initView runs inside the constructor, so type, lang and msg must be assigned before it;
     * title is passed on to the base class layout.
     */
    public RAPinDialog(Context context, DialogType type, String title, String msg, CustomerDialogListener diaListener){
        super(context);
        this.context 		= context;
        this.type 			= type;
        this.dialogListener	= diaListener;
        this.msg            = msg;
        this.lang           = Global.getLanguageLoader();
        initView(title);
    }

    /**
     * Enabling also shows the back button, but disabling does not hide it; with cancelable false a
     * back button click is simply ignored in onClick.
     */
    public void SetCancelable(boolean cancel){
        if(cancel){
            setCancelable(true);
            this.cancelable = true;
            backBtn.setVisibility(View.VISIBLE);
        }else{
            setCancelable(false);
            this.cancelable = false;
        }
    }
    
    /**
     * Both states keep white text; the enabled state gets a normal/pressed color pair, the
     * disabled state the plain shape from setViewShape.
     */
    private void EnableOkButton(boolean enable){
    	if (enable) {
			ViewUtils.setRadiusViewBgByColor(okBtn, RAConstant.OK_BTN_NORMAL_COLOR,RAConstant.OK_BTN_PRESS_COLOR);
			okBtn.setTextColor(0xffffffff);
			okBtn.setEnabled(true);
		}
		else {
			ViewUtils.setViewShape(okBtn);
			okBtn.setTextColor(0xffffffff);
			okBtn.setEnabled(false);
		}
    }

    public String GetOldPin(){
        return oldPin;
    }

    public String GetNewPin(){
        return newPin;
    }

    /**
     * Resets only the stored strings; the text inside the fields on screen is not touched.
     */
    public void ClearAllPin(){
        oldPin = "";
        newPin = "";
        cfmPin = "";
    }
    
    @Override
	public void initView(String title){
		super.initView(title);

        // used to keep the system soft keyboard from showing; the key pad is used instead
        Method setShowSoftInputOnFocus = null;
        Class<EditText> cls = EditText.class;
        try {
            setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class });
            setShowSoftInputOnFocus.setAccessible(false);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side margins are raw pixels while the top margin is 30 dp converted to pixels.
        llParam.setMargins(20, ViewUtils.dip2px(context, 30), 20, 0);
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setLayoutParams(llParam);
        ll.setFocusable(true);
        ll.setFocusableInTouchMode(true);
        this.layoutRoot.addView(ll);

	    // Old PIN row; it gets the single-row background when it stands alone in VERIFY_PIN and
	    // the top background when it heads the three-row group in CHANGE_PIN.
	    if (type == DialogType.CHANGE_PIN || type == DialogType.VERIFY_PIN) {
			RelativeLayout.LayoutParams oldPinLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout oldPinRL = new RelativeLayout(context);
            if (type == DialogType.VERIFY_PIN){
                ViewUtils.invokeNinePatchByPath(context,oldPinRL, "single_normal.9.png");
            }else{
                ViewUtils.invokeNinePatchByPath(context,oldPinRL, "top_normal.9.png");
            }

			oldPinRL.setLayoutParams(oldPinLayoutParam);
            // The row, its label and the field itself all hand focus to the field, so a tap
            // anywhere on the row selects it.
            oldPinRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oldPinEt.requestFocus();
				}
			});

			RelativeLayout.LayoutParams oldPinLableParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			oldPinLableParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			oldPinLableParam.addRule(RelativeLayout.CENTER_VERTICAL);
			ViewUtils.setEvenMargins(context, oldPinLableParam, RAConstant.MARGIN_IN_9_PITCH);
			TextView oldPinLableTv = new TextView(context);
            if (type == DialogType.CHANGE_PIN)
			    oldPinLableTv.setText(lang.getString(LanguageConstant.PINDLG_OLD_PIN));
            else oldPinLableTv.setText(lang.getString(LanguageConstant.PINDLG_OLD_PIN));
			ViewUtils.setRowTextSize(context, oldPinLableTv,false);
			oldPinLableTv.setTextColor(Color.parseColor("#000000"));
			oldPinLableTv.setLayoutParams(oldPinLableParam);

			RelativeLayout.LayoutParams oldPinEtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
    		oldPinEtParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    		oldPinEtParam.addRule(RelativeLayout.CENTER_VERTICAL);
    		// Built with the max and min PIN lengths; the editListener set below is what
    		// re-evaluates the OK button after each change.
    		oldPinEt = new RAPasswodEdit(context, RAConstant.MAX_PIN_LENGTH, RAConstant.MIN_PIN_LENGTH);
    		oldPinEt.setId(ID_PASS_OLD);
    		oldPinEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//password mask
    		oldPinEt.setGravity(Gravity.START);
    		oldPinEt.setWidth(ViewUtils.dip2px(context, 210));
    		oldPinEt.setBackgroundResource(0);
            if (type == DialogType.VERIFY_PIN)
                oldPinEt.setHint(lang.getString(LanguageConstant.PINDLG_INPUT_OLD_PIN));
            else oldPinEt.setHint(lang.getString(LanguageConstant.PINDLG_INPUT_OLD_PIN));
    		oldPinEt.setTextColor(0xff000000);
            oldPinEt.setMaxLines(1);
    		oldPinEt.setLayoutParams(oldPinEtParam);
            oldPinEt.SetEditListener(editListener);
    		oldPinEt.setPadding(0, ViewUtils.dip2px(context, 0.3f), 0, 0);

            if  (setShowSoftInputOnFocus != null) {
                try {
                    setShowSoftInputOnFocus.invoke(oldPinEt, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            oldPinEt.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				oldPinEt.requestFocus();
    			}
    		});
    		
            oldPinRL.addView(oldPinLableTv);
            oldPinRL.addView(oldPinEt);
            ll.addView(oldPinRL);

            oldPinLableTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oldPinEt.requestFocus();
                }
            });
	    }

	    // New and confirm rows; in CHANGE_PIN a 1 dp grey line separates them from the old row and
	    // the new row takes the middle background, in SET_PIN the new row is the top, and the
	    // confirm row is always the bottom.
	    if (type == DialogType.CHANGE_PIN || type == DialogType.SET_PIN) {
            if (type == DialogType.CHANGE_PIN){
                LinearLayout.LayoutParams splitLineLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout splitLineLL = new LinearLayout(context);
                splitLineLayoutParam.height = ViewUtils.dip2px(context, 1);
                splitLineLL.setBackgroundColor(Color.parseColor("#A9A9A9"));
                splitLineLL.setLayoutParams(splitLineLayoutParam);
                ll.addView(splitLineLL);
            }

	        RelativeLayout.LayoutParams newPinLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        RelativeLayout newPinRL = new RelativeLayout(context);
            if (type == DialogType.CHANGE_PIN){
                ViewUtils.invokeNinePatchByPath(context,newPinRL, "middle_normal.9.png");
            }else{
                ViewUtils.invokeNinePatchByPath(context,newPinRL, "top_normal.9.png");
            }
	        newPinRL.setLayoutParams(newPinLayoutParam);
	        newPinRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					newPinEt.requestFocus();
				}
			});

	        RelativeLayout.LayoutParams newPinLableParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        newPinLableParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        newPinLableParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ViewUtils.setEvenMargins(context, newPinLableParam, RAConstant.MARGIN_IN_9_PITCH);
	        TextView newPinLableTv = new TextView(context);
	        newPinLableTv.setText(lang.getString(LanguageConstant.PINDLG_NEW_PIN));
	        newPinLableTv.setTextColor(Color.parseColor("#000000"));
	        ViewUtils.setRowTextSize(context, newPinLableTv,false);
	        newPinLableTv.setLayoutParams(newPinLableParam);
	        
	        RelativeLayout.LayoutParams newPinEtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        newPinEtParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        newPinEtParam.addRule(RelativeLayout.CENTER_VERTICAL);
	        // Configured the same way as the old field, with the same width, length bounds and
	        // shared edit listener.
	        newPinEt = new RAPasswodEdit(context, RAConstant.MAX_PIN_LENGTH, RAConstant.MIN_PIN_LENGTH);
	        newPinEt.setId(ID_PASS_NEW);
	        newPinEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);//PASSWORD mask
	        newPinEt.setGravity(Gravity.START);//left
	        newPinEt.setBackgroundResource(0);
	        newPinEt.setHint(lang.getString(LanguageConstant.PINDLG_INPUT_NEW_PIN));
	        newPinEt.setTextColor(0xff000000);
	        newPinEt.setMaxLines(1);
	        newPinEt.setWidth(ViewUtils.dip2px(context, 210));
	        newPinEt.setLayoutParams(newPinEtParam);
	        newPinEt.SetEditListener(editListener);
	        newPinEt.setPadding(0, ViewUtils.dip2px(context, 0.3f), 0, 0);

            if  (setShowSoftInputOnFocus != null) {
                try {
                    setShowSoftInputOnFocus.invoke(newPinEt, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

	        newPinEt.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		newPinEt.requestFocus();	        		
	        	}
	        });
            newPinRL.addView(newPinLableTv);
            newPinRL.addView(newPinEt);
	        ll.addView(newPinRL);

            newPinLableTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newPinEt.requestFocus();
                }
            });

	        // Separator between the new and confirm rows, added in both CHANGE_PIN and SET_PIN.
	        LinearLayout.LayoutParams splitLineLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	        LinearLayout splitLineLL = new LinearLayout(context);
	        splitLineLayoutParam.height = ViewUtils.dip2px(context, 1);
	        splitLineLL.setBackgroundColor(Color.parseColor("#A9A9A9"));
	        splitLineLL.setLayoutParams(splitLineLayoutParam);
	        ll.addView(splitLineLL);

	        RelativeLayout.LayoutParams reNewPinLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        RelativeLayout reNewPinRL = new RelativeLayout(context);
            ViewUtils.invokeNinePatchByPath(context,reNewPinRL, "bottom_normal.9.png");
	        reNewPinRL.setLayoutParams(reNewPinLayoutParam);
	        reNewPinRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reNewPinEt.requestFocus();
				}
			});

	        RelativeLayout.LayoutParams reNewPinLableParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        reNewPinLableParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
	        reNewPinLableParam.addRule(RelativeLayout.CENTER_VERTICAL);
            ViewUtils.setEvenMargins(context, reNewPinLableParam, RAConstant.MARGIN_IN_9_PITCH);
	        TextView reNewPinLableTv = new TextView(context);
	        reNewPinLableTv.setText(lang.getString(LanguageConstant.PINDLG_CONFIRM_NEW_PIN));
	        reNewPinLableTv.setTextColor(Color.parseColor("#000000"));
	        ViewUtils.setRowTextSize(context, reNewPinLableTv,false);
	        reNewPinLableTv.setLayoutParams(reNewPinLableParam);
	        
	        RelativeLayout.LayoutParams reNewPinEtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
	        reNewPinEtParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	        reNewPinEtParam.addRule(RelativeLayout.CENTER_VERTICAL);
	        // Confirm field; its content is compared with the new field's content only when OK is
	        // pressed, not while typing.
	        reNewPinEt = new RAPasswodEdit(context, RAConstant.MAX_PIN_LENGTH, RAConstant.MIN_PIN_LENGTH);
	        reNewPinEt.setId(ID_PASS_RENEW);
	        reNewPinEt.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);//PASSWORD mask
	        reNewPinEt.setGravity(Gravity.START);//left
	        reNewPinEt.setMaxLines(1);
	        reNewPinEt.setBackgroundResource(0);
	        reNewPinEt.setHint(lang.getString(LanguageConstant.PINDLG_HINT_CONFIRM_PIN));
	        reNewPinEt.setTextColor(0xff000000);
	        reNewPinEt.setWidth(ViewUtils.dip2px(context, 210));
	        reNewPinEt.setLayoutParams(reNewPinEtParam);
	        reNewPinEt.SetEditListener(editListener);
	        reNewPinEt.setPadding(0, ViewUtils.dip2px(context, 0.3f), 0, 0);

            if  (setShowSoftInputOnFocus != null) {
                try {
                    setShowSoftInputOnFocus.invoke(reNewPinEt, false);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

	        reNewPinEt.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View v) {
	        		reNewPinEt.requestFocus();	        		
	        	}
	        });
            reNewPinRL.addView(reNewPinLableTv);
            reNewPinRL.addView(reNewPinEt);
	        ll.addView(reNewPinRL);

            reNewPinLableTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reNewPinEt.requestFocus();
                }
            });
	    }
	    
	    // The OK button is added after the rows for every type and starts disabled until the
	    // listener sees valid lengths.
	    LinearLayout.LayoutParams reNewPinOKLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	    reNewPinOKLayoutParam.setMargins(0, ViewUtils.dip2px(context, 30), 0, 0);
	    okBtn = new Button(context);
	    EnableOkButton(false);
	    okBtn.setText(lang.getString(LanguageConstant.OK));
	    okBtn.setTextColor(0xffffffff);
	    okBtn.setGravity(Gravity.CENTER);
	    ViewUtils.setRowTextSize(context, okBtn,false);
	    okBtn.setLayoutParams(reNewPinOKLayoutParam);
	    ll.addView(okBtn);

	    // Tip box showing msg; for VERIFY_PIN it is not built and changePinTipTv stays null, which
	    // is why its click listener is only set after a null check.
	    if (type == DialogType.CHANGE_PIN || type == DialogType.SET_PIN) {
            LinearLayout.LayoutParams reNewPinTipLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            reNewPinTipLayoutParam.setMargins(0, ViewUtils.dip2px(context, 30), 0, 0);
            LinearLayout reNewPinTipLL = new LinearLayout(context);
            reNewPinTipLL.setLayoutParams(reNewPinTipLayoutParam);
            ViewUtils.setViewShape(reNewPinTipLL);

            LinearLayout.LayoutParams changePinTipEtParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            changePinTipEtParam.setMargins(20, 10, 20, 10);
            changePinTipTv = new TextView(context);
            changePinTipTv.setId(ID_PASS_MSGTV);
            changePinTipTv.setText(msg);
            ViewUtils.setRowTextSize(context, changePinTipTv,false);
            changePinTipTv.setTextColor(Color.parseColor("#000000"));
            changePinTipTv.setLayoutParams(changePinTipEtParam);
            reNewPinTipLL.addView(changePinTipTv);

            ll.addView(reNewPinTipLL);
        }
	    // sv and layoutRoot come from the base class; the scroll view becomes the content and
	    // fills the window.
	    sv.addView(this.layoutRoot);

		this.setContentView(sv, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT));
        ViewUtils.patchWindow(context, this);
	    // Clears the fields and replaces the hints set above with the PINDLG_HINT strings; show()
	    // calls it again, so each display starts empty.
	    initPinText();
	    // Repeats the disabled state already set by EnableOkButton(false) during layout.
	    okBtn.setEnabled(false);
	    okBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
	    this.setOnCancelListener(this);
	    if (changePinTipTv != null)
            changePinTipTv.setOnClickListener(this);

        // A single key pad view is created for the dialog and attached to every field that was
        // built for this type.
        kbv = new RAKeyboardView(this);
        if (type == DialogType.CHANGE_PIN || type == DialogType.VERIFY_PIN)
            oldPinEt.setKeyboard(kbv);
        if (type == DialogType.CHANGE_PIN || type == DialogType.SET_PIN) {
            newPinEt.setKeyboard(kbv);
            reNewPinEt.setKeyboard(kbv);
        }
	}

    // this is the listener for key pad
    private EditListener editListener = new EditListener() {
        // Field initializers run before the constructor body, so this listener already exists when
        // initView hands it to the fields.
        @Override
        public void onChange() {
            // Both bounds are inclusive: a field whose length equals MIN_PIN_LENGTH or
            // MAX_PIN_LENGTH counts as valid, while one character below MIN disables OK.
            if (type == DialogType.VERIFY_PIN){
                // mText is read directly from the field, so the length counts what the key pad has
                // entered.
                int passwordlen1 = oldPinEt.mText.length();
                if(passwordlen1 <= RAConstant.MAX_PIN_LENGTH&& passwordlen1 >= RAConstant.MIN_PIN_LENGTH) {
                    EnableOkButton(true);
                } else {
                    EnableOkButton(false);
                }
            }else if (type == DialogType.SET_PIN){
                int passwordlen2 = newPinEt.mText.length();
                int passwordlen3 = reNewPinEt.mText.length();
                if(passwordlen2 <= RAConstant.MAX_PIN_LENGTH&& passwordlen2 >= RAConstant.MIN_PIN_LENGTH
                        && passwordlen3 <= RAConstant.MAX_PIN_LENGTH&& passwordlen3 >= RAConstant.MIN_PIN_LENGTH) {
                    EnableOkButton(true);
                } else {
                    EnableOkButton(false);
                }
            }else{
                int passwordlen1 = oldPinEt.mText.length();
                int passwordlen2 = newPinEt.mText.length();
                int passwordlen3 = reNewPinEt.mText.length();
                if(passwordlen1 <= RAConstant.MAX_PIN_LENGTH&& passwordlen1 >= RAConstant.MIN_PIN_LENGTH
                        && passwordlen2 <= RAConstant.MAX_PIN_LENGTH&& passwordlen2 >= RAConstant.MIN_PIN_LENGTH
                        && passwordlen3 <= RAConstant.MAX_PIN_LENGTH&& passwordlen3 >= RAConstant.MIN_PIN_LENGTH){
                    EnableOkButton(true);
                } else {
                    EnableOkButton(false);
                }
            }
        }
    };

    /**
     * Runs from initView and from every show(), forcing the window's soft input state to hidden
     * and resetting only the fields that exist for this type.
     */
    public void initPinText(){
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        if(type == DialogType.CHANGE_PIN){
            // The old field gets a different hint for CHANGE_PIN than for VERIFY_PIN.
            hideSystemSofeKeyboard(oldPinEt);
            oldPinEt.setText("");
            oldPinEt.setHint(lang.getString(LanguageConstant.PINDLG_HINT_OLD_PIN));
        }
        if(type == DialogType.VERIFY_PIN){
            hideSystemSofeKeyboard(oldPinEt);
            oldPinEt.setText("");
            oldPinEt.setHint(lang.getString(LanguageConstant.PINDLG_INPUT_OLD_PIN));
        }
        if(type == DialogType.CHANGE_PIN || type == DialogType.SET_PIN){
            hideSystemSofeKeyboard(newPinEt);
            hideSystemSofeKeyboard(reNewPinEt);
            newPinEt.setText("");
            newPinEt.setHint(lang.getString(LanguageConstant.PINDLG_HINT_NEW_PIN));
            reNewPinEt.setText("");
            reNewPinEt.setHint(lang.getString(LanguageConstant.PINDLG_HINT_CONFIRM_PIN));
        }
    }

    /**
     * On API level 10 or lower the input type is set to TYPE_NULL, which replaces the password
     * input type set in initView; above that the soft keyboard is turned off for focus via
     * reflection, with any failure only printed. Either way any soft keyboard showing for the
     * view's window is then hidden.
     */
    public void hideSystemSofeKeyboard(TextView textView) {
        if (Build.VERSION.SDK_INT <= 10) {
            textView.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setSoftInputShownOnFocus;
            try {
                setSoftInputShownOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
                setSoftInputShownOnFocus.setAccessible(true);
                setSoftInputShownOnFocus.invoke(textView, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Goes through the application context to get the input method manager.
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
    }

    /**
     * Resets fields and the OK button, optionally shows the large back title button, and then
     * shows the dialog.
     */
    @Override
	public void show(){
        initPinText();
        if (RAConstant.TITLLE_LARGE_BUTTON) {
            this.showTitleButton(true, true, this.lang.getString(LanguageConstant.MANTOOL_BACK));
        }
        EnableOkButton(false);

        // The posted task runs only after super.show() below has returned, 200 ms later, so focus
        // and the key pad open once the dialog is on screen; the first visible field gets focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type == DialogType.CHANGE_PIN || type == DialogType.VERIFY_PIN)
                    oldPinEt.requestFocus();
                else if (type == DialogType.SET_PIN)
                    newPinEt.requestFocus();

                kbv.showKeyboard(true);
            }
        }, 200);
		super.show();
	}

	/**
	 * Routes the back button, the tip text and the OK button; the tip text only closes the key
	 * pad.
	 */
	@Override
	public void onClick(View view) {
        RACharUtils.showLogI(TAG, "onClick...");
        if (view == backBtn){
            RACharUtils.showLogI(TAG, "back button cancelable: " + cancelable);
            if(cancelable)
                this.cancel();
        }else if (view == changePinTipTv) {
            kbv.showKeyboard(false);
        }else if (view == okBtn){
            // OK is disabled at once; after a failed check it stays disabled until the next key
            // pad edit runs onChange again.
            this.EnableOkButton(false);

            // VERIFY_PIN captures only the old PIN and goes straight to the caller's listener with
            // no local checks.
            if (type != DialogType.CHANGE_PIN && type != DialogType.SET_PIN){
                oldPin			= oldPinEt.getPassword();
            }else{
                if(type == DialogType.CHANGE_PIN){
                    oldPin = oldPinEt.getPassword();
                    oldPinEt.requestFocus();
                }else{
                    newPinEt.requestFocus();
                }
                newPin			= newPinEt.getPassword();
                cfmPin			= reNewPinEt.getPassword();

                // Checks run in order: confirm must equal new, then the strength check, then, for
                // CHANGE_PIN only, new must differ from old; each failure shows a message, clears
                // the stored strings and returns without calling the listener.
                if (!newPin.equals(cfmPin)){
                    CustomerDialog.getInstance(context).showMessageOK(context, lang.getString(LanguageConstant.PINDLG_NEW_PIN_NOT_CONFIRMED), null);

                    // clear the entered new pins and restore the old pin field so the user can retry
                    newPin = "";
                    cfmPin = "";
                    if(type == DialogType.CHANGE_PIN){
                        // In CHANGE_PIN the old field gets placeholder text and its password is
                        // set back from oldPin before oldPin is cleared, so the user does not have
                        // to re-enter the old PIN; the new and confirm fields keep their text.
                        oldPinEt.setText("********");
                        oldPinEt.setPassword(oldPin);
                        oldPin = "";
                        newPinEt.requestFocus();
                    }
                    return;
                }
                // A negative result from CheckPassword is treated as a PIN that is too simple.
                if( RACharUtils.CheckPassword(newPin)<0)
                {
                    CustomerDialog.getInstance(context).showMessageOK(context, lang.getString(LanguageConstant.PINDLG_PIN_TOO_SIMPLE), null);

                    newPin = "";
                    cfmPin = "";
                    if(type == DialogType.CHANGE_PIN){
                        oldPinEt.setText("********");
                        oldPinEt.setPassword(oldPin);
                        oldPin = "";
                        newPinEt.requestFocus();
                    }
                    return;
                }
                // Compares the old PIN with the new one only after the new PIN has passed the
                // match and strength checks.
                if(type == DialogType.CHANGE_PIN && oldPin.equals(newPin)) {
                    CustomerDialog.getInstance(context).showMessageOK(
                            context, lang.getString(LanguageConstant.PINDLG_PIN_IDENTICAL), null);
                    oldPinEt.setText("********");
                    oldPinEt.setPassword(oldPin);
                    newPinEt.requestFocus();
                    oldPin = "";
                    newPin = "";
                    cfmPin = "";
                    return;
                }


            }

            // dialogListener is used without a null check, so the constructor must get a non-null
            // listener; any non-zero result leaves the dialog open with OK disabled and the
            // captured PINs still stored.
            int nRes = dialogListener.onPinDialogOK();
            if(nRes == 0){
                dismiss();
            }
        }
	}

    /**
     * Runs for any cancel of the dialog, including the back button path; as with OK, the dialog is
     * dismissed only when the listener returns 0.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        int nRes = dialogListener.onPinDialogCancel();
        if(nRes == 0){
            dismiss();
        }
    }
}
