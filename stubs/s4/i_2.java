/* Stand-in for Flutter's EventChannel.StreamHandler: told when the host starts and stops listening. */
package s4;

public interface i_2 {
    void a(h_2 sink);

    void onCancel();
}
