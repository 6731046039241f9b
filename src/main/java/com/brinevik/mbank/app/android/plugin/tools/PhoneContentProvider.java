/*
 * Lets a screen pick a phone number from the contacts. getContactPickerIntent builds the pick
 * intent; after the picker returns, setNum reads the chosen contact's name and numbers from the
 * returned Uri and reports one normalized number through SelectPhoneNumberInterface. With several
 * numbers, a single-choice dialog asks which one to use; with one number it is reported at once;
 * with none, nothing is reported. The numbers from the latest call stay in a field that the
 * dialog's click handler reads.
 */
package com.brinevik.mbank.app.android.plugin.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

/**
 * @ClassName: PhoneContentProvider
 * @Description: 读取通讯录中电话号码
 */
public class PhoneContentProvider {

    /**
     * Replaced on each setNum call; the dialog's click handler indexes into whatever it holds at
     * click time.
     */
    private String[] mContactsArray;
    private SelectPhoneNumberInterface mSelectPhoneNumberInterface;

    /**
     * 从通讯录中获取联系人
     *
     * @return
     */
    public Intent getContactPickerIntent() {
        // The caller starts this for a result and passes the returned contact Uri to setNum.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(ContactsContract.Contacts.CONTENT_URI);
        return intent;
    }


    // 取出电话号码并回调
    public void setNum(final Uri data, final Activity context, SelectPhoneNumberInterface selectPhoneNumberInterface) {

        // Any exception, such as an empty cursor or a missing column, is caught and printed, and
        // the callback is then never invoked.
        ContentResolver mContentResolver;
        Cursor cursor = null;
        try {
            mContentResolver = context.getContentResolver();
            // managedQuery ties the cursor to the Activity's lifecycle, which is why the finally
            // block closes it itself only below API 14.
            cursor = context.managedQuery(data, null, null, null, null);

            cursor.moveToFirst();

            //取得联系人中姓名索引
            int ContactNameIndex = cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME);
            //获取该联系人
            String username = cursor.getString(ContactNameIndex);

            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts._ID));//获取得到联系人id

            Uri contactNumberUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

            // Selects every phone row belonging to the picked contact's id.
            Cursor phones = mContentResolver.query(contactNumberUri, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

            // The array is sized from the row count and filled in cursor order.
            mContactsArray = new String[phones.getCount()];
            int temp = 0;//临时下标
            while (phones.moveToNext()) {//循环获取到联系人下面的多个号码
                int numberFieldColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                String phoneNumber = phones.getString(numberFieldColumnIndex);
                mContactsArray[temp] = phoneNumber;
                temp++;
            }
            // With more than one number, the dialog starts with the first entry selected and
            // reports the clicked one before dismissing. The callback gets the same display name
            // in every case.
            if (mContactsArray.length > 1) {//显示列表
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("请选择联系人号码");
                builder.setSingleChoiceItems(mContactsArray, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectPhoneNumberInterface.setPhoneNumbr(phoneNumberChect(mContactsArray[which]), username);
                        dialog.dismiss();
                    }
                });
                builder.show();

            } else if (mContactsArray.length == 1) {

                selectPhoneNumberInterface.setPhoneNumbr(phoneNumberChect(mContactsArray[0]), username);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //managedQuery返回的cursor由Activity管理，仅在Sdk14以下手动关闭
            if (Build.VERSION.SDK_INT < 14) {
                cursor.close();
            }
        }
    }

    /**
     * Removes "-", "(", ")", "+" and spaces, then keeps the last 11 characters. Example: "+86
     * 138-0013-8000" becomes "8613800138000" and then "13800138000". An empty string is returned
     * unchanged.
     */
    private String phoneNumberChect(String phoneNumber) {

        if (!phoneNumber.isEmpty()) {
            if (phoneNumber.contains("-")) {
                phoneNumber = phoneNumber.replace("-", "");
            }
            if (phoneNumber.contains("(") || phoneNumber.contains(")")) {
                phoneNumber = phoneNumber.replace("(", "").replace(")", "");
            }
            if (phoneNumber.contains("+")) {
                phoneNumber = phoneNumber.replace("+", "");
            }
            if (phoneNumber.contains(" ")) {
                phoneNumber = phoneNumber.replace(" ", "");
            }
            if (phoneNumber.length() > 11) {
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 11);
            }

        }

        return phoneNumber;
    }


    //设置电话号码接口
    public interface SelectPhoneNumberInterface {
        //设置电话号码
        void setPhoneNumbr(String phoneNumbr, String userName);
    }
}
