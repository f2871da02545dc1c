/*
 * Extracts each AAR into target/aar, unpacks its jars into target/classes, notes the package of
 * each AAR with a non-empty R.txt and patches its res folder, then runs aapt twice: first for a
 * one-attribute include package, then for the app's resources with every library res folder added.
 * The generated app R.java is rewritten and read for its nested type names, so writeRClasses must
 * follow the second aapt run. The generated-sources and extraction folders are wiped first, and a
 * failing aapt exits with status 1.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Resource step of the Maven build (generate-sources), run as "java build/Resources.java <package>".
 * Puts the classes of each AAR that Maven copied to target/aars on the class path (target/classes), compiles
 * src/main/res with Debian's aapt against Debian's framework-res.apk and every AAR's res/, writes the app's R
 * and an R for each library package (extending the app's, so library code finds its ids there), and the
 * config from which Robolectric loads the compiled resources.
 * Debian's aapt (API 29) can't read some newer AAR resources; copies of them are rewritten first.
 */
public class Resources {
    /**
     * Passed to aapt with -I so that android: references resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        // args[0] is the app's Java package: it locates the generated R.java and fills
        // android_custom_package.
        String pkg = args[0];
        // Every path is resolved against the working directory, so the script has to be started
        // from the project top.
        Path top = Paths.get("").toAbsolutePath();
        Path target = top.resolve("target");
        Path gen = target.resolve("generated-sources/r");
        Path aars = target.resolve("aar");
        deleteTree(gen);
        deleteTree(aars);
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("classes"));
        List<String> resDirs = new ArrayList<>();
        List<String> libPackages = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> s = Files.list(target.resolve("aars"))) {
            // Sorting keeps the AAR order, and so the -S order given to aapt, the same on every
            // run.
            files = s.filter(p -> p.toString().endsWith(".aar")).sorted().toList();
        }
        for (Path aar : files) {
            // For example, target/aars/core-1.0.aar is extracted to target/aar/core-1.0.
            Path dir = aars.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(Files.newInputStream(aar), dir);
            try (Stream<Path> s = Files.walk(dir)) {
                // Every jar except lint.jar lands in the same target/classes tree, and an entry at
                // an existing path replaces it.
                for (Path jar : s.filter(p -> p.toString().endsWith(".jar") && !p.getFileName().toString().equals("lint.jar")).toList()) {
                    unzip(Files.newInputStream(jar), target.resolve("classes"));
                }
            }
            Path rTxt = dir.resolve("R.txt");
            // The package is taken from the first package="..." attribute in that AAR's manifest.
            if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                m.find();
                libPackages.add(m.group(1));
            }
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                // Patches the extracted copy in place before its folder is given to aapt.
                fixResources(res);
                resDirs.add(res.toString());
            }
        }
        // Built first because the next aapt call includes the resulting apk with -I.
        Path lStar = lStarPackage(target);
        Path assets = top.resolve("src/main/assets");
        // Created even when empty, because aapt gets it with -A and the test config points at it.
        Files.createDirectories(assets);
        // -m with -J makes aapt write R.java into package folders, -F writes the compiled resource
        // package, and --auto-add-overlay lets later -S folders add resources the app's res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", top.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK, "-I", lStar.toString(),
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", top.resolve("src/main/res").toString()));
        // Library folders follow the app's res in sorted AAR order.
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        cmd.add("-A");
        cmd.add(assets.toString());
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            System.exit(1);
        }
        writeRClasses(gen, pkg, libPackages);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // The file is written under target/test-classes so that it sits on the test class path.
        Files.writeString(config, "android_merged_manifest=" + top.resolve("src/main/AndroidManifest.xml")
                + "\nandroid_resource_apk=" + target.resolve("resources.ap_")
                + "\nandroid_merged_assets=" + assets
                + "\nandroid_custom_package=" + pkg + "\n");
    }

    /**
     * android:lStar (API 31) is used by core's ColorStateListItem; the framework-res.apk knows it not, so a
     * package "android" that holds just that attribute, at its real id, is given to aapt beside it.
     */
    static Path lStarPackage(Path target) throws Exception {
        Path dir = target.resolve("lstar");
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"), "<manifest package=\"android\"/>\n");
        // The public entry pins the attribute to the fixed id instead of one aapt would pick.
        Files.writeString(dir.resolve("res/values/attrs.xml"), "<resources><attr name=\"lStar\" format=\"float\"/>"
                + "<public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/></resources>\n");
        Path apk = dir.resolve("lstar.apk");
        // -x makes aapt create extending, non-application ids, as the fixed 0x01 id needs.
        Process p = new ProcessBuilder("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()).inheritIO().start();
        if (p.waitFor() != 0) {
            System.exit(1);
        }
        return apk;
    }

