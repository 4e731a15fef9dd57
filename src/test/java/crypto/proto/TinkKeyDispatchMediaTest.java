/* TinkKeyDispatch as mapping function, ID3 frame predicate and extractor factory. */
package crypto.proto;

import static org.junit.Assert.*;

import androidx.media3.extractor.Extractor;
import androidx.media3.extractor.flac.FlacExtractor;
import com.google.common.collect.ImmutableList;
import groups.ItemGroup;
import java.util.Arrays;
import org.junit.Test;
import source.TrackSource;
import tracks.TrackHost;
import tracks.TrackState;

/**
 * Each TinkKeyDispatch is built with a kind number, and that number chooses what apply, evaluate
 * and createExtractors do.
 */
public class TinkKeyDispatchMediaTest {
    @Test
    public void applyMapsListsGroupsAndExtractorNames() {
        // Kind 1 gives a TrackHost's state list as an ImmutableList.
        assertEquals(ImmutableList.of("a", "b"),
                new TinkKeyDispatch(1).apply(new TrackHost(new TrackState(Arrays.asList("a", "b")))));
        TrackSource source = new TrackSource(new TrackState(Arrays.asList("old")));
        source.latest = new TrackState(Arrays.asList("new"));
        // Kind 10 reads source.latest, not the state the source was built with.
        assertEquals(ImmutableList.of("new"), new TinkKeyDispatch(10).apply(source));
        for (int kind : new int[] {6, 26})
            assertEquals(ImmutableList.of("x"), new TinkKeyDispatch(kind).apply(new ItemGroup("x")));
        assertEquals("FlacExtractor", new TinkKeyDispatch(28).apply(new FlacExtractor()));
        // Kind 6 casts its argument to the group type, so a String fails with ClassCastException.
        assertThrows(ClassCastException.class, () -> new TinkKeyDispatch(6).apply("x"));
    }

    @Test
    public void evaluateSkipsOnlyPictureFrames() {
        // Kind 24 keeps the TIT2 text frame.
        assertFalse(new TinkKeyDispatch(24).evaluate(3, 'T', 'I', 'T', '2'));
        TinkKeyDispatch noArtwork = new TinkKeyDispatch(0);
        // Version 2 drops any id whose first three characters are PIC, whatever the fourth.
        // Version 3 drops only APIC, and each id is kept under the other version.
        assertFalse(noArtwork.evaluate(2, 'P', 'I', 'C', 'X'));
        assertFalse(noArtwork.evaluate(3, 'A', 'P', 'I', 'C'));
        assertTrue(noArtwork.evaluate(3, 'P', 'I', 'C', 0));
        assertTrue(noArtwork.evaluate(2, 'A', 'P', 'I', 'C'));
    }

    @Test
    public void createExtractorsGivesOneExtractorOfTheKind() {
        // kinds and names are parallel arrays; for example, kind 8 must give exactly one
        // FlacExtractor.
        int[] kinds = {0, 7, 8, 11, 12, 13, 14, 15};
        String[] names = {"Wav", "Amr", "Flac", "Ac3", "Ac4", "Adts", "Ps", "Ts"};
        for (int i = 0; i < kinds.length; i++) {
            Extractor[] made = new TinkKeyDispatch(kinds[i]).createExtractors();
            assertEquals(1, made.length);
            assertEquals(names[i] + "Extractor", made[0].getClass().getSimpleName());
        }
    }
}
