/*
 * Stand-in for the timed-text parser's node; no parser exists, so the caller builds
 * the tree. A node is active from start (inclusive) to end (exclusive); an unset start or end
 * leaves that side open. Text and line breaks count only inside a paragraph, which ends with a
 * newline unless its region's text, trailing spaces aside, is empty or already ends with one. A
 * node with an empty regionId takes its parent's region. The traversals skip inactive nodes and
 * their children.
 */
package app.subtitles;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.util.Pair;

import androidx.media3.common.text.Cue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public final class SubtitleNode {
    public static final long UNSET_START = Long.MIN_VALUE;
    public static final long UNSET_END = Long.MAX_VALUE;

    public final long start;
    public final long end;
    public final String text;
    public final List<SubtitleNode> children;
    public String regionId = "";
    public String imageRef;
    public String[] styleIds = {};
    public boolean paragraph;
    public boolean removed; // text collected but covered by a RemovedTextSpan

    // Where collectTextBlocks put this node's text at the last time it was called.
    private String textRegion;
    private int textStart;
    private int textEnd;

    public SubtitleNode(long start, long end, String text, SubtitleNode... children) {
        this.start = start;
        this.end = end;
        this.text = text;
        this.children = new ArrayList<>(Arrays.asList(children));
    }

    private boolean isActive(long time) {
        return start <= time && time < end;
    }

    private String region(String inheritedRegion) {
        return regionId.isEmpty() ? inheritedRegion : regionId;
    }

    /** Adds the set start and end times of paragraphs, their descendants and image nodes. */
    public void collectEventTimes(TreeSet<Long> out, boolean inParagraph) {
        boolean within = inParagraph || paragraph;
        if (within || imageRef != null) {
            if (start != UNSET_START) out.add(start);
            if (end != UNSET_END) out.add(end);
        }
        for (SubtitleNode child : children) {
            child.collectEventTimes(out, within);
        }
    }

    /** Adds a pair (region id, image reference) for each active image node. */
    public void collectImages(long time, String inheritedRegion, List<Pair> out) {
        if (!isActive(time)) return;
        String region = region(inheritedRegion);
        if (imageRef != null) out.add(new Pair<>(region, imageRef));
        for (SubtitleNode child : children) {
            child.collectImages(time, region, out);
        }
    }

    /** Appends the active paragraph text to one cue builder per region. */
    public void collectTextBlocks(long time, boolean inParagraph, String inheritedRegion, Map<String, Cue.Builder> out) {
        textRegion = null;
        if (!isActive(time)) return;
        String region = region(inheritedRegion);
        boolean within = inParagraph || paragraph;
        textStart = length(out.get(region));
        if (text != null && within) block(region, out).append(text);
        for (SubtitleNode child : children) {
            child.collectTextBlocks(time, within, region, out);
        }
        if (paragraph && out.containsKey(region)) {
            String written = block(region, out).toString().replaceAll(" +$", "");
            if (!written.isEmpty() && !written.endsWith("\n")) block(region, out).append('\n');
        }
        textEnd = length(out.get(region));
        textRegion = region;
        if (removed && textEnd > textStart) {
            block(region, out).setSpan(new RemovedTextSpan(), textStart, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Puts a copy of each style (a CharacterStyle in styles) named in styleIds over the text that
     * collectTextBlocks gave this node; unknown ids are skipped. Layout is CueTimeline's, from the
     * regions, so regions is not read here.
     */
    public void applyStyles(long time, Map styles, Map regions, String inheritedRegion, Map<String, Cue.Builder> out) {
        if (!isActive(time)) return;
        String region = region(inheritedRegion);
        if (region.equals(textRegion) && textEnd > textStart) {
            for (String id : styleIds) {
                CharacterStyle style = (CharacterStyle) styles.get(id);
                if (style != null) {
                    block(region, out).setSpan(CharacterStyle.wrap(style), textStart, textEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        for (SubtitleNode child : children) {
            child.applyStyles(time, styles, regions, region, out);
        }
    }

    private static int length(Cue.Builder cue) {
        return cue == null ? 0 : cue.text.length();
    }

    private static SpannableStringBuilder block(String region, Map<String, Cue.Builder> out) {
        Cue.Builder cue = out.get(region);
        if (cue == null) {
            cue = new Cue.Builder();
            cue.text = new SpannableStringBuilder();
            out.put(region, cue);
        }
        return (SpannableStringBuilder) cue.text;
    }
}
