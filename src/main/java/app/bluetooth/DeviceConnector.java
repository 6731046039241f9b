/*
 * Abstract subtype of PbocCardService that adds no members of its own.
 */
package app.bluetooth;

public abstract class DeviceConnector extends PbocCardService {
}
