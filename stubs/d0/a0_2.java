/* Stand-in for the media engine's TransferListener: told when a transfer starts, moves bytes and ends. */
package d0;

public interface a0_2 {
    void d(k dataSpec, boolean isNetwork);

    void g(k dataSpec, boolean isNetwork);

    void b(k dataSpec, boolean isNetwork, int bytesTransferred);
}
