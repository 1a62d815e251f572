package com.amazon.weblab.mobile.repository;

import java.io.IOException;

/**
 * Where a repository writes its backup and reads it back.
 */
interface IStorage {
    boolean hasBackup();

    void writeBackup(StorageEntity data) throws IOException;

    StorageEntity readBackup() throws IOException;
}
