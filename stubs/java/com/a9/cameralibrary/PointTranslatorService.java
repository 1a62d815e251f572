// Stand-in for the scanner's camera library, which no registry serves: translates engine points to
// camera-view points; with no camera preview here, the two spaces are the same.
package com.a9.cameralibrary;

import java.util.List;

public class PointTranslatorService {
    private static final PointTranslatorService INSTANCE = new PointTranslatorService();

    public static PointTranslatorService getInstance() {
        return INSTANCE;
    }

    public void fromFseToCamera(List points) {
    }
}
