/*
 * Draws an on-screen password keypad as rows of key views, laid out either as a digit pad or as a
 * letter pad with a digit row, using the key order string that SolvetecKeyboard.initKeyboard
 * returns. Each key gets an Integer tag. onClick passes that tag to the SolvetecKeyboard mapping
 * that keyboardType selects, and handleKeyResult then either inserts the key's label or runs a
 * control action such as switching layout, deleting or submitting. The typed text lives in
 * inputBuffer, with an optional cursor (startIndex), and each edit is reported through
 * TextChangeListener and ItemClickListener. submit builds a PswdEntity and notifyResult hands it
 * to the ok or cancel listener, clearing that listener first or right after so each result reaches
 * the caller at most once.
 */
package com.solvetec.froadsqbk.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.sdk.R;

import java.util.Locale;

/**
 * Key view whose tags SolvetecKeyboard maps either to a character index (>= 0) or to a negative
 * control code. Typed text is kept in inputBuffer, and the result goes out once through the ok or
 * cancel listener.
 */
@SuppressLint("ResourceAsColor")
public class PswdKeyboard extends LinearLayout implements View.OnClickListener
{
    private static final String TAG = PswdKeyboard.class.getSimpleName();
    private final int KEY_NONE = -1;
    private final int KEY_INVALID = -2;
    /**
     * Added to a letter-layout position to form its tag, so those tags run 36 to 71 while the
     * number pad uses 0 to 9; each letter key's tag equals the index of its character in
     * keyString.
     */
    private final int TAG_OFFSET = 36;

    /**
     * Negative codes that SolvetecKeyboard returns for control keys; handleKeyResult treats any
     * result >= 0 as a character.
     */
    private final int KEY_SHIFT = -5;
    private final int KEY_NUMBER_SWITCH = -6;
    private final int KEY_LETTER_SWITCH = -7;
    private final int KEY_DELETE = -8;
    private final int KEY_DONE = -9;
    private final int KEY_RESERVED = -10;

    /**
     * Tags for control keys, chosen above the 0 to 71 range used by character keys.
     */
    private final int TAG_SHIFT = 80;
    private final int TAG_NUMBER = 81;
    private final int TAG_LETTER = 82;
    private final int TAG_DOT = 83;
    private final int TAG_DELETE = 84;
    private final int TAG_FINISH = 85;

    /**
     * The constructor recognises these four public values; SolvetecKeyboard mapping and control
     * handling both switch on the current one.
     */
    public static final int TYPE_NUMBER = 0;
    public static final int TYPE_LOWER_CASE = 1;
    public static final int TYPE_UPPER_CASE = 2;
    public static final int TYPE_SYMBOL = 3;
    private static final int TYPE_RESERVED = 4;
    private static final int TYPE_DECIMAL = 5;

    /**
     * Last non-null entity passed to notifyResult, returned by getPswdEntity; null until a result
     * has been produced.
     */
    private PswdEntity pswdEntity = null;


    /**
     * okListener and cancelListener are cleared by notifyResult when they fire, so each has to be
     * set again for another result.
     */
    private OkListener okListener = null;
    private CancelListener cancelListener = null;
    private ItemClickListener itemClickListener = null;

    private Context context = null;
    private SolvetecKeyboard keyboard = null;
    /**
     * Key order string from SolvetecKeyboard; the letter layout reads indices 46 to 71, and the
     * number layout reads indices 0 to 9.
     */
    private String keyString = null;
    /**
     * Shared by every key of a layout, so the margins each build method sets on it apply to all
     * keys using it.
     */
    private ViewGroup.LayoutParams keyParams = null;
    /**
     * Weight 1 with zero height, so the rows split the keyboard height evenly.
     */
    private LayoutParams rowParams = null;


