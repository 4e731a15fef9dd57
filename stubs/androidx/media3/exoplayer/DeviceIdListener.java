/* Stand-in for the media engine's device-id listener: the context it is registered on and the callback. */
package androidx.media3.exoplayer;

public class DeviceIdListener {
    public Object contextReference;
    public Object callback;
}
