/*
 * Prepares an Android library build from the command line. In test mode it only unpacks the test
 * AARs. In app mode it expands each AAR, merges the libraries' manifests into the app manifest,
 * runs aapt over the app's and the libraries' resources, and then writes an R class for each
 * library package. The steps must run in that order: merge reads the expanded manifests, aapt
 * reads the merged manifest and the library res folders, and the R writer reads the R.txt that
 * aapt leaves in target. A signing keystore is made with keytool once and reused on later runs.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven (exec-maven-plugin): expands the AARs that copy-dependencies put in a
 * folder, merges their manifests into the app's, runs aapt and writes each library's R class.
 * Usage: java Build.java app <basedir> | java Build.java test <basedir>
 */
public class Build {
    static final String APP = "com.squarenotch.animalwallpapers.backgrounds.photos";
    static final String EXTRAS = "com.zendesk.sdk:com.google.android.gms:com.heinrichreimersoftware.materialintro";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] picks the mode and args[1] is the project folder; with fewer than two arguments
        // this line throws ArrayIndexOutOfBoundsException.
        Path base = Paths.get(args[1]), target = base.resolve("target");
        if (args[0].equals("test")) {
            for (Path aar : list(target.resolve("test-aars"))) expand(aar, target.resolve("test-aar"), target.resolve("test-classes"));
            return;
        }
        Path out = target.resolve("aar"), classes = target.resolve("classes");
        List<Path> libs = new ArrayList<>();
        // The returned folders are kept so the manifest merge, the extra -S folders and the R
        // writer all see the libraries in the same sorted order.
        for (Path aar : list(target.resolve("aars"))) libs.add(expand(aar, out, classes));
        Path manifest = target.resolve("AndroidManifest.xml");
        Files.writeString(manifest, merge(Files.readString(base.resolve("src/main/AndroidManifest.xml")), libs));
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Path lib : libs) if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
        // --extra-packages makes aapt also write R classes for the colon-separated packages, and
        // --output-text-symbols leaves R.txt in target for writeLibraryRs.
        cmd.addAll(List.of("--extra-packages", EXTRAS, "--output-text-symbols", target.toString()));
        run(cmd);
        // Must follow run(cmd), which creates the R.txt read here.
        writeLibraryRs(libs, target.resolve("R.txt"), rDir);
        Path keystore = target.resolve("stub-keystore.jks");
        // The keystore is made only when absent, so later builds keep the same key.
        if (!Files.exists(keystore)) {
            run(List.of(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=stub",
                    "-ext", "SAN=dns:catalog.example,dns:backend.example,dns:content.example,dns:images.example,"
                            + "dns:thumbnails.example,dns:support.example,dns:localhost",
                    "-keystore", keystore.toString(), "-storepass", "changeit", "-keypass", "changeit"));
        }
    }

    static List<Path> list(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting makes the order stable between runs; it decides the -S order and which jar's
            // class wins when two jars hold the same entry, since unzip replaces existing files.
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /** Unzips one AAR into its own folder and its jars' classes into the class folder. */
    static Path expand(Path aar, Path out, Path classes) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = out.resolve(name);
        unzip(Files.newInputStream(aar), dir, n -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs"))) try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
            s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
        }
        for (Path jar : jars) unzip(Files.newInputStream(jar), classes, n -> !n.startsWith("META-INF/"));
        return dir;
    }

    interface Filter { boolean take(String name); }

    static void unzip(InputStream in, Path to, Filter filter) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || !filter.take(e.getName())) continue;
                Path p = to.resolve(e.getName()).normalize();
                Files.createDirectories(p.getParent());
                // An existing file is overwritten, so a later jar's entry replaces an earlier one.
                Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** Puts each library's permissions and application children into the app's manifest. */
    static String merge(String app, List<Path> libs) throws IOException {
        StringBuilder perms = new StringBuilder(), comps = new StringBuilder();
        for (Path lib : libs) {
            Path m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(m)) continue;
            // Comments are stripped first so commented-out permissions or application blocks are
            // not copied.
            String s = Files.readString(m).replaceAll("(?s)<!--.*?-->", "");
            Matcher p = Pattern.compile("(?s)<uses-permission\\b.*?/>").matcher(s);
            while (p.find()) if (!app.contains(attr(p.group(), "android:name"))) perms.append("    ").append(p.group()).append('\n');
            Matcher a = Pattern.compile("(?s)<application\\b[^>]*?>(.*?)</application>").matcher(s);
            if (a.find()) comps.append(a.group(1)).append('\n');
        }
        // Permissions go just before <application and library components just before
        // </application>, so each library's components end up inside the app's application
        // element.
        String merged = app.replace("<application", perms + "<application").replace("</application>", comps + "</application>");
        // ${applicationId} becomes the app package, and tools: attributes such as
        // tools:replace="android:icon" are removed along with the whitespace before them.
        return merged.replace("${applicationId}", APP).replaceAll("\\s+tools:[A-Za-z]+=\"[^\"]*\"", "");
    }

    static String attr(String tag, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(tag);
        // With the attribute present the value comes back in quotes; without it the whole tag is
        // returned, so merge then searches for the full tag text.
        return m.find() ? "\"" + m.group(1) + "\"" : tag;
    }

    /** Writes an R class for each library package from its R.txt with the ids aapt gave. */
    static void writeLibraryRs(List<Path> libs, Path appSymbols, Path rDir) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String line : Files.readAllLines(appSymbols)) {
            // A line such as "int string app_name 0x7f0a0001" splits into type, class, name and
            // value; the limit of 4 keeps an int[] value with spaces in one field.
            String[] f = line.split(" ", 4);
            if (f.length == 4) values.put(f[1] + " " + f[2], f[0] + " " + f[3]);
        }
        // Packages aapt already wrote an R for, the extras and the app, start as done; done.add
        // below also skips a second library with the same package.
        Set<String> done = new HashSet<>(Arrays.asList(EXTRAS.split(":")));
        done.add(APP);
        for (Path lib : libs) {
            Path txt = lib.resolve("R.txt"), m = lib.resolve("AndroidManifest.xml");
            if (!Files.exists(txt) || !Files.exists(m)) continue;
            Matcher pm = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(m));
            if (!pm.find() || !done.add(pm.group(1))) continue;
            String pkg = pm.group(1);
            Map<String, StringBuilder> types = new TreeMap<>();
            for (String line : Files.readAllLines(txt)) {
                String[] f = line.split(" ", 4);
                if (f.length < 3) continue;
                String v = values.get(f[1] + " " + f[2]);
                if (v == null) continue;
                String[] tv = v.split(" ", 2);
                // An array value "{ 0x7f010001, 0x7f010002 }" becomes "new int[]{ 0x7f010001,
                // 0x7f010002 }", while plain ints are kept as they are.
                String value = tv[0].equals("int[]") ? "new int[]" + tv[1] : tv[1];
                types.computeIfAbsent(f[1], k -> new StringBuilder())
                        .append("    public static ").append(tv[0]).append(' ').append(f[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            types.forEach((type, body) -> src.append("  public static final class ").append(type).append(" {\n").append(body).append("  }\n"));
            Path file = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src.append("}\n"));
        }
    }

    static void run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("failed: " + String.join(" ", cmd));
    }
}
