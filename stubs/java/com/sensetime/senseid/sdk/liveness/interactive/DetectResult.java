// Stand-in for the SenseTime SDK's local detection result: the signed protobuf and the frames
// kept for the online check.
package com.sensetime.senseid.sdk.liveness.interactive;

import java.util.List;

final class DetectResult {
    SignedObject protobuf;
    List<VerifiedFrame> frameList;
}
