// Stand-in for the SenseTime SDK's int-def FacePosition (a state passed to onStatusUpdate).
package com.sensetime.senseid.sdk.liveness.interactive.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FacePosition {
}
