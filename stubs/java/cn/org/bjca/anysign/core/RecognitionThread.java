// Stand-in for the BJCA AnySign SDK's recognition worker: checks one written character against
// the expected one at the recognition server and hands the code to the input's result handler.
package cn.org.bjca.anysign.core;

final class RecognitionThread extends Thread {
    private final InputHandler handler;
    private final StringBuilder strokes;
    private final String expected;

    RecognitionThread(InputHandler handler, StringBuilder strokes, String expected) {
        this.handler = handler;
        this.strokes = strokes;
        this.expected = expected;
    }

    @Override
    public void run() {
        String code = BJCAAnySignOCRObj.getSingleton().recognition(strokes, expected);
        handler.owner.ocrHandler.obtainMessage(BJCAAnySignBjcaSingleInputApiNew.RECOGNIZED, code).sendToTarget();
    }
}
