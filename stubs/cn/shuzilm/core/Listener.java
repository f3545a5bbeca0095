// Stand-in for the Shuzilm device-ID SDK's Listener: receives the device id.
package cn.shuzilm.core;

public interface Listener {
    void handler(String deviceId);
}
