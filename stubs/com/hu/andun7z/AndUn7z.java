// Stand-in for the native 7z extractor com.hu.andun7z.AndUn7z (not served by any registry):
// a(archive, outDir) extracts every entry of a .7z archive into outDir. Its result is an error
// flag, as both callers read it: false when every entry was extracted, true on any error (the
// callers then delete the half-written output; on false they delete the archive). Done with
// Apache Commons Compress (Maven Central).
package com.hu.andun7z;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AndUn7z {

    public static boolean a(String archivePath, String outDir) {
        File dir = new File(outDir);
        try (SevenZFile sevenZ = new SevenZFile(new File(archivePath))) {
            String root = dir.getCanonicalPath() + File.separator;
            SevenZArchiveEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = sevenZ.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return true;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = sevenZ.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
