/*
 * Extracts a zip file into a destination directory. It creates folders for directory entries and
 * writes each file entry's bytes in 1 KB chunks. Every entry path is resolved against the
 * destination and rejected if its canonical path falls outside it. unzip returns true only when
 * every entry is processed without an IOException; failures are logged rather than thrown.
 */
package com.cmic.mmnews.rn;

import com.cmic.mmnews.common.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

    private ZipExtractor(){

    }

    public static boolean unzip(String src, String dest){

        boolean result = false;
        try {
            ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(src));
            ZipEntry entry;
            String name;
            try{
                while((entry = zipInputStream.getNextEntry()) != null){
                    name = entry.getName();
                    if (entry.isDirectory()) {
                        // directory entry: strip the trailing separator and create the folder
                        name = name.substring(0, name.length() - 1);
                        // The trimmed name still resolves inside dest, or resolveEntry throws and
                        // extraction stops.
                        File folder = resolveEntry(dest, name);
                        folder.mkdirs();
                        continue;
                    }

                    // createNewFile needs the parent folder to exist already, typically from an
                    // earlier directory entry; otherwise its IOException ends the loop and unzip
                    // returns false.
                    File file = resolveEntry(dest, name);
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        int count;
                        byte[] buffer = new byte[1024];
                        // ZipInputStream returns -1 at the end of the current entry, not the end
                        // of the archive, so each file gets only its own bytes.
                        while ((count = zipInputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, count);
                        }
                        fileOutputStream.flush();
                    } finally {
                        // Closed in finally, so an entry that fails partway through does not leave
                        // its output stream open.
                        fileOutputStream.close();
                    }
                }
                // Reached only after the last entry, so a partial extraction returns false.
                result = true;
            }catch (IOException e){
                Logger.logException(ZipExtractor.class,e);
                result = false;
            }

            zipInputStream.close();

        } catch (FileNotFoundException e) {
            Logger.logException(ZipExtractor.class,e);
        }catch (IOException e){
            Logger.logException(ZipExtractor.class,e);
        }

        return result;

    }

    private static File resolveEntry(String dest, String name) throws IOException {
        // Canonical paths resolve "..", and base ends with a separator so a sibling such as dest2
        // does not pass as inside dest. For example, with dest /data/rnbundle, the entry ../x
        // resolves to /data/x/, which fails the check and throws.
        String base = new File(dest + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        File file = new File(dest + File.separator + name);
        if (!(file.getCanonicalPath() + File.separator).startsWith(base)) {
            throw new IOException("Zip entry is outside of the target directory: " + name);
        }
        return file;
    }
}
