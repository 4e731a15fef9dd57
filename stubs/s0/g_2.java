/* Stand-in for the media engine's load error info: no listener of the app reads what failed. */
package s0;

public class g_2 {
}
