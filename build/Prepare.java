/*
 * Prepares class files and Android resources for local JVM tests in two cached stages. First it
 * reads target/aars.txt and unpacks each AAR's jars into a class folder, and its res files,
 * rewritten for aapt, together with its package name, under target/aar-res; the aars.done stamp
 * skips this stage when nothing changed. Then it gathers every unpacked res folder and package. If
 * the app's res, assets or manifest are newer than resources.ap_, it reruns aapt to rebuild that
 * file and the R sources, and finally it writes the test config file.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build step run by the pom (maven-antrun-plugin) in generate-sources: puts each AAR's classes on
 * the class path, then lets Debian's aapt make R for the app and every library and the resource
 * package that Robolectric loads. Arguments: the project folder, the target folder.
 */
public class Prepare {

    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /** Built against android.support: jetified before use. */
    static final String JETIFY_GROUP = "io.github.scwang90";
    /** Its R is a source file of the app with fixed ids (res/values/public.xml). */
    static final String FIXED_R = "androidx.cardview";
    /** The app's own modules that share its res folder. */
    static final String[] OWN_PACKAGES = {"com.solneza.base", "com.solneza.widget"};

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        Path aarRes = target.resolve("aar-res");
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>(List.of(OWN_PACKAGES));

        Path unpacked = target.resolve("aars.done");
        // Unpacking is redone when the stamp is missing, when it is older than aars.txt (the
        // dependency list changed), or when classes/androidx is gone, as after the class folder
        // was cleaned.
        boolean unpack = !Files.exists(unpacked)
                || Files.getLastModifiedTime(unpacked).compareTo(Files.getLastModifiedTime(target.resolve("aars.txt"))) < 0
                || !Files.isDirectory(target.resolve("classes/androidx"));
        for (String line : Files.readAllLines(target.resolve("aars.txt"))) {
            // Only the first space-separated token counts, split on colons as
            // group:artifact:type:version:scope:path; e.g. g:a:aar:v:test:/p/a.aar gives name a-v,
            // scope test and file /p/a.aar, while lines with fewer than six fields or a type other
            // than aar are skipped.
            String[] parts = line.trim().split(" ")[0].split(":");
            if (parts.length < 6 || !"aar".equals(parts[2])) {
                continue;
            }
            String name = parts[1] + "-" + parts[3];
            File aar = new File(parts[5]);
            Path res = aarRes.resolve(name);
            if (unpack) {
                if (JETIFY_GROUP.equals(parts[0])) {
                    // The jetified copy goes to target/jetified under the same file name and
                    // replaces aar for the rest of this pass, so its classes and res are the ones
                    // unpacked.
                    File out = target.resolve("jetified/" + aar.getName()).toFile();
                    out.getParentFile().mkdirs();
                    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true,
                            false, false, null).transform2(Set.of(new FileMapping(aar, out)), true, false);
                    aar = out;
                }
                Path classes = target.resolve("test".equals(parts[4]) ? "test-classes" : "classes");
                unpackAar(aar, classes, res);
            }
            // Runs even when unpacking was skipped, so the res folders and packages are rebuilt on
            // each run from what aar-res holds; an AAR with res must also have its package file,
            // and FIXED_R is left out so aapt writes no R class for it.
            if (Files.isDirectory(res.resolve("res"))) {
                String pkg = Files.readString(res.resolve("package")).trim();
                resDirs.add(res.resolve("res").toString());
                if (!FIXED_R.equals(pkg) && !packages.contains(pkg)) {
                    packages.add(pkg);
                }
            }
        }
        if (unpack) {
            // The stamp is written only after the whole loop succeeded, so a failure partway
            // through makes the next run unpack again.
            Files.writeString(unpacked, "");
        }

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path ap = target.resolve("resources.ap_");
        Path gen = target.resolve("generated-sources/r");
        // Changes inside the library res folders under aar-res do not count here; only the app's
        // own res, assets and manifest are compared with resources.ap_.
        if (!Files.exists(ap) || newer(base.resolve("src/main/res"), ap) || newer(base.resolve("src/main/assets"), ap)
                || Files.getLastModifiedTime(manifest).compareTo(Files.getLastModifiedTime(ap)) > 0) {
            // Clearing the output folder drops R files of packages that are no longer listed.
            deleteTree(gen);
            Files.createDirectories(gen);
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "--no-version-vectors", "-M", manifest.toString(), "-S", base.resolve("src/main/res").toString()));
            for (String dir : resDirs) {
                cmd.add("-S");
                cmd.add(dir);
            }
            if (Files.isDirectory(base.resolve("src/main/assets"))) {
                cmd.add("-A");
                cmd.add(base.resolve("src/main/assets").toString());
            }
            // --extra-packages makes aapt write an R class for each listed package besides the
            // manifest's own, all with the same ids, into gen; -F names the resource package file.
            cmd.addAll(List.of("-I", FRAMEWORK, "-J", gen.toString(), "--extra-packages", String.join(":", packages),
                    "-F", ap.toString()));
            Process process = new ProcessBuilder(cmd).inheritIO().start();
            if (process.waitFor() != 0) {
                // Removing the package makes the next run rebuild instead of trusting a file that
                // now looks up to date.
                Files.deleteIfExists(ap);
                throw new IllegalStateException("aapt failed");
            }
            // New ids: the app must be compiled again against them (its own classes inline them).
            deleteTree(target.resolve("maven-status"));
            deleteTree(target.resolve("classes/com/solneza"));
        }

        // Written on every run; Robolectric reads these keys from
        // com/android/tools/test_config.properties on the test class path to find the manifest,
        // resource package and app package.
        Properties config = new Properties();
        config.setProperty("android_merged_manifest", manifest.toString());
        config.setProperty("android_resource_apk", ap.toString());
        config.setProperty("android_custom_package", "com.solneza.app");
        Path configFile = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(configFile.getParent());
        try (var out = Files.newOutputStream(configFile)) {
            config.store(out, null);
        }
    }

    /** classes.jar and libs/*.jar into the class folder, res/ (rewritten for aapt v1) and the package name aside. */
    static void unpackAar(File aar, Path classes, Path res) throws IOException {
        // Clearing this AAR's res folder first keeps files dropped from a newer AAR from
        // surviving; jars are unpacked over the class folder without clearing it, and same-named
        // files are replaced.
        deleteTree(res);
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : zip.stream().toList()) {
                String name = entry.getName();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(entry)) {
                        unzip(in, classes);
                    }
                } else if (name.startsWith("res/") && !entry.isDirectory()) {
                    // Entries keep their res/ prefix, so files land under res/res, the folder main
                    // passes to aapt with -S.
                    Path out = res.resolve(name);
                    Files.createDirectories(out.getParent());
                    byte[] data = zip.getInputStream(entry).readAllBytes();
                    if (name.endsWith(".xml")) {
                        data = rewrite(name, new String(data, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    Files.write(out, data);
                } else if (name.equals("AndroidManifest.xml")) {
                    String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(text);
                    if (m.find()) {
                        Files.createDirectories(res);
                        Files.writeString(res.resolve("package"), m.group(1));
                    }
                }
            }
        }
    }

    /** The three constructs aapt v1 rejects in these libraries. */
    static String rewrite(String name, String xml) {
        // Every values folder matches, qualified ones too (res/values-v21). An id element becomes
        // an item element with type id, and an attr named android:… loses its format attribute
        // whether it stands before or after name, e.g. format="color" name="android:textColor"
        // becomes name="android:textColor".
        if (name.startsWith("res/values")) {
            xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            xml = xml.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:")
                    .replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        } else {
            // In layouts and other non-values files every "@id/x" reference becomes "@+id/x", so
            // aapt declares the id when nothing else does.
            xml = xml.replace("\"@id/", "\"@+id/");
        }
        return xml;
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry entry; (entry = zin.getNextEntry()) != null; ) {
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                continue;
            }
            Path out = dir.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * True when any path in the tree, the folder itself included, was modified after than;
     * deleting a file updates its folder's time, so removals count too. A missing folder gives
     * false, so a project without assets forces no rebuild.
     */
    static boolean newer(Path dir, Path than) throws IOException {
        if (!Files.isDirectory(dir)) {
            return false;
        }
        long time = Files.getLastModifiedTime(than).toMillis();
        try (Stream<Path> files = Files.walk(dir)) {
            return files.anyMatch(p -> p.toFile().lastModified() > time);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Reverse path order puts each child before its parent (a/b/c sorts after a/b), so
                // folders are empty by the time they are deleted; failed deletions are ignored,
                // and a missing folder is left alone.
                files.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
            }
        }
    }
}
