/* Stand-in for the media engine's LoadErrorHandlingPolicy, which only names the load error info here. */
package androidx.media3.exoplayer.upstream;

public interface LoadErrorHandlingPolicy {
    /** Stand-in for the media engine's load error info: no listener of the app reads what failed. */
    class LoadErrorInfo {
    }
}
