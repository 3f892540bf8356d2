package kd.bos.fileservice;

import java.io.InputStream;

/** Stand-in for the host platform's file service. */
public interface FileService {

    String upload(FileItem item);

    InputStream getInputStream(String path);
}
