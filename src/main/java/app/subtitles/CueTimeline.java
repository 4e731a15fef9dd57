/*
 * Turns a parsed SubtitleNode tree into cues over time: the constructor gathers every event time
 * into an ascending array that getNextEventTimeIndex, getEventTime and getEventTimeCount query, and getCues builds cues for one instant, both bitmap
 * cues from base64 images and text cues with normalised whitespace and region layout. addEntry and
 * build read the same five Object fields as other types: addEntry needs timestamps as a
 * ConcurrentHashMap and styles as a List, while build needs source, timestamps and styles as
 * Integers and textByRef and bitmapByRef as the HashType and Variant of Tink's
 * AesCtrHmacAeadParameters, so how an instance was filled decides which methods it supports.
 */
package app.subtitles;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;

import androidx.media3.common.text.Cue;
import androidx.media3.common.util.Util;
import androidx.media3.extractor.text.Subtitle;

import com.google.crypto.tink.CryptoFormat;
import com.google.crypto.tink.InsecureSecretKeyAccess;
import com.google.crypto.tink.Key;
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters.HashType;
import com.google.crypto.tink.aead.AesCtrHmacAeadParameters.Variant;
import com.google.crypto.tink.internal.MutableSerializationRegistry;
import com.google.crypto.tink.internal.ProtoKeySerialization;
import com.google.crypto.tink.proto.KeyStatusType;
import com.google.crypto.tink.proto.Keyset;
import com.google.crypto.tink.proto.OutputPrefixType;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import primitiveset.Entry;
import primitiveset.Prefix;

public final class CueTimeline implements Subtitle {
    /**
     * Held as Object so one slot can carry either the subtitle-path value or the addEntry/build
     * value; the notes on textByRef and bitmapByRef give their subtitle-path types.
     */
    public Object source;
    public Object timestamps;
    public Object styles;
    public Object textByRef; // HashMap<String, CueRegion>
    public Object bitmapByRef; // HashMap<String, String> of base64 images

    /**
     * The event times pass through a TreeSet, so the array is ascending with duplicates dropped:
     * events at 5000, 1000 and 5000 give [1000, 5000]. styles is wrapped read-only so getCues cannot
     * change it, while texts and bitmaps are stored as given.
     */
    public CueTimeline(SubtitleNode parsed, HashMap styles, HashMap texts, HashMap bitmaps) {
        this.source = parsed;
        this.textByRef = texts;
        this.bitmapByRef = bitmaps;
        this.styles = Collections.unmodifiableMap(styles);
        TreeSet<Long> events = new TreeSet<>();
        parsed.collectEventTimes(events, false);
        long[] times = new long[events.size()];
        int i = 0;
        for (Long l : events) {
            times[i++] = l;
        }
        this.timestamps = times;
    }

    /**
     * Returns the index Util.binarySearchCeil yields for timestamp, or -1 when that index equals the array
     * length, that is, past the last stored time.
     */
    @Override
    public int getNextEventTimeIndex(long timestamp) {
        long[] ts = (long[]) timestamps;
        int index = Util.binarySearchCeil(ts, timestamp, false);
        return index < ts.length ? index : -1;
    }

    /**
     * The index must lie in 0 to getEventTimeCount() - 1; anything else throws ArrayIndexOutOfBoundsException from
     * the array access.
     */
    @Override
    public long getEventTime(int index) {
        return ((long[]) timestamps)[index];
    }