    /**
     * Plain text of what was typed, edited in place by inputKey, deleteKey, deleteAt, setInitData
     * and clearInput.
     */
    private StringBuffer inputBuffer = new StringBuffer();
    /**
     * When true, input is inserted and deleted at startIndex instead of at the end of inputBuffer.
     */
    private boolean isDeleteIndex = false;
    private int startIndex = 0;
    private int pendingIndex = 0;
    /**
     * Bounds inputBuffer length and startIndex in cursor mode only; appending mode has no limit.
     */
    private int maxLength = 0;
    /**
     * When true, the delete key empties the whole buffer instead of removing one character.
     */
    private boolean isDeleteAll = false;
    private TextChangeListener textChangeListener = null;
    private int keyboardType = TYPE_LOWER_CASE;
    private boolean isEncrypted;

    /**
     * Builds the layout once for the requested type. An unknown type falls back to lowercase
     * letters, and keyboardType keeps its TYPE_LOWER_CASE default. width and height only feed
     * SolvetecKeyboard.initKeyboard.
     */
    public PswdKeyboard(Context context, int width, int height, int keyboardType, boolean isPassword)
    {
        super(context);
        this.context = context;
        // starts out false, so the keyboard always reports the encrypted entity
        isEncrypted = !isEncrypted;

        keyboard = new SolvetecKeyboard();
        // initKeyboard must run before any build method, since both layouts read their key labels
        // from keyString.
        keyString = keyboard.initKeyboard(width, height);  // 键位初始化

        SQLog.d(TAG, keyString);

        // Creates rowParams and keyParams, which the build methods cast and reuse, so it has to
        // run before the layout switch below.
        initView();

        switch (keyboardType)
        {
            case TYPE_NUMBER:
                buildNumberKeyboard(keyboardType); // 数字键盘
                this.keyboardType = TYPE_NUMBER;
                break;
            case TYPE_LOWER_CASE:
                buildLetterKeyboard(false); //字母键盘（默认小写）
                this.keyboardType = TYPE_LOWER_CASE;
                break;
            case TYPE_UPPER_CASE:
                buildLetterKeyboard(true); //字母键盘（大写）
                this.keyboardType = TYPE_UPPER_CASE;
                break;
            // Passing TYPE_SYMBOL makes buildNumberKeyboard put an "ABC" letter-switch key in the
            // bottom-left slot.
            case TYPE_SYMBOL:
                buildNumberKeyboard(keyboardType); // 数字符号键盘
                this.keyboardType = TYPE_SYMBOL;
                break;
            default:
                buildLetterKeyboard(false); //字母键盘（默认小写）
                break;
        }
    }

    /**
     * The header's finish view is tagged TAG_FINISH and routed through onClick like any key. Both
     * build methods create a fresh header each time they rebuild the layout.
     */
    private LinearLayout buildHeader()
    {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        View view = LayoutInflater.from(context).inflate(R.layout.sq_base_keyboard_head, null);
        TextView finish = (TextView)view.findViewById(R.id.keyboard_view_finish);
        ImageView iconView = (ImageView)view.findViewById(R.id.keyboard_icon_iv);
        // The logo drawable is looked up by name at run time, not through the generated R class.
        int iconId = AppResources.getResourceId(context, "drawable", "sq_base_keyboard_logo");
        iconView.setImageResource(iconId);
        finish.setTag(TAG_FINISH);
        finish.setOnClickListener(this);
        header.addView(view);
        return header;
    }

