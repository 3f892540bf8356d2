package kd.bos.fileservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/** Stand-in for the host platform's attachment file service: files kept under the fileservice.root folder. */
public class FileServiceFactory {

    /**
     * This stub writes uploads to local disk under fileservice.root (default target/fileservice),
     * unlike the platform's service, which stores them on its file server.
     */
    public static FileService getAttachmentFileService() {
        Path root = Paths.get(System.getProperty("fileservice.root", "target/fileservice"));
        return new FileService() {
            @Override
            public String upload(FileItem item) {
                Path target = root.resolve(item.getPath().replaceFirst("^/+", ""));
                try (InputStream in = item.getInputStream()) {
                    Files.createDirectories(target.getParent());
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return item.getPath();
            }

            @Override
            public InputStream getInputStream(String path) {
                try {
                    return Files.newInputStream(root.resolve(path.replaceFirst("^/+", "")));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        };
    }
}
