/*
 * main makes one pass over the listing. For each AAR it picks the class output by scope, unpacks
 * the AAR only if its target/aars directory is missing, and gathers res folders and R.txt files
 * keyed by manifest package. aapt must finish before writeR runs, because writeR reads the merged
 * target/R.txt that aapt writes. Each library's R class takes its ids from that merged file, and
 * falls back to the library's own line only for symbols that aapt did not emit.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by exec-maven-plugin: unpacks the AARs that dependency:list wrote to target/aars.txt
 * (the old-support-library filepicker through Jetifier first), puts their classes into target/classes
 * (test scope: target/test-classes), runs Debian's aapt over the app's and the AARs' resources, and
 * writes an R class for each AAR package with the merged ids.
 * Usage: java -cp jetifier tools/AarUnpack.java target/aars.txt framework-res.apk
 */
public class AarUnpack {
    /**
     * A path relative to the working directory, as are the src/main paths below, so the tool must
     * run from the project root.
     */
    static final Path TARGET = Paths.get("target");

    public static void main(String[] args) throws Exception {
        List<Path> resDirs = new ArrayList<>();
        Map<String, Path> rTxts = new LinkedHashMap<>();
        // Takes scope and absolute .aar path from each listing line; e.g.
        // ":compile:/repo/x/lib-1.0.aar" gives group 1 "compile" and group 2 the path. Jar entries
        // and relative paths don't match.
        Matcher m = Pattern.compile(":(compile|runtime|test|provided):(/\\S+\\.aar)").matcher(
                new String(Files.readAllBytes(Paths.get(args[0]))));
        while (m.find()) {
            Path aar = Paths.get(m.group(2));
            // The directory name is the file name without .aar, so lib-1.0.aar unpacks to
            // target/aars/lib-1.0.
            String name = aar.getFileName().toString().replace(".aar", "");
            if (name.startsWith("filepicker")) aar = jetify(aar);
            Path dir = TARGET.resolve("aars").resolve(name);
            // Skipped when the directory already exists, so reruns reuse earlier unpacks.
            if (!Files.isDirectory(dir)) unzip(aar, dir);
            Path classes = TARGET.resolve(m.group(1).equals("test") ? "test-classes" : "classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs")))
                try (DirectoryStream<Path> libs = Files.newDirectoryStream(dir.resolve("libs"), "*.jar")) {
                    for (Path lib : libs) jars.add(lib);
                }
            // Jar contents go straight into the class output, replacing same-named files from
            // earlier jars.
            for (Path jar : jars) unzip(jar, classes);
            // Test-scope AARs give classes only; their resources and R symbols are kept out of
            // aapt and writeR.
            if (m.group(1).equals("test")) continue;
            if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
            // Keyed by manifest package, so two AARs with the same package keep only the later
            // R.txt, at the first one's place in the insertion order.
            if (Files.exists(dir.resolve("R.txt"))) rTxts.put(manifestPackage(dir), dir.resolve("R.txt"));
        }
        Path rSources = TARGET.resolve("generated-sources/r");
        Files.createDirectories(rSources);
        // -m creates package directories under -J, --auto-add-overlay lets AAR resources add new
        // names, -I is the framework APK from the second argument, and --output-text-symbols
        // writes the target/R.txt read below.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-I", args[1], "-M", "src/main/AndroidManifest.xml", "-S", "src/main/res",
                "--custom-package", "com.torlerio.xvideodownload", "-J", rSources.toString(),
                "--output-text-symbols", TARGET.toString(), "-F", TARGET.resolve("resources.apk").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any library R class is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> merged = new HashMap<>();
        for (String line : Files.readAllLines(TARGET.resolve("R.txt"))) {
            // Lines look like "int string app_name 0x7f0f0001", or "int[] styleable X { 0x1, 0x2
            // }" for arrays. Splitting into at most 4 parts keeps an array body whole, and "string
            // app_name" becomes the key.
            String[] p = line.split(" ", 4);
            merged.put(p[1] + " " + p[2], line);
        }
        for (Map.Entry<String, Path> lib : rTxts.entrySet())
            writeR(lib.getKey(), Files.readAllLines(lib.getValue()), merged, rSources);
    }

    static Path jetify(Path aar) throws IOException {
        // Cached under target/jetified by file name, so the transform runs only once.
        Path out = TARGET.resolve("jetified").resolve(aar.getFileName());
        if (!Files.exists(out)) {
            Files.createDirectories(out.getParent());
            // Rewrites old support-library references to AndroidX using Jetifier's default
            // mapping.
            Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                    false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS())
                    .transform2(Collections.singleton(new FileMapping(aar.toFile(), out.toFile())), false, false);
        }
        return out;
    }

    static String manifestPackage(Path dir) throws IOException {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(
                new String(Files.readAllBytes(dir.resolve("AndroidManifest.xml"))));
        // Requires a package attribute in the manifest; without one, group(1) throws
        // IllegalStateException.
        m.find();
        return m.group(1);
    }

    static void writeR(String pkg, List<String> symbols, Map<String, String> merged, Path out) throws IOException {
        // aapt already writes the app's own R, so an AAR that shares the app's package gets no R
        // here.
        if (pkg.equals("com.torlerio.xvideodownload")) return;
        // A TreeMap orders the nested classes by type name, so the generated source is the same on
        // every run.
        Map<String, StringBuilder> types = new TreeMap<>();
        for (String line : symbols) {
            String[] p = line.split(" ", 4);
            // Skips lines with fewer than four fields, such as blank lines.
            if (p.length < 4) continue;
            // Takes the merged line when aapt has the same type and name; e.g. library "int string
            // ok 0x7f0a0001" with merged "int string ok 0x7f120034" yields ok = 0x7f120034.
            String[] v = merged.getOrDefault(p[1] + " " + p[2], line).split(" ", 4);
            types.computeIfAbsent(p[1], t -> new StringBuilder()).append("    public static ")
                    .append(v[0].equals("int[]") ? "int[] " + v[2] + " = " + v[3].replace("{", "new int[] {")
                            : "int " + v[2] + " = " + v[3]).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> t : types.entrySet())
            src.append("  public static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("  }\n");
        Path file = out.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.write(file, src.append("}\n").toString().getBytes());
    }

    static void unzip(Path zip, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path to = dir.resolve(e.getName()).normalize();
                // Directory entries are skipped because parents are created per file. Any entry
                // whose normalized path would fall outside dir, such as "../x", is dropped.
                if (e.isDirectory() || !to.startsWith(dir)) continue;
                Files.createDirectories(to.getParent());
                // Copies only the current entry's bytes, as ZipInputStream ends reading at the
                // entry boundary.
                Files.copy(in, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
