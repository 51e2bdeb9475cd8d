package id.co.midezo.service;

import id.co.midezo.service.dto.EsignSingleton;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

/**
 * File kerja proses signing di bawah satu folder root.
 */
public class FileService {

    public enum FOLDER_NAME {
        PDF, EMPTY_SIG, SIGNED
    }

    private String path;

    public FileService() {
        this(EsignSingleton.getInstance().getPath());
    }

    public FileService(String path) {
        this.path = path;
    }

    /**
     * @return folder di bawah root, dibuat bila belum ada
     */
    public String getDirOf(FOLDER_NAME folderName) {
        File dir = new File(path, folderName.name().toLowerCase());
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * @return file baru berakhiran .pdf; namanya tanpa .pdf menjadi id dokumen
     */
    public File writeFileTo(byte[] content, FOLDER_NAME folderName) throws IOException {
        File file = new File(getDirOf(folderName), UUID.randomUUID() + ".pdf");
        Files.write(file.toPath(), content);
        return file;
    }
}
