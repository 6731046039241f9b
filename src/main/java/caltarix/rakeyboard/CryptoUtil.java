package caltarix.rakeyboard;

import java.security.SecureRandom;

/** The secure keyboard's shuffling: its keys take new places each time it is drawn. */
public class CryptoUtil {
	private static final SecureRandom RANDOM = new SecureRandom();

	/** The n characters from first on (first, first + 1, ...) in a random order. */
	public static char[] randChar(int n, char first) {
		char[] c = new char[n];
		for (int i = 0; i < n; i++) {
			c[i] = (char) (first + i);
		}
		for (int i = n - 1; i > 0; i--) {
			int j = RANDOM.nextInt(i + 1);
			char t = c[i];
			c[i] = c[j];
			c[j] = t;
		}
		return c;
	}

	/** Overwrites the characters, so no order stays in memory. */
	public static void cleanArray(char[] c) {
		java.util.Arrays.fill(c, '\0');
	}
}
