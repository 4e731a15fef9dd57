/*
 * Stand-in for the timed-text parser's region, the layout that CueTimeline gives every cue of a
 * region: line, line type and anchor, position, width, height (a bitmap cue's height), text size
 * and its type, and vertical type.
 */
package app.subtitles;

public final class CueRegion {
    public float line;
    public int lineAnchor;
    public float position;
    public float width;
    public float height;
    public int verticalType;
    public int lineType;
    public float textSize;
    public int textSizeType;

    public CueRegion(float line, int lineType, int lineAnchor, float position, float width,
            float height, int textSizeType, float textSize, int verticalType) {
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.width = width;
        this.height = height;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.verticalType = verticalType;
    }
}