    /** Makes the app's R classes extendable and gives each library package an R that inherits their ids. */
    static void writeRClasses(Path gen, String pkg, List<String> libPackages) throws IOException {
        Path appR = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        // Removing final lets the library R types extend the nested classes, and the plain replace
        // reaches each one aapt wrote.
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        List<String> types = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+)").matcher(r);
        while (m.find()) {
            types.add(m.group(1));
        }
        // The set drops repeated packages, and a library in the app's own package is skipped so
        // that its R would not overwrite the app's.
        for (String lib : new LinkedHashSet<>(libPackages)) {
            if (lib.equals(pkg)) {
                continue;
            }
            StringBuilder sb = new StringBuilder("package " + lib + ";\n\npublic final class R {\n");
            for (String type : types) {
                // For library package q and app package p, this emits, for example, class id
                // extends p.R.id, so q.R.id.foo resolves to the inherited field p.R.id.foo.
                sb.append("    public static final class ").append(type).append(" extends ").append(pkg)
                        .append(".R.").append(type).append(" {\n    }\n");
            }
            sb.append("}\n");
            Path out = gen.resolve(lib.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }
    }

    /** Rewrites what aapt 10 rejects in newer library resources. */
    static void fixResources(Path res) throws IOException {
        try (Stream<Path> s = Files.list(res)) {
            // Removes whole folders whose names hold -v3 and a digit, such as values-v31 or
            // drawable-v34.
            for (Path d : s.filter(d -> d.getFileName().toString().matches(".*-v3\\d.*")).toList()) {
                deleteTree(d);
            }
        }
        List<Path> xmls;
        try (Stream<Path> s = Files.walk(res)) {
            xmls = s.filter(p -> p.toString().endsWith(".xml")).toList();
        }
        Set<String> ids = new LinkedHashSet<>();
        Map<String, String> macros = new LinkedHashMap<>();
        Pattern macro = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
        // The first pass collects macros from every file so that a reference in any file can be
        // replaced; a repeated name keeps its last value.
        for (Path x : xmls) {
            Matcher m = macro.matcher(Files.readString(x));
            while (m.find()) {
                macros.put(m.group(1), m.group(2));
            }
        }
        for (Path x : xmls) {
            String s = Files.readString(x);
            String o = s;
            s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
            // For example, <dimen name="w">50%</dimen> becomes a fraction item holding 50%.
            s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            // Drops the format of an android: attr, but only when format is written before name.
            s = s.replaceAll("<attr format=\"[^\"]*\" name=\"(android:[^\"]+)\"", "<attr name=\"$1\"");
            if (!macros.isEmpty()) {
                // Definitions are removed, then each @macro/name takes its value; quoteReplacement
                // keeps any $ or \ in the value literal.
                s = macro.matcher(s).replaceAll("");
                Matcher m = Pattern.compile("@macro/([\\w.]+)").matcher(s);
                StringBuilder sb = new StringBuilder();
                while (m.find()) {
                    m.appendReplacement(sb, Matcher.quoteReplacement(macros.get(m.group(1))));
                }
                m.appendTail(sb);
                s = sb.toString();
            }
            s = dropDuplicateAttrs(s);
            if (!s.equals(o)) {
                Files.writeString(x, s);
            }
            // Ids referenced as "@id/x" are gathered from every file, changed or not.
            Matcher m = Pattern.compile("\"@id/([\\w.]+)\"").matcher(s);
            while (m.find()) {
                ids.add(m.group(1));
            }
        }
        if (!ids.isEmpty()) {
            StringBuilder sb = new StringBuilder("<resources>\n");
            for (String id : ids) {
                sb.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
            }
            Files.createDirectories(res.resolve("values"));
            // One generated file declares every gathered id, so that each @id/ reference has a
            // definition.
            Files.writeString(res.resolve("values/aapt_ids.xml"), sb.append("</resources>\n").toString());
        }
    }

    /** Keeps the first of each attr repeated inside one declare-styleable. */
    static String dropDuplicateAttrs(String s) {
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(s);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            Set<String> seen = new LinkedHashSet<>();
            // Matches an attr with its leading whitespace, self-closed or up to its </attr>. seen
            // is reset per block, so two a attrs in one block keep only the first, while an a in
            // another block stays.
            Matcher a = Pattern.compile("(?s)\\s*<attr name=\"([^\"]+)\"[^>]*?(/>|>.*?</attr>)").matcher(m.group());
            StringBuilder block = new StringBuilder();
            while (a.find()) {
                a.appendReplacement(block, seen.add(a.group(1)) ? Matcher.quoteReplacement(a.group()) : "");
            }
            a.appendTail(block);
            m.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
        }
        // Text outside the blocks is copied unchanged.
        m.appendTail(sb);
        return sb.toString();
    }

    static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entries whose normalized path would fall outside dir, such as ../x, are skipped.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir)) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parents are created because an entry can come without its directory entry.
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (Files.exists(p)) {
            try (Stream<Path> s = Files.walk(p)) {
                // Reverse order lists children before parents, so each directory is empty when it
                // is deleted.
                for (Path x : s.sorted(Comparator.reverseOrder()).toList()) {
                    Files.delete(x);
                }
            }
        }
    }
}
