/*
 * Stand-in for the media engine's media-source factory and its data path. load() reads an item's
 * uri (any scheme java.net.URL opens), telling the transfer listener about each block; it keeps the
 * body only while it can be a playlist (starts with #EXTM3U). It reads an HLS playlist's variants
 * (video), renditions (audio, subtitles), segment durations, end marker and program date-time into
 * track groups, a duration and a live window. Other content gives no tracks.
 */
package androidx.media3.exoplayer.source;

import static androidx.media3.common.C.TIME_UNSET;

import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.TrackGroup;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Unlike media3's DefaultMediaSourceFactory, which only builds media sources and loads nothing
 * itself, this stub's load fetches the whole item and parses it synchronously on the calling
 * thread.
 */
public class DefaultMediaSourceFactory {
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    public final TransferListener transferListener;

    /**
     * Media3's factory is built from a Context or a DataSource.Factory, not from a
     * TransferListener as here.
     */
    public DefaultMediaSourceFactory(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    /** What one load found. */
    public static class Loaded {
        public final List<TrackGroup> groups = new ArrayList<>();
        public long durationMs = TIME_UNSET;
        public long windowStartMs = TIME_UNSET;
        public boolean live;
        public long bytes;
        public long elapsedMs;
    }

    public Loaded load(MediaItem item) throws IOException {
        DataSpec spec = new DataSpec(item.localConfiguration.uri);
        long start = System.nanoTime();
        URLConnection connection = new URL(spec.uri).openConnection();
        connection.setConnectTimeout(8000); // the engine's default timeouts
        connection.setReadTimeout(8000);
        boolean network = connection instanceof HttpURLConnection;
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        long bytes = 0;
        if (transferListener != null) {
            transferListener.onTransferStart(spec, network);
        }
        try (InputStream in = connection.getInputStream()) {
            byte[] block = new byte[8192];
            for (int n; (n = in.read(block)) > 0; ) {
                bytes += n;
                if (content != null) {
                    content.write(block, 0, n);
                    if (content.size() - n < 7) { // the head was not complete before this block
                        String head = content.toString(StandardCharsets.UTF_8);
                        content = head.startsWith("#EXTM3U") || "#EXTM3U".startsWith(head) ? content : null;
                    }
                }
                if (transferListener != null) {
                    transferListener.onBytesTransferred(spec, network, n);
                }
            }
        } finally {
            if (transferListener != null) {
                transferListener.onTransferEnd(spec, network);
            }
        }
        Loaded loaded = new Loaded();
        loaded.bytes = bytes;
        loaded.elapsedMs = (System.nanoTime() - start) / 1_000_000;
        String text = content == null ? "" : content.toString(StandardCharsets.UTF_8);
        if (text.startsWith("#EXTM3U")) {
            readPlaylist(text, loaded);
        }
        return loaded;
    }

    /**
     * In media3 the factory hands HLS to its HLS module for parsing. This reader handles only the
     * tags tested below and skips every other line.
     */
    private static void readPlaylist(String text, Loaded loaded) {
        List<Format> video = new ArrayList<>(), audio = new ArrayList<>(), subtitles = new ArrayList<>();
        double segmentSeconds = 0;
        boolean ended = false, segments = false;
        for (String line : text.split("\\R")) {
            Map<String, String> attributes = attributes(line.substring(line.indexOf(':') + 1));
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                Format format = new Format();
                format.bitrate = Integer.parseInt(attributes.getOrDefault("BANDWIDTH", "-1"));
                format.codecs = attributes.get("CODECS");
                String[] size = attributes.getOrDefault("RESOLUTION", "").split("x");
                if (size.length == 2) {
                    format.width = Integer.parseInt(size[0]);
                    format.height = Integer.parseInt(size[1]);
                }
                format.frameRate = Float.parseFloat(attributes.getOrDefault("FRAME-RATE", "-1"));
                video.add(format);
            } else if (line.startsWith("#EXT-X-MEDIA:")) {
                Format format = new Format();
                format.language = attributes.get("LANGUAGE");
                format.label = attributes.get("NAME");
                String type = attributes.get("TYPE");
                ("AUDIO".equals(type) ? audio : "SUBTITLES".equals(type) ? subtitles : new ArrayList<Format>()).add(format);
            } else if (line.startsWith("#EXTINF:")) {
                segments = true;
                segmentSeconds += Double.parseDouble(line.substring(8).split(",")[0]);
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                ended = true;
            } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:") && loaded.windowStartMs == TIME_UNSET) {
                loaded.windowStartMs = OffsetDateTime.parse(line.substring(25).trim()).toInstant().toEpochMilli();
            }
        }
        if (ended) {
            loaded.durationMs = Math.round(segmentSeconds * 1000);
        }
        loaded.live = segments && !ended;
        addGroup(loaded, 2, video);
        addGroup(loaded, 1, audio);
        addGroup(loaded, 3, subtitles);
    }

    private static void addGroup(Loaded loaded, int type, List<Format> formats) {
        if (!formats.isEmpty()) {
            loaded.groups.add(new TrackGroup(type, formats.toArray(new Format[0])));
        }
    }

    private static Map<String, String> attributes(String list) {
        Map<String, String> attributes = new HashMap<>();
        Matcher m = ATTRIBUTE.matcher(list);
        while (m.find()) {
            attributes.put(m.group(1), m.group(2).replace("\"", ""));
        }
        return attributes;
    }
}
