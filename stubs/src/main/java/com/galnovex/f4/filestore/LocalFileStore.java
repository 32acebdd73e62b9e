// Stand-in for the platform framework the project was written against (not the real one): see README.
package com.galnovex.f4.filestore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * File store in a local folder (setting {@code filestore.dir}): each file lies at {@code <dir>/<id>/<file name>}.
 * {@code POST /fileStore/upload} (multipart {@code file}) stores an upload and answers its id, the temporary
 * file id that the business endpoints then attach to their bills.
 */
@RestController("fileStore")
public class LocalFileStore implements FileStore {

	@Value("${filestore.dir}")
	private String dir;

	@Override
	public String write(String bucketNode, String fileName, byte[] content) throws IOException {
		String fileId = bucketNode + "-" + UUID.randomUUID().toString().replace("-", "");
		Path folder = Paths.get(dir, fileId);
		Files.createDirectories(folder);
		Files.write(folder.resolve(Paths.get(fileName).getFileName()), content);
		return fileId;
	}

	/** The stored file of an id, or null when the id is unknown. */
	public File find(String fileId) {
		File[] files = Paths.get(dir, Paths.get(fileId).getFileName().toString()).toFile().listFiles();
		return files == null || files.length == 0 ? null : files[0];
	}

	@PostMapping("/fileStore/upload")
	@ResponseBody
	public String upload(@RequestParam("file") MultipartFile file) throws IOException {
		return write("upload", file.getOriginalFilename(), file.getBytes());
	}
}
