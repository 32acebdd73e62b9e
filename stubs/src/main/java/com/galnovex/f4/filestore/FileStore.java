// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.f4.filestore;

/**
 * Keeps file contents; a written file is known by the id returned.
 */
public interface FileStore {

	String write(String bucketNode, String fileName, byte[] content) throws Exception;
}
