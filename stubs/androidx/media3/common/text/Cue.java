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

    /** Stand-in for the media engine's cue builder: the cue's fields that callers set, unset by default, which a() hands to Cue with the other fields unset. */
    public static final class Builder {
        public CharSequence a;
        public float e = -3.4028235E38F;
        public int f = Integer.MIN_VALUE;
        public int g = Integer.MIN_VALUE;
        public float h = -3.4028235E38F;
        public int j = Integer.MIN_VALUE;
        public float k = -3.4028235E38F;
        public float l = -3.4028235E38F;
        public int p = Integer.MIN_VALUE;

        /** Builds the cue. */
        public Cue a() {
            return new Cue(a, null, null, null, e, f, g, h, Integer.MIN_VALUE, j, k, l, -3.4028235E38F, false, -16777216,
                    p, 0, 0);
        }
    }
}
