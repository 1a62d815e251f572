// Stand-in for the visual-search scanning engine library, which no registry serves: told of the objects a frame decoded to.
package com.valrorel.android.engine.library.events;

import com.a9.vs.mobile.library.impl.jni.ResultMetadata;
import com.valrorel.android.engine.library.objectinfo.FlowObjectInfo;

import java.util.List;

public interface FlowObjectDecodeListener {
    void onDecode(List<FlowObjectInfo> items, ResultMetadata metadata);
}
