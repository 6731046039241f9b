// Stand-in for the lansatec Macao card (card types 4 and 5) camera screen: reads the same
// stand-in card code as OcrActivity.
package cn.lansatec.libproject;

public class MacaoOcrCameraActivity extends OcrActivity {
}
