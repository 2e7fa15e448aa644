/*
 * Unpacks Android library archives for the build by streaming each zip once and copying only the
 * wanted entries, so a rerun overwrites earlier output. Each entry name is resolved under its
 * archive's own output folder and checked to stay inside it before anything is written.
 */
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run as a single-file program (java src/build/UnpackAars.java IN OUT):
 * for every IN/NAME.aar, extracts classes.jar, AndroidManifest.xml and res/ into OUT/NAME/.
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path in = Paths.get(args[0]);
        Path out = Paths.get(args[1]);
        if (!Files.isDirectory(in)) {
            return;
        }
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(in, "*.aar")) {
            for (Path aar : aars) {
                // E.g. IN/ui.aar goes to OUT/ui; the anchored pattern strips only a trailing .aar.
                Path dest = out.resolve(aar.getFileName().toString().replaceFirst("\\.aar$", "")).normalize();
                try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
                    for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                        String n = e.getName();
                        boolean wanted = n.equals("classes.jar") || n.equals("AndroidManifest.xml") || n.startsWith("res/");
                        if (e.isDirectory() || !wanted) {
                            continue;
                        }
                        Path target = dest.resolve(n).normalize();
                        // A name such as res/../../x normalizes outside dest and stops the whole
                        // run.
                        if (!target.startsWith(dest)) {
                            throw new IOException("unsafe entry " + n + " in " + aar);
                        }
                        Files.createDirectories(target.getParent());
                        // Copies just the current entry, since the zip stream ends at that entry's
                        // end; the archive needs no directory entries because the parents are
                        // created above.
                        Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }
    }
}