    /**
     * The node tree reports image pairs of region id and image reference, fills text blocks keyed
     * by region id and then applies styles to them; image cues come first in the result, followed
     * by text cues in the TreeMap's sorted region-id order.
     */
    @Override
    public List getCues(long timestamp) {
        SubtitleNode t = (SubtitleNode) source;
        Map st = (Map) styles;
        HashMap tx = (HashMap) textByRef;
        HashMap img = (HashMap) bitmapByRef;
        ArrayList<Pair> images = new ArrayList<>();
        t.collectImages(timestamp, t.regionId, images);
        TreeMap<String, Cue.Builder> textBlocks = new TreeMap<>();
        t.collectTextBlocks(timestamp, false, t.regionId, textBlocks);
        t.applyStyles(timestamp, st, tx, t.regionId, textBlocks);

        ArrayList cues = new ArrayList<>();
        for (Pair image : images) {
            String b64 = (String) img.get(image.second);
            // An image whose reference has no entry in bitmapByRef is skipped and produces no cue.
            if (b64 == null) continue;

            byte[] bytes = Base64.decode(b64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            // The region id must be present in textByRef, since its layout fields are read without
            // a null check.
            CueRegion style = (CueRegion) tx.get(image.first);

            cues.add(new Cue(null, null, null,
                    bitmap, style.line, 0, style.lineAnchor,
                    style.position, 0,
                    Integer.MIN_VALUE, -Float.MAX_VALUE,
                    style.width, style.height,
                    false, Color.BLACK, style.verticalType, 0.0F, 0));
        }

        for (Map.Entry<String, Cue.Builder> e : textBlocks.entrySet()) {
            CueRegion style = (CueRegion) tx.get(e.getKey());

            // The cue text must be a SpannableStringBuilder; the edits below change it in place,
            // so the builder later produces the cleaned text.
            Cue.Builder cue = e.getValue();
            SpannableStringBuilder cueTextStringBuilder = (SpannableStringBuilder) cue.text;

            // Text covered by removal spans is dropped
            RemovedTextSpan[] tags = cueTextStringBuilder.getSpans(0, cueTextStringBuilder.length(), RemovedTextSpan.class);
            // Removal spans go first so that spaces on either side of dropped text meet and are
            // merged by the next pass.
            for (RemovedTextSpan tag : tags) {
                cueTextStringBuilder.replace(cueTextStringBuilder.getSpanStart(tag),
                        cueTextStringBuilder.getSpanEnd(tag), "");
            }

            // Runs of spaces are collapsed to one
            for (int i = 0; i < cueTextStringBuilder.length(); i++) {
                if (cueTextStringBuilder.charAt(i) != ' ') {
                    continue;
                }
                // Counts the spaces after position i and deletes that many starting at i, leaving
                // one: for "a   b", i = 1, spaceStartIndex = 2, spaceEndIndex = 4, two are deleted
                // from 1 to 3 and "a b" remains.
                int spaceStartIndex = i + 1;
                int spaceEndIndex;
                for (spaceEndIndex = spaceStartIndex; spaceEndIndex < cueTextStringBuilder.length()
                        && cueTextStringBuilder.charAt(spaceEndIndex) == ' '; spaceEndIndex++) ;
                int spaceCount = spaceEndIndex - spaceStartIndex;
                if (spaceCount > 0) {
                    cueTextStringBuilder.delete(i, i + spaceCount);
                }
            }

            // Preceding space is removed
            if (cueTextStringBuilder.length() > 0 && cueTextStringBuilder.charAt(0) == ' ') {
                cueTextStringBuilder.delete(0, 1);
            }

            // Spaces after newlines are removed
            for (int i = 0; i < cueTextStringBuilder.length() - 1; i++) {
                // Runs are already one space long here, so deleting a single character after each
                // newline is enough.
                if (cueTextStringBuilder.charAt(i) == '\n' && cueTextStringBuilder.charAt(i + 1) == ' ') {
                    cueTextStringBuilder.delete(i + 1, i + 2);
                }
            }

            // Final space is removed
            if (cueTextStringBuilder.length() > 0
                    && cueTextStringBuilder.charAt(cueTextStringBuilder.length() - 1) == ' ') {
                cueTextStringBuilder.delete(cueTextStringBuilder.length() - 1, cueTextStringBuilder.length());
            }

            // Spaces before newlines are removed
            for (int i = 0; i < cueTextStringBuilder.length() - 1; i++) {
                // Because the final-space step runs first, "x \n" is untouched there, becomes
                // "x\n" here, and the final-newline step then leaves "x".
                if (cueTextStringBuilder.charAt(i) == ' ' && cueTextStringBuilder.charAt(i + 1) == '\n') {
                    cueTextStringBuilder.delete(i, i + 1);
                }
            }

            // Final newline is removed
            if (cueTextStringBuilder.length() > 0
                    && cueTextStringBuilder.charAt(cueTextStringBuilder.length() - 1) == '\n') {
                cueTextStringBuilder.delete(cueTextStringBuilder.length() - 1, cueTextStringBuilder.length());
            }

            // Handle styling
            cue.line = style.line;
            cue.lineType = style.lineType;
            cue.lineAnchor = style.lineAnchor;
            cue.position = style.position;
            cue.size = style.width;
            cue.textSize = style.textSize;
            cue.textSizeType = style.textSizeType;
            cue.verticalType = style.verticalType;

            // Layout comes only from the region: the assignments above overwrite those builder
            // fields whatever collection set, and cue.build() then yields the cue.
            cues.add(cue.build());
        }

        return cues;
    }

    /**
     * Number of distinct event times; getNextEventTimeIndex and getEventTime index into the same array.
     */
    @Override
    public int getEventTimeCount() {
        return ((long[]) timestamps).length;
    }

    /**
     * Registers an entry under its output prefix. It requires timestamps to be non-null, at least
     * one of the two objects and an ENABLED key; a RAW prefix type passes a null key id into
     * ProtoKeySerialization.create. Entries with the same prefix accumulate in insertion order, every entry is also
     * appended to the styles list, and at most one entry may be primary.
     */
    public void addEntry(Object fullPrimitive, Object primitive, Keyset.Key key, boolean isPrimary) throws GeneralSecurityException {
        if (timestamps == null) {
            throw new IllegalStateException("addPrimitive cannot be called after build");
        }
        if (fullPrimitive == null && primitive == null) {
            throw new GeneralSecurityException("at least one of the `fullPrimitive` or `primitive` must be set");
        }
        if (key.getStatus() != KeyStatusType.ENABLED) {
            throw new GeneralSecurityException("only ENABLED key is allowed");
        }
        Integer keyId = key.getKeyId();
        if (key.getOutputPrefixType() == OutputPrefixType.RAW) {
            keyId = null;
        }

        Key parsedKey = MutableSerializationRegistry.globalInstance().parseKeyWithLegacyFallback(ProtoKeySerialization.create(key.getKeyData().getTypeUrl(), key.getKeyData().getValue(), key.getKeyData().getKeyMaterialType(), key.getOutputPrefixType(), keyId), InsecureSecretKeyAccess.get());
        // Output prefix chosen by the prefix type's ordinal
        byte[] output;
        // The prefix depends only on the enum ordinal: 1 gives byte 1 and then the key id as four
        // big-endian bytes, 2 and 4 give byte 0 and then the id, 3 uses CryptoFormat.RAW_PREFIX, and any other
        // ordinal fails. For example, ordinal 2 with key id 7 gives 00 00 00 00 07.
        switch (key.getOutputPrefixType().ordinal()) {
            case 1:
                output = ByteBuffer.allocate(CryptoFormat.NON_RAW_PREFIX_SIZE).put(CryptoFormat.TINK_START_BYTE).putInt(key.getKeyId()).array();
                break;
            case 2:
                output = ByteBuffer.allocate(CryptoFormat.NON_RAW_PREFIX_SIZE).put(CryptoFormat.LEGACY_START_BYTE).putInt(key.getKeyId()).array();
                break;
            case 3:
                output = CryptoFormat.RAW_PREFIX;
                break;
            case 4:
                output = ByteBuffer.allocate(CryptoFormat.NON_RAW_PREFIX_SIZE).put(CryptoFormat.LEGACY_START_BYTE).putInt(key.getKeyId()).array();
                break;
            default:
                throw new GeneralSecurityException("unknown output prefix type");
        }

        Entry entry =
                new Entry(
                        fullPrimitive,
                        primitive,
                        output,
                        key.getStatus(),
                        key.getOutputPrefixType(),
                        key.getKeyId(),
                        key.getKeyData().getTypeUrl(),
                        parsedKey);

        ConcurrentHashMap<Prefix, List<Entry>> primitivesByPrefix = (ConcurrentHashMap<Prefix, List<Entry>>) timestamps;
        List<Entry> primitivesInKeysetOrder = (ArrayList<Entry>) styles;

        List<Entry> list = new ArrayList<>();
        list.add(entry);
        byte[] identifier = entry.identifier;
        byte[] copy = identifier != null ? Arrays.copyOf(identifier, identifier.length) : null;
        // The key wraps a copy of entry.identifier, so later writes to entry.identifier do not
        // reach the array held by the key.
        Prefix prefix = new Prefix(copy);

        // The first put stores a one-element list; if a list was already there, it is replaced by
        // a new unmodifiable list holding the old entries plus this one, so a published list is
        // never changed in place.
        List<Entry> oldList = primitivesByPrefix.put(prefix, Collections.unmodifiableList(list));
        if (oldList != null) {
            List<Entry> newList = new ArrayList<>();
            newList.addAll(oldList);
            newList.add(entry);
            primitivesByPrefix.put(prefix, Collections.unmodifiableList(newList));
        }
        primitivesInKeysetOrder.add(entry);

        // A second primary fails with IllegalStateException, but only after the entry has already
        // been added to both collections above.
        if (isPrimary) {
            if (textByRef != null) {
                throw new IllegalStateException("you cannot set two primary primitives");
            }
            textByRef = entry;
        }
    }

    // build
    public aead.AesCtrHmacAeadParams build() throws GeneralSecurityException {
        // Requires all five fields to be set, then checks tagSize against an upper limit chosen by
        // which HashType textByRef holds: 20 for SHA1, 28 for SHA224, 32 for SHA256, 48 for
        // SHA384 and 64 for SHA512, and any other value fails. With SHA256 a tag size of 32 passes
        // and 33 throws. The constructor receives bitmapByRef before textByRef.
        if (source == null) {
            throw new GeneralSecurityException("AES key size is not set");
        }
        if (timestamps == null) {
            throw new GeneralSecurityException("HMAC key size is not set");
        }
        if (styles == null) {
            throw new GeneralSecurityException("tag size is not set");
        }
        if (textByRef == null) {
            throw new GeneralSecurityException("hash type is not set");
        }
        if (bitmapByRef == null) {
            throw new GeneralSecurityException("variant is not set");
        }

        int tagSize = (Integer) styles;
        if (textByRef == HashType.SHA1) {
            if (tagSize > 20) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 20 bytes for SHA1", styles));
            }
        } else if (textByRef == HashType.SHA224) {
            if (tagSize > 28) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 28 bytes for SHA224", styles));
            }
        } else if (textByRef == HashType.SHA256) {
            if (tagSize > 32) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 32 bytes for SHA256", styles));
            }
        } else if (textByRef == HashType.SHA384) {
            if (tagSize > 48) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 48 bytes for SHA384", styles));
            }
        } else if (textByRef == HashType.SHA512) {
            if (tagSize > 64) {
                throw new GeneralSecurityException(
                        String.format(
                                "Invalid tag size in bytes %d; can be at most 64 bytes for SHA512", styles));
            }
        } else {
            throw new GeneralSecurityException(
                    "unknown hash type; must be SHA1, SHA224, SHA256, SHA384 or SHA512");
        }

        return new aead.AesCtrHmacAeadParams((Integer) source, (Integer) timestamps, (Integer) styles, (Variant) bitmapByRef, (HashType) textByRef);
    }

    /**
     * Leaves every field null; build rejects the instance until all five are assigned, and
     * addEntry rejects it while timestamps is null.
     */
    public CueTimeline() {}
}
