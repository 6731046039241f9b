package app.sdk.log;

/**
 * The key SDK's log under this package: app.log.Logger2.
 */
public class Logger2 extends app.log.Logger2 {
}
