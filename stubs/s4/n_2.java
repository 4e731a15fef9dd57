/* Stand-in for Flutter's MethodChannel.MethodCallHandler: answers one method call. */
package s4;

public interface n_2 {
    void k(r4.c_2 call, e4.c_2 result);
}
