/*
 * Opens the URL given in EXTRA_SCHEMA_URL as an ACTION_VIEW intent in a new task, started from the
 * application context, and then finishes at once without setting a layout.
 */
package cn.com.solvetec.eid.unify.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SendSchemaActivity extends AppCompatActivity {
	public static final String EXTRA_SCHEMA_URL = "cn_com_solvetec_eid_unify_activity_SendSchemaActivity";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String schemaUrl =  getIntent().getStringExtra(EXTRA_SCHEMA_URL);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemaUrl));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplicationContext().startActivity(intent);
		finish();
	}
}
