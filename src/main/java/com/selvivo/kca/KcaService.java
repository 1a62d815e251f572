package com.selvivo.kca;

/**
 * Servicing interface for KCA tasks
 */
public interface KcaService {
    /**
     * @param kcaTask The single task to handle.
     */
    void execute(KcaSingleTask kcaTask);

    /**
     * @param kcaTask The batch of tasks to handle.
     */
    void execute(KcaBatchTask kcaTask);
}
