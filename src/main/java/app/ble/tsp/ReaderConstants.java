package app.ble.tsp;

/**
 * Interface of general static properties.
 */
public interface ReaderConstants {
	/**
	 * Timeout tiers in ascending order, from TIMEOUT_SHORT up to TIMEOUT_MAX.
	 */
	int TIMEOUT_SHORT = 10;
	int TIMEOUT_MEDIUM = 15;
	int TIMEOUT_LONG = 25;
	int TIMEOUT_MAX = 40;
	
	int RETRY_DELAY = 5;

	int RETRY_COUNT = 3;
	
	int NO_ERROR = 0;
}
