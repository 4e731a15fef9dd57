/* Stand-in for the media engine's device-id listener: the context it is registered on and the callback. */
package c4;

public class l_2 {
    public Object j;
    public Object k;
}
