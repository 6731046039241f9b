/*
 * Keeps one frame's landmark array, count and score, with the count clamped so that reads never go
 * past the end of the array.
 */
package cn.lansatec.sdk.entity.live;

import cn.lansatec.g;

import java.util.Locale;

/** The face landmarks of one frame and the landmark detector's score. */
public class FaceKeyPoint {
    private final g[] points;
    private final int count;
    private final float score;

    public FaceKeyPoint(g[] points, int count, float score) {
        this.points = points == null ? new g[0] : points;
        // Clamped: count 5 with 3 points stores 3, and null points give an empty array and a count
        // of at most 0.
        this.count = Math.min(count, this.points.length);
        this.score = score;
    }

    public g[] getPoints() { return points; }

    public int getCount() { return count; }

    public float getScore() { return score; }

    /** "x1,y1,x2,y2,..." for the first count points. */
    public String getKeyPointStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            // Each value gets six decimals and a '.' separator under Locale.CHINA, so a point at
            // 1.5, 2 gives "1.500000,2.000000".
            sb.append(String.format(Locale.CHINA, "%f,%f", points[i].a, points[i].b));
        }
        return sb.toString();
    }
}
