// Stand-in for the BJCA AnySign SDK's shared progress state (elapsed of duration, in ms).
package cn.org.bjca.anysign.core.monitor;

final class ProgressState {
    volatile boolean running = true;
    volatile float elapsed;
    volatile float duration;
}
