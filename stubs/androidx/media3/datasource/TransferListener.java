/* Stand-in for the media engine's TransferListener: told when a transfer starts, moves bytes and ends. */
package androidx.media3.datasource;

public interface TransferListener {
    void d(DataSpec dataSpec, boolean isNetwork);

    void g(DataSpec dataSpec, boolean isNetwork);

    void b(DataSpec dataSpec, boolean isNetwork, int bytesTransferred);
}
