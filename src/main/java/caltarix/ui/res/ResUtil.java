package caltarix.ui.res;

import java.io.InputStream;

/** The token SDK's images travel on the class path beside this class (caltarix/ui/res/NAME). */
public class ResUtil {

	/** The image file's stream, or null when the SDK carries no such file. */
	public static InputStream getResInputStreamByClsPath(String name) {
		return ResUtil.class.getResourceAsStream(name);
	}
}
