package com.amazon.weblab.mobile.repository;

import com.amazon.weblab.mobile.cache.ICachePolicy;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract factory to create repositories with different implementations
 * while avoiding multiple storage classes associated to the same folder
 */
public abstract class RepositoryFactory {
    /**
     * A static set of folders that live for the process. A folder stays taken for good, even when
     * creation later fails.
     */
    private static Set sFolder = new HashSet();

    /**
     * Creates a repository with the desired type, storage location, file and cache policy
     *
     * @param repositoryType Desired repository type to be created
     * @param cacheFolderPath Cache path to create the folder with the cache
     * @param cacheFileName File name of the local cache
     * @param policy Caching policy to determine if the treatments are readable
     *
     * @return IRepository
     *
     * @exception RuntimeException when checking duplicated entries of @cacheFolderPath
     */
    public static IRepository createRepository(RepositoryType repositoryType, String cacheFolderPath
            , String cacheFileName, ICachePolicy policy) {

        // Each folder may back only one repository, to keep two storages from writing the same
        // files.
        if (sFolder.contains(cacheFolderPath)) {
            throw new RuntimeException(String.format("The %s it is in use by another repository", cacheFolderPath));
        }

        switch (repositoryType) {
            case FILE:
                // The folder is recorded only for supported types, so an unsupported type does not
                // reserve it.
                sFolder.add(cacheFolderPath);
                return new Repository(policy, new FileStorage(cacheFolderPath, cacheFileName), cacheFileName);


            case LAZY:
                sFolder.add(cacheFolderPath);
                Repository repository = new Repository(policy, new LazyStorage(cacheFolderPath, cacheFileName)
                        , cacheFileName);
                // The failsafe reads the same folder and file using the plain file format. It is
                // built directly, so it does not count against the folder check.
                IRepository failsafeRepository = new Repository(policy
                        , new FileStorage(cacheFolderPath, cacheFileName), cacheFileName);
                repository.setFailsafeRepository(failsafeRepository);
                return repository;

            case FLATBUFFERS:
                sFolder.add(cacheFolderPath);
                Repository repositoryToBeReturned = new Repository(policy, new FlatBufferStorage(cacheFolderPath
                        , cacheFileName), cacheFileName);
                // For FlatBuffers, the failsafe reads the same folder and file using the plain file format.
                IRepository failsafeRepositoryToBeSet = new Repository(policy
                        , new FileStorage(cacheFolderPath, cacheFileName), cacheFileName);
                repositoryToBeReturned.setFailsafeRepository(failsafeRepositoryToBeSet);
                return repositoryToBeReturned;

            default:
                throw new RuntimeException(String.format("The %s is not supported", repositoryType.toString()));

        }

    }
}
