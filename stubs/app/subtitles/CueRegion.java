/*
 * Stand-in for the timed-text parser's region (decision 3): the layout that CueTimeline gives
 * every cue of a region. CueTimeline reads each field in another role than its name says (line
 * from size, lineAnchor from line, ...); the constructor takes the values by role and stores each
 * in the field that CueTimeline reads for that role.
 */
package app.subtitles;

public final class CueRegion {
    public float size; // line
    public int line; // line anchor
    public float verticalType; // position
    public float position; // size, the region's width
    public float imageHeight; // bitmap height, the region's height
    public int height; // vertical type
    public int lineAnchor; // line type
    public float width; // text size
    public int textAlign; // text size type

    public CueRegion(float line, int lineType, int lineAnchor, float position, float width,
            float height, int textSizeType, float textSize, int verticalType) {
        this.size = line;
        this.lineAnchor = lineType;
        this.line = lineAnchor;
        this.verticalType = position;
        this.position = width;
        this.imageHeight = height;
        this.textAlign = textSizeType;
        this.width = textSize;
        this.height = verticalType;
    }
}
