/* Stand-in for the media engine's cue: text or a bitmap with its layout, built
 * by Cue.Builder or directly; it keeps the values that are read back. */
package androidx.media3.common.text;

import android.graphics.Bitmap;
import android.text.Layout;

public final class Cue {
    public final CharSequence text;
    public final Bitmap bitmap;
    public final float line;
    public final int lineType;
    public final int lineAnchor;
    public final float position;
    public final int textSizeType;
    public final float textSize;
    public final float size;
    public final float bitmapHeight;
    public final int verticalType;

    public Cue(CharSequence text, Layout.Alignment textAlignment, Layout.Alignment multiRowAlignment,
            Bitmap bitmap, float line, int lineType, int lineAnchor, float position, int positionAnchor,
            int textSizeType, float textSize, float size, float bitmapHeight, boolean windowColorSet,
            int windowColor, int verticalType, float shearDegrees, int zIndex) {
        this.text = text;
        this.bitmap = bitmap;
        this.line = line;
        this.lineType = lineType;
        this.lineAnchor = lineAnchor;
        this.position = position;
        this.textSizeType = textSizeType;
        this.textSize = textSize;
        this.size = size;
        this.bitmapHeight = bitmapHeight;
        this.verticalType = verticalType;
    }

    /** Stand-in for the media engine's cue builder: the cue's fields that callers set, unset by default, which build() hands to Cue with the other fields unset. */
    public static final class Builder {
        public CharSequence text;
        public float line = -3.4028235E38F;
        public int lineType = Integer.MIN_VALUE;
        public int lineAnchor = Integer.MIN_VALUE;
        public float position = -3.4028235E38F;
        public int textSizeType = Integer.MIN_VALUE;
        public float textSize = -3.4028235E38F;
        public float size = -3.4028235E38F;
        public int verticalType = Integer.MIN_VALUE;

        /** Builds the cue. */
        public Cue build() {
            return new Cue(text, null, null, null, line, lineType, lineAnchor, position, Integer.MIN_VALUE, textSizeType, textSize, size,
                    -3.4028235E38F, false, -16777216, verticalType, 0, 0);
        }
    }
}
