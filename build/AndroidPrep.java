/*
 * Prepares an Android build without the Android SDK. main reads key=value arguments and unpacks
 * the test AARs and then the main AARs through unpackAll, which relies on unzip, jarsOf and
 * fixValues. While doing so it collects each main AAR's res directory and manifest package. It
 * then runs aapt once over the app's resources and those directories to produce R sources and a
 * resource package, and writes a properties file that points at both. The order matters: unpackAll
 * must fill resDirs and packages, and fixValues must rewrite values files, before the aapt command
 * is built and run.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (JDK only): unpacks the AARs that Maven copied to target/aar-files and
 * target/aar-test-files, puts their classes into target/classes (target/test-classes for test ones),
 * runs Debian's aapt over src/main/res and the AARs' res/ to make target/resources.ap_ and the R
 * classes, and writes the test_config.properties that Robolectric reads.
 * Arguments: base=project dir, skipR=packages (':'-separated) whose R class the sources write by hand.
 */
public class AndroidPrep {
    public static void main(String[] args) throws Exception {
        Map<String, String> opts = new HashMap<>();
        for (String arg : args) {
            // Each argument must contain '='. The key is the text before the first '=' and the
            // value is everything after it, so "skipR=a.b:c.d" gives key skipR and value
            // "a.b:c.d". A repeated key replaces the earlier value.
            int eq = arg.indexOf('=');
            opts.put(arg.substring(0, eq), arg.substring(eq + 1));
        }
        // base is required. Every other path below is resolved from this absolute directory, which
        // is why the properties file ends up holding absolute paths.
        Path base = Paths.get(opts.get("base")).toAbsolutePath();
        // Packages listed here get no generated R class, because the sources already define one
        // for them.
        Set<String> skipR = new HashSet<>(Arrays.asList(opts.getOrDefault("skipR", "").split(":")));
        Path target = base.resolve("target");
        Path aarRoot = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        // A TreeSet drops duplicate packages and keeps them sorted, so the --extra-packages value
        // is the same on every run.
        TreeSet<String> packages = new TreeSet<>();
        // Test AARs are unpacked first with null lists, so only their classes are kept, in
        // test-classes. Both calls share target/aar, so a main AAR with the same file name unpacks
        // into the same directory afterwards.
        unpackAll(target.resolve("aar-test-files"), aarRoot, target.resolve("test-classes"), null, null);
        unpackAll(target.resolve("aar-files"), aarRoot, target.resolve("classes"), resDirs, packages);
        packages.removeAll(skipR);
        // The app's own package, which the properties file below names as the custom package, is
        // kept out of the extra R packages.
        packages.remove("com.miui.miservice");

        Path rOut = target.resolve("generated-sources/r");
        Files.createDirectories(rOut);
        Path apk = target.resolve("resources.ap_");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        // -f overwrites existing output and -m writes R sources into package directories under -J.
        // -I supplies the framework resources that android: references resolve against. With
        // several -S directories, aapt gives precedence to the earliest, so src/main/res overrides
        // the library resources added after it. --auto-add-overlay lets those later directories
        // add resources that the first one lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-S", base.resolve("src/main/res").toString()));
        // Library res directories are added in sorted AAR file-name order, the order unpackAll
        // collected them in.
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        Path assets = base.resolve("src/main/assets");
        // Assets are optional; without the directory, the package holds resources only.
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // The flag is left out entirely when no library packages remain.
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        cmd.addAll(List.of("-J", rOut.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to the build log. Any non-zero exit code fails the step,
        // and the message carries the full command.
        Process process = new ProcessBuilder(cmd).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        // The file is written under test-classes so it is on the test classpath at
        // com/android/tools.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Both paths are absolute, because apk and manifest were resolved from the absolute base.
        Files.writeString(config, "android_resource_apk=" + apk + "\nandroid_merged_manifest=" + manifest
                + "\nandroid_custom_package=com.miui.miservice\n");
    }

    /** Unpacks each AAR of {@code from}; its classes go to {@code classes}, its res/ to resDirs. */
    static void unpackAll(Path from, Path aarRoot, Path classes, List<Path> resDirs, Set<String> packages)
            throws IOException {
        // A missing directory just means there are no AARs of that kind.
        if (!Files.isDirectory(from)) {
            return;
        }
        List<Path> aars;
        try (Stream<Path> list = Files.list(from)) {
            // Sorting fixes the unpack order. unzip replaces existing files, so when two AARs hold
            // the same class file, the later name wins.
            aars = list.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            // Each AAR gets its own directory named after its file without the ".aar" suffix; for
            // example, lib-1.0.aar unpacks to target/aar/lib-1.0.
            Path dir = aarRoot.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ""));
            unzip(aar, dir, entry -> true);
            for (Path jar : jarsOf(dir)) {
                // META-INF entries are skipped, so jar manifests and signature files never land
                // among the classes.
                unzip(jar, classes, entry -> !entry.startsWith("META-INF/"));
            }
            // Test AARs, passed with null lists, stop here: their resources and packages are not
            // used.
            if (resDirs == null) {
                continue;
            }
            // Every main AAR must contain AndroidManifest.xml, or readString throws. Only the
            // first package="..." attribute is taken; a manifest without one adds no package.
            String manifest = Files.readString(dir.resolve("AndroidManifest.xml"));
            Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) {
                packages.add(m.group(1));
            }
            Path res = dir.resolve("res");
            // fixValues runs before the directory is registered, so aapt only ever reads the
            // rewritten files.
            if (Files.isDirectory(res)) {
                fixValues(res);
                resDirs.add(res);
            }
        }
    }

    static List<Path> jarsOf(Path dir) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) {
            jars.add(dir.resolve("classes.jar"));
        }
        if (Files.isDirectory(dir.resolve("libs"))) {
            try (Stream<Path> list = Files.list(dir.resolve("libs"))) {
                list.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
            }
        }
        return jars;
    }

    /** Rewrites what Debian's aapt (v1) can't read in library values: the short id form, formats on android: attrs. */
    static void fixValues(Path res) throws IOException {
        List<Path> files;
        // Picks .xml files whose parent directory name starts with "values", for example
        // values-night/attrs.xml. Files in layout or drawable directories are left alone.
        try (Stream<Path> walk = Files.walk(res)) {
            files = walk.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String text = Files.readString(file);
            // Three rewrites run in turn. The first turns <id name="foo"/> into <item type="id"
            // name="foo"/>. The second turns <attr format="string" name="android:text"/> into
            // <attr name="android:text"/>. The third does the same when format comes after name.
            // Attributes outside the android: namespace keep their format.
            String fixed = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                    .replaceAll("(<attr\\s+)format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "$1$2")
                    .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
            // Files that needed no change are not rewritten.
            if (!fixed.equals(text)) {
                Files.writeString(file, fixed);
            }
        }
    }

    /**
     * Receives the raw entry name, as stored in the archive, before it is resolved against the
     * target directory.
     */
    interface EntryFilter {
        boolean accept(String name);
    }

    static void unzip(Path zip, Path into, EntryFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                // The entry name is resolved and normalized; any entry that lands outside into,
                // such as "../x", is skipped by the check below.
                Path out = into.resolve(entry.getName()).normalize();
                if (entry.isDirectory() || !filter.accept(entry.getName()) || !out.startsWith(into)) {
                    continue;
                }
                // Parent directories are created per file, because archives need not contain
                // separate directory entries.
                Files.createDirectories(out.getParent());
                // Copies only the current entry's bytes from the stream. An existing file is
                // replaced, so later archives overwrite earlier ones.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
