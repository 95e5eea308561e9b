// Stand-in for the device security SDK (not served by any registry): the result of init, a code
// (10000 on success) and the device token.
package net.security.device.api;

public class SecuritySession {
    public int code;
    public String session;
}
