/*
 * Wraps a native ObjectInfo in plain Java fields: content type, content string, properties string
 * and location, with nested sub-contents wrapped recursively into a tree of the same type.
 * Everything is copied once in the constructor, and the getters only read those fields.
 */
package com.valrorel.android.engine.library.objectinfo;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.valrorel.android.engine.library.impl.FlowCameraPoints;

import java.util.ArrayList;
import java.util.List;

public class FlowObjectInfo {
    private FlowCameraPoints boundingBox = null;
    private List subContents;
    private FlowContentType flowContentType;
    private String properties;
    private String content;

    public FlowObjectInfo(ObjectInfo objectInfo) {
        // Index lookup by position: a ContentType ordinal outside this enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.flowContentType = FlowContentType.values() [objectInfo.getContentType().ordinal()];
        this.content = objectInfo.getContent();
        this.properties = objectInfo.getProperties();
        this.boundingBox = new FlowCameraPoints(objectInfo.getLocation());
        // When the native object has no sub-content list, subContents stays null rather than
        // becoming an empty list.
        if (objectInfo.getSubContents() != null) {
            initSubContents(objectInfo);
        }
    }

    private void initSubContents(ObjectInfo objectInfo) {
        subContents = new ArrayList();
        for (int i = 0; i < objectInfo.getSubContents().size(); i++) {
            // Each child is built through the same constructor, so a whole nested tree is
            // converted depth first.
            subContents.add(new FlowObjectInfo(objectInfo.getSubContents().get(i)));
        }
    }

    public String getContent() {
        return content;
    }

    public FlowContentType getFlowContentType() {
        return flowContentType;
    }

    public String getProperties() {
        return properties;
    }

}
