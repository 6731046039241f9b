package app.bluetooth;

/**
 * Device constants of the HB connector.
 */
public interface DeviceConstants {
}
