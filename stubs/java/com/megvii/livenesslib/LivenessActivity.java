// Stand-in for the megvii liveness screen (a vendor engine with a licence no registry serves). The
// engine runs only behind its online licence check; the licence service can't be had and the
// stand-in accepts no licence it cannot verify, so the screen answers at once with a state other
// than "success" (the caller's "failed" branch) and no image.
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LivenessActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("state", "licence not verified");
        setResult(RESULT_OK, result);
        finish();
    }
}