    private void initView()
    {
        this.setBackgroundResource(R.color.sq_base_keyboard_bg_color);
        this.setOrientation(LinearLayout.VERTICAL);

        rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0F);
        keyParams = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F);
        // Minimum height is two fifths of the screen height plus 20 dp in pixels; for example, a
        // 1920 px tall screen gives 768 px plus the converted 20 dp.
        this.setMinimumHeight(DisplayUtils.getScreenHeight(context) * 2 / 5 + DisplayUtils.dip2px(context, 20.0F));
        this.setBackgroundResource(R.color.sq_base_keyboard_bg_dark);
    }

    /**
     * Forces a result out through the cancel path. It first tells SolvetecKeyboard the finish key
     * was pressed, then submits; PswdKeyboardWindow.dismiss calls this when no ok result was
     * delivered.
     */
    protected void confirm()
    {
        keyboard.keyClickIndex(TAG_FINISH);
        submit(true);
    }

    public void setCancelListener(CancelListener cancelListener)
    {
        this.cancelListener = cancelListener;
    }

    public void setItemClickListener(ItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setOkListener(OkListener okClickListener)
    {
        this.okListener = okClickListener;
    }

    public void setTextChangeListener(TextChangeListener textChangeListener)
    {
        if (textChangeListener == null)
        {
            SQLog.d(TAG, "setTextChangeListener null");
        }
        else
        {
            SQLog.d(TAG, "setTextChangeListener is not null");
        }

        this.textChangeListener = textChangeListener;
    }

    /**
     * Replaces the buffer with text character by character and sets the cursor mode. A null text
     * leaves the buffer, startIndex and isDeleteIndex all unchanged.
     */
    public void setInitData(String text, int startIndex, boolean isDeleteIndex)
    {
        if (text != null)
        {
            int size = text.length();
            if (inputBuffer != null)
            {
                int bufferSize = inputBuffer.length();
                inputBuffer.delete(0, bufferSize);
            }
            for (int i = 0; i < size; i++)
            {
                char input = text.charAt(i);
                inputBuffer.append(input + "");
            }
            this.startIndex = startIndex;
            this.isDeleteIndex = isDeleteIndex;
            SQLog.d(TAG, "setInitData>>>inputLength:" + inputBuffer.length() + ">>>startIndex:" + this.startIndex +
                ">>>isDeleteIndex:" + this.isDeleteIndex);
        }
    }

    /**
     * keyboardType is set before rebuilding so the next onClick uses the upper-case mapping.
     */
    public void switchToUpper()
    {
        keyboardType = TYPE_UPPER_CASE;
        buildLetterKeyboard(true);
    }

    public void setDeleteAll(boolean deleteAll)
    {
        SQLog.d(TAG, "setDeleteAll>>>deleteAll:" + deleteAll);
        isDeleteAll = deleteAll;
    }

    public void switchToLower()
    {
        SQLog.d(TAG, "changeLetter");
        keyboardType = TYPE_LOWER_CASE;
        buildLetterKeyboard(false);
    }

    /**
     * isForce picks the path in notifyResult: true goes to the cancel listener and false goes to
     * the ok listener.
     */
    protected void submit(boolean isForce)
    {
        SQLog.d(TAG, "setEntity>>>isEncrypted:" + isEncrypted);
        if (isEncrypted)
        {
            PswdEntity entity = keyboard.getPassEntity();
            notifyResult(entity, isForce);
        }
        else
        {
            // Plain-text path; a null or empty buffer gives an entity with empty text rather than
            // null.
            PswdEntity entity = new PswdEntity();
            if (inputBuffer == null || inputBuffer.length() == 0)
            {
                entity.setText("");
            }
            else
            {
                entity.setText(inputBuffer.toString());
            }

            notifyResult(entity, isForce);
        }
    }

    public void switchToSymbols()
    {
        keyboardType = TYPE_SYMBOL;
        buildNumberKeyboard(TYPE_SYMBOL);
    }

    /**
     * Removes the character before the cursor and moves the cursor left; for example, "abcd" with
     * startIndex 2 becomes "acd" with startIndex 1. The buffer is only edited when a text listener
     * is set and 0 < startIndex <= length, but onDelete fires either way.
     */
    private void deleteAt(int startIndex)
    {
        if (textChangeListener != null && inputBuffer != null && inputBuffer.length() > 0 && startIndex > 0 && startIndex <= inputBuffer.length())
        {
            // Snapshot taken before the edit, passed as preText.
            String content = inputBuffer.toString();
            SQLog.d(TAG, "inputText>>>inputLength:" + inputBuffer.length() + ">>>startIndex:" + this.startIndex);
            inputBuffer.deleteCharAt(startIndex - 1);
            this.startIndex--;
            SQLog.d(TAG, "inputText>>>inputLength:" + inputBuffer.length() + ">>>startIndex:" + this.startIndex);
            textChangeListener.onTextChanged(content, inputBuffer.toString());
        }

        if(itemClickListener != null)
        {
            itemClickListener.onDelete();
        }
    }

    /**
     * In cursor mode the key label is inserted at startIndex only while both length and startIndex
     * are below maxLength; for example, "ac" with startIndex 1 and key "b" becomes "abc" with
     * startIndex 2. Otherwise it is appended. The listeners fire even when nothing was inserted,
     * with equal before and after text. The casts rely on the character keys built here all being
     * TextViews.
     */
    private void inputKey(int tag, View v)
    {
        SQLog.d(TAG, "inputText>>>isDeleteIndex:" + isDeleteIndex);
        String content = inputBuffer.toString();
        if (isDeleteIndex)
        {
            SQLog.d(TAG, "inputText>>>inputLength:" + inputBuffer.length() + ">>>startIndex:" + this.startIndex);
            if (inputBuffer.length() < maxLength && startIndex < maxLength)
            {
                inputBuffer.insert(startIndex, ((TextView)v).getText());
                startIndex++;
                SQLog.d(TAG, "inputText>>>inputLength:" + inputBuffer.length() + ">>>startIndex:" + this.startIndex);
            }
        }
        else
        {
            inputBuffer.append(((TextView)v).getText());
        }

        if(textChangeListener != null)
        {
            SQLog.d(TAG, "inputText>>>onTextChangeListener is not null");
            textChangeListener.onTextChanged(content, inputBuffer.toString());
        }

        if(itemClickListener != null)
        {
            SQLog.d(TAG, "inputText>>>onItemClickListener is not null");
            itemClickListener.onItemClick(((TextView)v).getText().toString());
        }
    }

    /**
     * A null entity is ignored and pswdEntity is left as it was. If the chosen listener is absent,
     * the entity is still stored but nobody is notified.
     */
    private void notifyResult(PswdEntity entity, boolean isForce)
    {
        SQLog.d(TAG, "setPswdEntity");
        if (entity == null)
        {
            return;
        }
        pswdEntity = entity;
        if (isForce)
        {
            if (cancelListener != null)
            {
                SQLog.d(TAG, "cancel is not null");
                // Clearing okListener here makes hasNoOkListener true, so a later submit(false) or
                // window dismiss produces no second result.
                okListener = null;
                cancelListener.onCancel(pswdEntity);
                cancelListener = null;
            }
        }
        else
        {
            if (okListener != null)
            {
                SQLog.d(TAG, "okclick is not null");
                // okListener is cleared before onOk runs, so a dismiss triggered from inside onOk
                // sees no ok listener and does not also call confirm.
                OkListener okListener1 = okListener;
                okListener = null;
                okListener1.onOk(pswdEntity);
            }
        }
    }

    /**
     * Letter layout: header, a fixed digit row, then letter rows of 10, shift plus 9, and "123"
     * plus 7 plus delete. The layout uses 26 letters from keyString, with their case forced by
     * isUpper.
     */
    private void buildLetterKeyboard(boolean isUpper)
    {
        String englishLetter = null;
        if (isUpper)
        {
            englishLetter = keyString.substring(46, 72).toUpperCase(Locale.CHINESE);
        }
        else
        {
            englishLetter = keyString.substring(46, 72).toLowerCase(Locale.CHINESE);
        }
        ((ViewGroup.MarginLayoutParams)keyParams).setMargins(5, 4, 5, 4);
        char tempChar[] = englishLetter.toCharArray();
        int tempIndex = 0;

        LinearLayout numberLayout = new LinearLayout(context);
        numberLayout.setOrientation(LinearLayout.HORIZONTAL);
        numberLayout.setLayoutParams(rowParams);
        numberLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        numberLayout.setPadding(0, 8, 0, 0);

        for (int i = 0; i < 10; i++)
        {
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setLayoutParams(keyParams);
            if (i == 9)
            {
                key.setText("" + 0);
            }
            // (i + 1) % 10 labels the row 1 to 9 then 0; for example, i = 9 gives 10 % 10 = 0, and
            // that key's tag is 9 + 36 = 45.
            key.setText("" + (i + 1) % 10);
            key.setTag(i + TAG_OFFSET);
            key.setOnClickListener(this);
            key.setBackgroundResource(R.drawable.sq_base_pass_small_btn);
            key.setTextColor(getResources().getColor(R.color.sq_base_gray));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            // Removes any text transformation so each label shows exactly as set.
            key.setTransformationMethod(null);
            numberLayout.addView(key);
        }

        LinearLayout firstRow = new LinearLayout(context);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        firstRow.setLayoutParams(rowParams);
        firstRow.setGravity(Gravity.CENTER_HORIZONTAL);

        for (int i = 10; i < 20; i++)
        {
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setLayoutParams(keyParams);
            // First letter row: tempIndex 0 is keyString[46] and gets tag 10 + 36 = 46, so tag and
            // keyString index match.
            key.setText("" + tempChar[tempIndex]);
            key.setTag(i + TAG_OFFSET);
            key.setOnClickListener(this);
            key.setBackgroundResource(R.drawable.sq_base_pass_small_btn);
            key.setTextColor(getResources().getColor(R.color.sq_base_gray));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            key.setTransformationMethod(null);
            tempIndex++;
            firstRow.addView(key);
        }

        LinearLayout secondRow = new LinearLayout(context);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.setLayoutParams(rowParams);
        secondRow.setGravity(Gravity.CENTER_HORIZONTAL);
        secondRow.setPadding(5, 0, 0, 0);

        for (int i = 20; i < 30; i++)
        {
            if (i == 20)
            {
                ImageView upper = new ImageView(context);
                upper.setLayoutParams(keyParams);
                upper.setBackgroundResource(R.drawable.sq_base_password_background);
                if (isUpper)
                {
                    upper.setImageResource(R.drawable.sq_base_shift_press);
                }
                else
                {
                    upper.setImageResource(R.drawable.sq_base_shift_normal);
                }
                upper.setTag(TAG_SHIFT);
                upper.setOnClickListener(this);
                secondRow.addView(upper);
            }
            else
            {
                TextView key = new TextView(context);
                key.setGravity(Gravity.CENTER);
                key.setLayoutParams(keyParams);
                key.setBackgroundResource(R.drawable.sq_base_pass_small_btn);
                key.setText("" + tempChar[tempIndex++]);
                // Slot 20 holds shift, so the offset drops by one to keep tags contiguous; i = 21
                // gets tag 56, which matches keyString[56] at tempIndex 10.
                key.setTag(i + TAG_OFFSET - 1);
                key.setOnClickListener(this);
                key.setTextColor(getResources().getColor(R.color.sq_base_gray));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
                key.setTransformationMethod(null);
                secondRow.addView(key);
            }
        }

        LinearLayout thirdRow = new LinearLayout(context);
        thirdRow.setOrientation(LinearLayout.HORIZONTAL);
        thirdRow.setLayoutParams(rowParams);
        thirdRow.setGravity(Gravity.CENTER_HORIZONTAL);
        thirdRow.setPadding(5, 0, 5, 0);
        TextView number = new TextView(context);
        number.setGravity(Gravity.CENTER);
        // Weight 1.2 against 1.0 for letters makes the "123" and delete keys slightly wider.
        number.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.2F));
        ((ViewGroup.MarginLayoutParams)number.getLayoutParams()).setMargins(5, 4, 5, 8);
        number.setText("123");
        number.setTextColor(getResources().getColor(R.color.sq_base_gray));
        number.setBackgroundResource(R.drawable.sq_base_password_background);
        number.setTag(TAG_NUMBER);
        number.setOnClickListener(this);
        number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        number.setSingleLine(true);
        number.setTransformationMethod(null);
        thirdRow.addView(number);
        // Slot 30 is the "123" key, so the offset drops by two; i = 31 gets tag 65 and tempIndex
        // 19, and i = 37 ends at tag 71 with the 26th letter.
        for (int i = 31; i < 38; i++)
        {
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setLayoutParams(keyParams);
            key.setGravity(Gravity.CENTER);
            key.setBackgroundResource(R.drawable.sq_base_pass_small_btn);
            key.setText("" + tempChar[tempIndex++]);
            key.setTag(i + TAG_OFFSET - 2);
            key.setOnClickListener(this);
            key.setTextColor(getResources().getColor(R.color.sq_base_gray));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            key.setTransformationMethod(null);
            thirdRow.addView(key);
        }

        ImageView delete = new ImageView(context);
        delete.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.2F));
        ((ViewGroup.MarginLayoutParams)delete.getLayoutParams()).setMargins(5, 4, 5, 8);
        delete.setBackgroundResource(R.drawable.sq_base_password_background);
        delete.setImageResource(R.drawable.sq_base_symbols_del);
        delete.setTag(TAG_DELETE);
        delete.setOnClickListener(this);
        thirdRow.addView(delete);
        // Clearing first lets a layout switch replace the previous rows instead of stacking below
        // them.
        removeAllViews();
        addView(buildHeader());
        addView(numberLayout);
        addView(firstRow);
        addView(secondRow);
        addView(thirdRow);
    }

    /**
     * Number layout: a 3x3 grid from keyString[0..8], then a bottom row with a special key,
     * keyString[9] and delete. Each character key's tag equals its keyString index.
     */
    private void buildNumberKeyboard(int keyboardType)
    {
        char tempChar[] = keyString.toCharArray();
        int tempIndex = 0;
        LinearLayout firstRow = new LinearLayout(context);
        firstRow.setOrientation(LinearLayout.HORIZONTAL);
        firstRow.setLayoutParams(rowParams);
        ((ViewGroup.MarginLayoutParams)keyParams).setMargins(8, 2, 8, 2);
        firstRow.setPadding(16, 10, 16, 5);
        for (int i = 0; i < 3; i++)
        {
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setLayoutParams(keyParams);
            key.setText("" + tempChar[tempIndex++]);
            key.setTag(Integer.valueOf(i));
            key.setOnClickListener(this);
            key.setBackgroundResource(R.drawable.sq_base_pass_btn);
            key.setTextColor(getResources().getColor(R.color.sq_base_gray));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            firstRow.addView(key);
        }

        LinearLayout secondRow = new LinearLayout(context);
        secondRow.setOrientation(LinearLayout.HORIZONTAL);
        secondRow.setLayoutParams(rowParams);
        secondRow.setPadding(16, 0, 16, 5);
        for (int i = 3; i < 6; i++)
        {
            TextView key = new TextView(context);
            key.setLayoutParams(keyParams);
            key.setGravity(Gravity.CENTER);
            key.setText("" + tempChar[tempIndex++]);
            key.setTag(Integer.valueOf(i));
            key.setOnClickListener(this);
            key.setBackgroundResource(R.drawable.sq_base_pass_btn);
            key.setTextColor(getResources().getColor(R.color.sq_base_gray));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            secondRow.addView(key);
        }

        LinearLayout thirdRow = new LinearLayout(context);
        thirdRow.setOrientation(LinearLayout.HORIZONTAL);
        thirdRow.setLayoutParams(rowParams);
        thirdRow.setPadding(16, 0, 16, 5);
        for (int i = 6; i < 9; i++)
        {
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setLayoutParams(keyParams);
            key.setText("" + tempChar[tempIndex++]);
            key.setTag(Integer.valueOf(i));
            key.setOnClickListener(this);
            key.setBackgroundResource(R.drawable.sq_base_pass_btn);
            key.setTextColor(getResources().getColor(R.color.sq_base_gray));
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
            thirdRow.addView(key);
        }

        LinearLayout forthRow = new LinearLayout(context);
        forthRow.setOrientation(LinearLayout.HORIZONTAL);
        forthRow.setLayoutParams(rowParams);
        forthRow.setPadding(16, 0, 16, 10);
        for (int i = 9; i < 12; i++)
        {
            if (i == 9)
            {
                TextView key = new TextView(context);
                key.setGravity(Gravity.CENTER);
                key.setLayoutParams(keyParams);
                key.setBackgroundResource(R.drawable.sq_base_keyborad_num_del_bg);
                // For TYPE_NUMBER the slot is disabled with no text or tag, so it acts as a blank
                // spacer that Android does not dispatch clicks for.
                if (keyboardType == TYPE_NUMBER)
                {
                    key.setEnabled(false);
                }
                else
                {
                    if (keyboardType == TYPE_DECIMAL)
                    {
                        key.setText(".");
                        key.setTag(TAG_DOT);
                        key.setEnabled(true);
                    }
                    else
                    {
                        if (keyboardType == TYPE_SYMBOL)
                        {
                            key.setText("ABC");
                            key.setTag(TAG_LETTER);
                            key.setEnabled(true);
                        }
                    }
                }
                key.setOnClickListener(this);
                key.setTextColor(getResources().getColor(R.color.sq_base_gray));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                forthRow.addView(key);
            }
            if (i == 10)
            {
                TextView key = new TextView(context);
                key.setGravity(Gravity.CENTER);
                key.setLayoutParams(keyParams);
                key.setBackgroundResource(R.drawable.sq_base_pass_btn);
                key.setText(String.valueOf(tempChar[tempIndex++]));
                // Slot 9 is the special key, so this key takes tag 9 to match tempChar[9].
                key.setTag(Integer.valueOf(i - 1));
                key.setOnClickListener(this);
                key.setTextColor(getResources().getColor(R.color.sq_base_gray));
                key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                forthRow.addView(key);
            }
            if (i == 11)
            {
                ImageView delete = new ImageView(context);
                delete.setLayoutParams(keyParams);
                delete.setBackgroundResource(R.drawable.sq_base_keyborad_num_del_bg);
                delete.setImageResource(R.drawable.sq_base_keyboad_backspace_icon);
                delete.setTag(TAG_DELETE);
                delete.setOnClickListener(this);
                forthRow.addView(delete);
            }
        }
        removeAllViews();
        addView(buildHeader());
        addView(firstRow);
        addView(secondRow);
        addView(thirdRow);
        addView(forthRow);
    }

    /**
     * Empties the buffer and moves the cursor to 0 without notifying any listener, so the
     * delete-all branch of deleteKey reports nothing.
     */
    public void clearInput()
    {
        if (inputBuffer != null)
        {
            int bufferSize = inputBuffer.length();
            inputBuffer.delete(0, bufferSize);
            startIndex = 0;
        }
    }

    public PswdEntity getPswdEntity()
    {
        return pswdEntity;
    }

    /**
     * In number layouts, shift and number-switch do nothing and letter-switch goes to lower case.
     * In letter layouts, shift toggles case and number-switch goes to the symbol pad. The done key
     * always takes the ok path through submit(false).
     */
    private void handleKeyResult(int key, View v)
    {
        SQLog.e(TAG, "parseClickResult>>>result===" + key);
        // character key
        if (key >= 0)
        {
            inputKey(key, v);
            return;
        }
        switch (keyboardType)
        {
            case TYPE_NUMBER:
            case TYPE_SYMBOL:
            case TYPE_DECIMAL:
                switch (key)
                {
                    case KEY_SHIFT:
                        return;
                    case KEY_NUMBER_SWITCH:
                        return;
                    case KEY_LETTER_SWITCH:
                        switchToLower();
                        return;
                    case KEY_DELETE:
                        deleteKey();
                        return;
                    case KEY_DONE:
                        submit(false);
                        return;
                    default:
                        return;
                }
            case TYPE_LOWER_CASE:
                switch (key)
                {
                    case KEY_SHIFT:
                        switchToUpper();
                        return;
                    case KEY_NUMBER_SWITCH:
                        switchToSymbols();
                        return;
                    case KEY_LETTER_SWITCH:
                        return;
                    case KEY_DELETE:
                        deleteKey();
                        return;
                    case KEY_DONE:
                        submit(false);
                        return;
                    default:
                        return;
                }
            case TYPE_UPPER_CASE:
                switch (key)
                {
                    case KEY_SHIFT:
                        switchToLower();
                        return;
                    case KEY_NUMBER_SWITCH:
                        switchToSymbols();
                        return;
                    case KEY_LETTER_SWITCH:
                        return;
                    case KEY_DELETE:
                        deleteKey();
                        return;
                    case KEY_DONE:
                        submit(false);
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    /**
     * Order of precedence is delete-all, then cursor delete, then trailing delete. In the trailing
     * case with a text listener, "abc" becomes "ab" and reports ("abc", "ab"), while an empty
     * buffer reports ("", ""). Without a text listener this branch leaves the buffer unchanged.
     */
    private void deleteKey()
    {
        SQLog.d(TAG, "delete>>>isDeleteAll:" + isDeleteAll);
        if (isDeleteAll)
        {
            clearInput();
        }
        else if (isDeleteIndex)
        {
            deleteAt(startIndex);
        }
        else
        {
            if (textChangeListener != null)
            {
                if (inputBuffer != null && inputBuffer.length() > 0)
                {
                    String content = inputBuffer.toString();
                    inputBuffer.deleteCharAt(inputBuffer.length() - 1);
                    textChangeListener.onTextChanged(content, inputBuffer.toString());
                }
                else
                {
                    textChangeListener.onTextChanged("","");
                }
            }

            if(itemClickListener != null)
            {
                itemClickListener.onDelete();
            }
        }
    }

    /**
     * Gives the keyboard a fresh buffer and cursor state and drops all four listeners, so no
     * callback fires afterwards. The layout, keyboardType and pswdEntity are kept.
     */
    public void reset()
    {
        SQLog.d(TAG, "resetObj start");
        inputBuffer = new StringBuffer();
        startIndex = 0;
        maxLength = 0;
        isDeleteAll = false;
        isDeleteIndex = false;
        setTextChangeListener(null);
        setItemClickListener(null);
        setOkListener(null);
        setCancelListener(null);
        SQLog.d(TAG, "resetObj end");
    }

    /**
     * PswdKeyboardWindow.dismiss uses this to decide whether a result still has to be forced out
     * through confirm.
     */
    protected boolean hasNoOkListener()
    {
        return okListener == null;
    }

    @Override
    public void onClick(View v)
    {
        // Every clickable view here carries an Integer tag. The layout decides which SolvetecKeyboard
        // mapping interprets it.
        Integer tag = (Integer)v.getTag();
        SQLog.d(TAG, "onClick>>>tag:" + tag + ">>>keyboardType:" + keyboardType);
        // Only the two letter layouts use case-specific mappings; the number and symbol pads share
        // keyClickIndex.
        if (keyboardType == TYPE_LOWER_CASE)
        {
            int result = keyboard.lowerEngNumKeyClickIndex(tag.intValue());
            handleKeyResult(result, v);
        }
        else if (keyboardType == TYPE_UPPER_CASE)
        {
            int result = keyboard.upperEngNumKeyClickIndex(tag.intValue());
            handleKeyResult(result, v);
        }
        else
        {
            int result = keyboard.keyClickIndex(tag.intValue());
            handleKeyResult(result, v);
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event)
    {
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Receives the entity when a result is forced through confirm, for example when the window is
     * dismissed before done was pressed.
     */
    public interface CancelListener
    {
        void onCancel(PswdEntity entity);
    }

    /**
     * onItemClick gets the pressed key's label text. onDelete fires after a cursor or trailing
     * delete attempt, but not after delete-all.
     */
    public interface ItemClickListener
    {
        void onItemClick(String item);
        void onDelete();
    }

    /**
     * preText is the buffer before the edit and text is the buffer after it.
     */
    public interface TextChangeListener
    {
        void onTextChanged(String preText, String text);
    }

    /**
     * Receives the entity when the done key is pressed; it is called at most once per listener
     * set.
     */
    public interface OkListener
    {
        void onOk(PswdEntity entity);
    }
}
