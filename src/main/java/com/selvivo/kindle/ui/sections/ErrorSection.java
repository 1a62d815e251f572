/*
 * A section with no adapter that reports its data load as finished with false as soon as loading
 * starts, without calling the task service.
 */
package com.selvivo.kindle.ui.sections;

import com.selvivo.android.recyclerview.MergeAdapter;
import com.selvivo.kindle.ui.fragments.sectionlist.Section;

public final class ErrorSection extends Section<MergeAdapter> {

    @Override
    protected void startDataLoad(SectionTaskService service) {
        // Reports the load as done immediately; the task service is never used.
        onSectionDataLoaded(false);
    }

    @Override
    public MergeAdapter getAdapter() {
        return null;
    }

}
