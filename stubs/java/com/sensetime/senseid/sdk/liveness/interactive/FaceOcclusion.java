// Stand-in for the SenseTime SDK's face occlusion state (passed through onStatusUpdate).
package com.sensetime.senseid.sdk.liveness.interactive;

public final class FaceOcclusion {
}
