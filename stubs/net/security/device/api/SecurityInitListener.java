// Stand-in for the device security SDK (not served by any registry): told when init has
// finished, with its result code.
package net.security.device.api;

public interface SecurityInitListener {
    void onInitFinish(int code);
}
