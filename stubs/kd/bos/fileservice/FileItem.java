package kd.bos.fileservice;

import java.io.InputStream;

/** Stand-in for the host platform's file to upload: name, path and content. */
public class FileItem {

    private final String name;

    private final String path;

    private final InputStream inputStream;

    public FileItem(String name, String path, InputStream inputStream) {
        this.name = name;
        this.path = path;
        this.inputStream = inputStream;
    }

    public String getPath() {
        return path;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public String toString() {
        return "FileItem{name='" + name + "', path='" + path + "'}";
    }
}
