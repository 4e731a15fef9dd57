/* CueTimeline's jobs on a timed-text tree built here: event times, next event, text and image cues. */
package app.subtitles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Base64;

import androidx.media3.common.text.Cue;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CueTimelineTest {
    private static final long UNSET = SubtitleNode.UNSET_START;
    private final StyleSpan bold = new StyleSpan(Typeface.BOLD);

    /**
     * A container node spanning start to end in the given region, with no text of its own.
     */
    private static SubtitleNode node(long start, long end, String region, SubtitleNode... children) {
        SubtitleNode n = new SubtitleNode(start, end, null, children);
        n.regionId = region;
        return n;
    }

    private static SubtitleNode text(String text) {
        // A text leaf with both times unset; such times add no event time.
        return new SubtitleNode(UNSET, SubtitleNode.UNSET_END, text);
    }

    private CueTimeline timeline() {
        SubtitleNode removed = text("old ");
        removed.removed = true;
        SubtitleNode styled = text("world \n  again ");
        styled.styleIds = new String[] {"bold"};
        // The removed leaf is skipped and the styled one is bold, giving the top cue "Hello
        // world", a line break, "again".
        SubtitleNode top = node(1000, 3000, "top", text(" Hello  "), removed, styled);
        SubtitleNode bottom = node(2000, 5000, "bottom", text("Bye"));
        SubtitleNode image = node(5000, 6000, "top");
        image.imageRef = "img1";
        // img2 has no entry in the images map, so this node yields no cue.
        SubtitleNode missing = node(5000, 6000, "bottom");
        missing.imageRef = "img2";
        for (SubtitleNode p : new SubtitleNode[] {top, bottom}) p.paragraph = true;
        SubtitleNode body = node(UNSET, SubtitleNode.UNSET_END, "", top, bottom, image, missing);

        HashMap<String, Object> styles = new HashMap<>();
        styles.put("bold", bold);
        HashMap<String, CueRegion> regions = new HashMap<>();
        // The values become line, line type, line anchor, position, size, bitmap height, text size
        // type, text size and vertical type, as the checks below show.
        regions.put("top", new CueRegion(0.1f, 0, 2, 0.2f, 0.8f, 0.3f, 1, 0.05f, 3));
        regions.put("bottom", new CueRegion(0.9f, 0, 2, 0.2f, 0.8f, 0.1f, 1, 0.05f, 3));
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        HashMap<String, String> images = new HashMap<>();
        // Images are base64 PNG data; a 4×2 bitmap lets the decoded cue size be checked.
        images.put("img1", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        return new CueTimeline(body, styles, regions, images);
    }

    @Test
    public void eventTimesAscendWithoutDuplicates() {
        CueTimeline t = timeline();
        long[] times = new long[t.getEventTimeCount()];
        for (int i = 0; i < times.length; i++) times[i] = t.getEventTime(i);
        // 5000 ends bottom and starts both image nodes but is listed once; the body's unset times
        // add nothing.
        assertArrayEquals(new long[] {1000, 2000, 3000, 5000, 6000}, times);
    }

    @Test
    public void nextEventIndexOrMinusOnePastTheEnd() {
        CueTimeline t = timeline();
        // The result indexes the first time strictly after the argument: 0 gives 0, 1000 gives 1,
        // 5500 gives 4 (6000), and 6000 gives -1 as nothing is later.
        assertEquals(0, t.getNextEventTimeIndex(0));
        assertEquals(1, t.getNextEventTimeIndex(1000));
        assertEquals(4, t.getNextEventTimeIndex(5500));
        assertEquals(-1, t.getNextEventTimeIndex(6000));
    }

    @Test
    public void textCuesPerRegionCleanedStyledAndPlaced() {
        List cues = timeline().getCues(2500);
        // At 2500 the two paragraphs overlap, one cue per region, bottom first.
        assertEquals(2, cues.size());
        Cue bottom = (Cue) cues.get(0);
        Cue top = (Cue) cues.get(1);
        assertEquals("Bye", bottom.text.toString());
        assertEquals(0.9f, bottom.line, 0);
        // Outer spaces are trimmed, the double space collapsed, and spaces around the line break
        // dropped.
        assertEquals("Hello world\nagain", top.text.toString());
        Spanned s = (Spanned) top.text;
        CharacterStyle[] spans = s.getSpans(0, s.length(), CharacterStyle.class);
        // Comparing getUnderlying accepts the bold style itself or a wrapper of it.
        assertEquals(bold, spans[0].getUnderlying());
        // "Hello " is 6 characters, and "world", the break and "again" make 11 more, ending at 17.
        assertEquals(6, s.getSpanStart(spans[0]));
        assertEquals(17, s.getSpanEnd(spans[0]));
        assertEquals(0.1f, top.line, 0);
        assertEquals(0, top.lineType);
        assertEquals(2, top.lineAnchor);
        assertEquals(0.2f, top.position, 0);
        assertEquals(0.8f, top.size, 0);
        assertEquals(1, top.textSizeType);
        assertEquals(0.05f, top.textSize, 0);
        assertEquals(3, top.verticalType);
        assertNull(top.bitmap);
    }

    @Test
    public void imageCueOnlyForAKnownReference() {
        // At 5500 only the two image nodes are active, and the unknown reference gives no cue.
        List cues = timeline().getCues(5500);
        assertEquals(1, cues.size());
        Cue cue = (Cue) cues.get(0);
        assertNull(cue.text);
        assertEquals(4, cue.bitmap.getWidth());
        assertEquals(2, cue.bitmap.getHeight());
        assertEquals(0.1f, cue.line, 0);
        assertEquals(2, cue.lineAnchor);
        assertEquals(0.2f, cue.position, 0);
        assertEquals(0.8f, cue.size, 0);
        // The region's 0.3 becomes the bitmap height.
        assertEquals(0.3f, cue.bitmapHeight, 0);
        assertEquals(3, cue.verticalType);
    }
}
