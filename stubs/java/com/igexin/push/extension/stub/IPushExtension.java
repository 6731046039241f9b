// Stand-in for the Getui SDK's extension interface.
package com.igexin.push.extension.stub;

import android.content.Context;

public interface IPushExtension {

    boolean init(Context context);
}
