/*
 * Copies a native point vector into Android PointF objects and averages them into a centroid. The
 * list is converted to camera coordinates lazily, on the first call to getPoints.
 */
package com.valrorel.android.engine.library.impl;

import android.graphics.PointF;

import com.a9.cameralibrary.PointTranslatorService;
import com.a9.vs.mobile.library.impl.jni.Point2f;
import com.a9.vs.mobile.library.impl.jni.VectorOfPoint2f;

import java.util.ArrayList;
import java.util.List;

public class FlowCameraPoints {

    private ArrayList listOfPoints;
    private PointF centroid;
    private boolean isListOfPointsTranslated = false;
    private boolean isCentroidTranslated = false;

    /**
     * Coordinates are summed while copying, then scaled by 1/size. For example, (0,0) and (2,4)
     * give the centroid (1,2). An empty vector yields (-1,-1) instead of dividing by zero.
     */
    public FlowCameraPoints(VectorOfPoint2f list) {
        float x_sum = 0;
        float y_sum = 0;
        listOfPoints = new ArrayList(4);
        for (int i = 0; i < list.size(); ++i) {
            Point2f point = list.get(i);
            listOfPoints.add(new PointF(point.getX(), point.getY()));
            x_sum += point.getX();
            y_sum += point.getY();
        }
        if (list.size() > 0) {
            float constant = 1f / list.size();
            x_sum = constant * x_sum;
            y_sum = constant * y_sum;
            centroid = new PointF(x_sum, y_sum);
        } else {
            centroid = new PointF(-1, -1);
        }
    }

    /**
     * The flag means the translator is called on the list at most once per instance, and every
     * call returns the same list instance.
     */
    public List getPoints() {
        if (!isListOfPointsTranslated) {
            PointTranslatorService.getInstance().fromFseToCamera(listOfPoints);
            isListOfPointsTranslated = true;
        }
        return listOfPoints;
    }

}
