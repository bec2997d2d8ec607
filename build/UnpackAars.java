import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build helper, run by exec-maven-plugin as a single-file Java program.
 * Maven cannot unpack type "aar" (plexus-archiver has no "aar" unarchiver),
 * and ant's unzip cannot unpack each archive into a folder of its own.
 *
 * usage: java UnpackAars.java AAR_FILES_DIR UNPACK_DIR CLASSES_DIR
 *   every AAR_FILES_DIR/x.aar is unpacked into UNPACK_DIR/x/, and the classes of its
 *   classes.jar and libs/*.jar are unpacked into CLASSES_DIR (all but META-INF/MANIFEST.MF).
 */
public class UnpackAars {
    public static void main(String[] args) throws IOException {
        Path aars = Paths.get(args[0]);
        Path unpack = Paths.get(args[1]);
        Path classes = Paths.get(args[2]);
        Files.createDirectories(classes);
        if (!Files.isDirectory(aars)) {
            System.out.println("[UnpackAars] no AARs in " + aars);
            return;
        }
        List<Path> files = new ArrayList<>();
        try (Stream<Path> s = Files.list(aars)) {
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(files::add);
        }
        for (Path aar : files) {
            String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
            Path dir = unpack.resolve(name);
            unzip(Files.newInputStream(aar), dir, false);
            List<Path> jars = new ArrayList<>();
            if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            Path libs = dir.resolve("libs");
            if (Files.isDirectory(libs)) {
                try (Stream<Path> s = Files.list(libs)) {
                    s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
                }
            }
            for (Path jar : jars) unzip(Files.newInputStream(jar), classes, true);
        }
        System.out.println("[UnpackAars] unpacked " + files.size() + " AARs from " + aars + " into " + unpack
                + ", classes into " + classes);
    }

    private static void unzip(InputStream in, Path dest, boolean classesOnly) throws IOException {
        try (ZipInputStream zin = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
                String n = e.getName();
                if (classesOnly && n.equalsIgnoreCase("META-INF/MANIFEST.MF")) continue;
                Path out = dest.resolve(n).normalize();
                if (!out.startsWith(dest)) throw new IOException("bad zip entry " + n);
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    Files.createDirectories(out.getParent());
                    Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
