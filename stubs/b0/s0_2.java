/* Stand-in for the media engine's util class (decision 3); only the binary search that
 * CueTimeline calls. */
package b0;

public final class s0_2 {
    /**
     * In the ascending array, the first index whose value is greater than value (or equal to it
     * when inclusive), the array length when there is none.
     */
    public static int b(long[] array, long value, boolean inclusive) {
        int low = 0;
        int high = array.length;
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (array[mid] < value || (!inclusive && array[mid] == value)) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }
}
