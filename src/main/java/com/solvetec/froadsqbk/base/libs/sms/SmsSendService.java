/*
 * Hands a customer's number and message to the system SMS editor, then posts a record of the send
 * to the customer server. sendToCustomer checks the local customer table, starts the editor and
 * passes a JSON record to upload. upload posts the record with the logged-in account's session and
 * can store a failed record under the account id. At async app start, retryFailedUploads walks
 * those stored rows and deletes each one the server accepts.
 */
package com.solvetec.froadsqbk.base.libs.sms;

import android.content.Intent;
import android.net.Uri;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.CustomerDbHelper;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.BaseModule;
import com.solvetec.froadsqbk.base.libs.managers.ModuleClassNames;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.models.CustomerServer;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.net.body.ByteArrayRequestBody;
import com.solvetec.froadsqbk.base.libs.sync.request.ApiRequestTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户短信：打开系统短信编辑发给客户，并把发送记录上报客户经理系统；上报失败的记录存库，应用启动时补报。
 */
public class SmsSendService extends BaseModule {
    private static final String TAG = "SmsSendService";

    @Override
    public String getModuleKey() {
        return ModuleClassNames.SMS_MANAGER;
    }

    @Override
    public void onAppStart() {
    }

    @Override
    public void onAppStartAsync() {
        retryFailedUploads();
    }

    @Override
    public void onModuleUpgrade(String oldVersion, String newVersion) {
    }

    @Override
    public void onModuleEvent(ModuleEvent2 event) {
    }

    /** Opens the SMS editor for the customer's phone and records the message. */
    public boolean sendToCustomer(String phone, String content) {
        // Numbers not found in the local customer table are refused before any editor opens.
        if (!CustomerDbHelper.getInstance().existsByPhone(phone)) {
            SQLog.d(TAG, "not a customer: " + phone);
            return false;
        }
        // The smsto: URI fills in the recipient and sms_body fills in the text. NEW_TASK lets the
        // activity start from the module's context, which need not be an activity.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        // The editor is already started here, so a JSON or encoding failure only loses the record,
        // and the method still returns true.
        try {
            JSONObject record = new JSONObject();
            record.put("custMobile", phone);
            record.put("content", content);
            record.put("sendTime", System.currentTimeMillis());
            // save is true, so a failed first upload is kept for retryFailedUploads.
            upload(record.toString().getBytes("UTF-8"), true);
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            SQLog.e(TAG, "record", e);
        }
        return true;
    }

    /** Uploads one record; on failure it is kept for a later retry when save is set. */
    boolean upload(byte[] body, boolean save) {
        CustomerServer server = SQApplication.getApp().getSocialBank().getCustomerServerByEnvironmentType();
        UserAccount account = PreferenceStore.getUserAccount(getContext());
        // Without a logged-in account nothing is sent or stored.
        if (account == null || account.accountIdIsEmpty()) {
            return false;
        }
        // A missing server counts as a failed upload, so the record is still stored when save is
        // set.
        boolean ok = server != null && new ApiRequestTask().execute(server.getSmsRecordUploadUrl(),
                account.getAccountSession(), new ByteArrayRequestBody(body));
        if (!ok && save) {
            CustomerDbHelper.getInstance().saveFailedSms(account.getAccountId(), body);
        }
        return ok;
    }

    /** Re-sends stored records in id order; each one sent is deleted. */
    public void retryFailedUploads() {
        UserAccount account = PreferenceStore.getUserAccount(getContext());
        if (account == null || account.accountIdIsEmpty()) {
            return;
        }
        String lastId = null;
        Object[] row;
        while ((row = CustomerDbHelper.getInstance().loadFailedSms(account.getAccountId(), lastId)) != null) {
            int id = (Integer) row[0];
            // save is false, so a record that fails again is not stored a second time; its row
            // stays for the next app start.
            if (upload((byte[]) row[1], false)) {
                CustomerDbHelper.getInstance().deleteUploadFailSms(id);
            }
            // lastId moves past every row, sent or not, so a failing row is not loaded again in
            // this pass.
            lastId = String.valueOf(id);
        }
    }
}
