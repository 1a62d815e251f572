// Stand-in for the native visual-search engine library (A9VS), which no registry serves:
// a list of points.
package com.a9.vs.mobile.library.impl.jni;

import java.util.ArrayList;
import java.util.List;

public class VectorOfPoint2f {
    private final List<Point2f> points = new ArrayList<>();
    private final long swigCPtr = A9VSMobileJNI.put(points);

    public static long getCPtr(VectorOfPoint2f obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    public long size() {
        return points.size();
    }

    public Point2f get(int i) {
        return points.get(i);
    }

    public void add(Point2f point) {
        points.add(point);
    }
}
