/*
 * Picks a gallery image and reads a bank card from it, then hands the card number and card details
 * back to the calling activity. onCreate starts the recognition kernel and, only if that succeeds,
 * opens an image picker. onActivityResult turns the picked URI into a file path and runs ScanImage
 * and GetCardInfo on a worker thread. It returns listResult, imagePath and recogCode through
 * setResult and then finishes. If the kernel fails to start, the screen only shows the error code,
 * and onDestroy releases the kernel in either case.
 */
package com.minovel.bank;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovel.BankCard.BankCardAPI;
import com.minovel.BankCard.BankCardInfoAPI;
import com.minovel.bank.utils.PhotoFromPhotoAlbum;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class EtopBankRecogActivity extends Activity {
    private ProgressDialog progress;
    private BankCardAPI bankApi;

    /**
     * Request code for the picker; onActivityResult ignores results that carry any other code.
     */
    private int IMPORT_PHOTO = 105;
    private BankCardInfoAPI cardinfoapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bankApi = BankCardAPI.getBankInstance();
        // Zero means the kernel is ready; any other value is shown in the failure text, and no
        // picker is launched.
        int initKernalCode = bankApi.initBankKernal(this);
        if (initKernalCode == 0) {
            // The card-info helper is created and initialised here, before GetCardInfo needs it on
            // the worker thread.
            if (cardinfoapi == null) {
                cardinfoapi = new BankCardInfoAPI();
                cardinfoapi.InitCardInfo();
            }
            String endTime = bankApi.GetEndTime();
            Log.e("EtopBankScanActivity", "授权截止日期 ------------- " + endTime);
            Intent selectIntent = new Intent(Intent.ACTION_PICK,MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            selectIntent.setType("image/*");
            // The picker starts only if some activity can handle the intent; otherwise this
            // activity stays open with no content view.
            if(selectIntent.resolveActivity(getPackageManager())!=null){
                startActivityForResult(selectIntent,IMPORT_PHOTO);
            }
        } else {
            LinearLayout linearLayout = new LinearLayout(this);
            this.setContentView(linearLayout);
            TextView mTvTishi = new TextView(this);
            mTvTishi.setText("OCR核心激活失败:" + initKernalCode);
            mTvTishi.setTextColor(Color.BLACK);
            linearLayout.addView(mTvTishi);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick can arrive with null data, in which case nothing happens and the
        // activity stays open.
        if(data != null){
            if (requestCode == IMPORT_PHOTO){
                final String imageFilePath = PhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());
                // An empty path from the URI lookup skips recognition entirely, so no result is
                // set.
                if(!TextUtils.isEmpty(imageFilePath)){
                    progress = ProgressDialog.show(this, "", "正在识别...");
                    // The scan runs off the UI thread so the progress dialog can stay visible
                    // while ScanImage works.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // ScanImage writes the card number into this 30-char buffer; any
                            // unused tail stays '\0'.
                            int buffl = 30;
                            char[] recogval = new char[buffl];
                            for (int i = 0; i < buffl; i++) {
                                recogval[i] = '\0';
                            }
                            int nRet = bankApi.ScanImage(imageFilePath, recogval);
                            ArrayList<String> listResult = new ArrayList<>();
                            if(nRet == 0){
                                String[] cardinfo = new String[4];
                                cardinfoapi.GetCardInfo(recogval, cardinfo);

                                String strYhkh = String.valueOf(recogval);
                                String regEx = "[^0-9]";
                                Pattern p = Pattern.compile(regEx);
                                // Removing every non-digit drops the trailing '\0's and any
                                // separators, e.g. "6222 0212\0\0…" becomes "62220212".
                                String yhkh = p.matcher(strYhkh).replaceAll("").trim();
                                listResult.add(yhkh);
                                // After the number come the four GetCardInfo entries, in the same
                                // order EtopBankScanActivity uses.
                                listResult.add(cardinfo[0]);
                                listResult.add(cardinfo[1]);
                                listResult.add(cardinfo[2]);
                                listResult.add(cardinfo[3]);
                                Intent intent = new Intent();
                                intent.putStringArrayListExtra("listResult",listResult);
                                intent.putExtra("imagePath",imageFilePath);
                                intent.putExtra("recogCode","0");
                                setResult(RESULT_OK,intent);
                                finish();
                            }else {
                                // On failure listResult holds just this message, and RESULT_OK is
                                // still returned, so callers must check recogCode ("-1") rather
                                // than the result code.
                                listResult.add("图像不清晰或图像中未发现银行卡");
                                Intent intent = new Intent();
                                intent.putExtra("recogCode","-1");
                                intent.putStringArrayListExtra("listResult",listResult);
                                intent.putExtra("imagePath",imageFilePath);
                                setResult(RESULT_OK,intent);
                                finish();
                            }
                            progress.dismiss();
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The kernel is released here whichever branch onCreate took.
        bankApi.releaseKernal();
        super.onDestroy();
    }
}
