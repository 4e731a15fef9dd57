/* Stand-in for Flutter's MethodChannel.Result: the one answer to a method call. */
package e4;

public interface c_2 {
    void d(Object result);

    void a(String code, String message, Object details);

    void b();
}
