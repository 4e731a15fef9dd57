/* Stand-in for the media engine's TransferListener: told when a transfer starts, moves bytes and ends. */
package androidx.media3.datasource;

public interface TransferListener {
    void onTransferStart(DataSpec dataSpec, boolean isNetwork);

    void onTransferEnd(DataSpec dataSpec, boolean isNetwork);

    void onBytesTransferred(DataSpec dataSpec, boolean isNetwork, int bytesTransferred);
}
