// Stand-in for the lansatec liveness ready page: a start button that opens LiveActivity.
package cn.lansatec.libproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

public class LiveStartActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button start = new Button(this);
        start.setText("开始检测");
        start.setOnClickListener(v -> {
            startActivity(new Intent(this, LiveActivity.class));
            finish();
        });
        setContentView(start);
    }
}
