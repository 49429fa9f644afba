/*
 * Reads, writes and deletes a fixed ads.json file in a given folder as UTF-8 text. Every failure
 * is absorbed rather than thrown.
 */
package com.jalnoren.plugin.googlead.store;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The cached JSON file of one ad loader, kept in the loader's folder.
 */
public class AdFileStore {
    private static final String FILE_NAME = "ads.json";

    public static String readJson(String dirPath) {
        File file = new File(dirPath, FILE_NAME);
        // A missing file and a read failure both give "", so callers cannot tell them apart.
        if (!file.isFile()) {
            return "";
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void writeJson(String dirPath, String json) {
        File dir = new File(dirPath);
        // The mkdirs result is ignored; if the folder cannot be made, the write below fails and is
        // only printed.
        dir.mkdirs();
        try {
            // Files.write with no options replaces any existing content.
            Files.write(new File(dir, FILE_NAME).toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void delete(String dirPath) {
        // The delete result is ignored, so a missing file is not an error.
        new File(dirPath, FILE_NAME).delete();
    }
}
