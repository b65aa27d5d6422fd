// Build step for the Android parts Maven has no plugin for, run by exec-maven-plugin as
// `java tools/AndroidPrep.java <basedir> <target>` (JDK only, no compile step):
// unpacks the libraries' AARs (their classes into target/classes, test AARs into target/test-classes),
// merges their manifests into the app's, compiles every resource with Debian's aapt v1 against the API-29
// framework, writes each library's R class from its R.txt with the final ids, and points Robolectric at the result.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.*;

/**
 * Prepares the Android inputs a Maven build has no plugin for, skipping all work when a stamp file
 * is newer than every input. main() sets the shared paths base, target and android, which every
 * other method reads, so it must run first. Data then flows in a fixed order: unpack() yields Lib
 * records that feed both the manifest merge and aapt; aapt's app R gives a type -> name -> id map
 * that checkAppR() verifies against and writeLibraryRs() fills library fields from. The stamp is
 * written only after every step returns, so any exception leaves the next build to redo all of it.
 */
public class AndroidPrep {
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    static final String TOOLS_NS = "http://schemas.android.com/tools";
    static final String APP_PACKAGE = "uk.co.jalrorex.punchin";
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * pkg is "" when the AAR has no manifest; res and rTxt are null when the AAR supplied none;
     * manifest may be null.
     */
    record Lib(String name, String pkg, Path res, Path rTxt, Document manifest) {}

    /**
     * android is target/android and holds every working copy: unpacked res, R.txt files, the
     * merged manifest, aapt output and the stamp.
     */
    static Path base, target, android;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        android = target.resolve("android");
        Path stamp = android.resolve("prep.stamp");
        // Strict less-than: an input with the same millisecond as the stamp forces a rerun. With
        // no inputs present, newestInput() is 0 and the build counts as up to date.
        if (Files.exists(stamp) && newestInput() < Files.getLastModifiedTime(stamp).toMillis()) {
            System.out.println("AndroidPrep: up to date");
            return;
        }
        List<Lib> libs = unpack(android.resolve("aars/main"), target.resolve("classes"), Set.of());
        Set<String> mainAars = libs.stream().map(Lib::name).collect(Collectors.toSet());
        // A test AAR whose name matches a main one is skipped, so its classes land only in
        // target/classes.
        unpack(android.resolve("aars/test"), target.resolve("test-classes"), mainAars);
        Path manifest = mergeManifests(libs);
        Map<String, Map<String, String>> ids = runAapt(libs, manifest);
        checkAppR(ids);
        writeLibraryRs(libs, ids);
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk="
                + android.resolve("resources.ap_") + "\nandroid_custom_package=" + APP_PACKAGE + "\n");
        Files.writeString(stamp, "");
    }

    /**
     * Files.walk also yields each root directory, so adding or removing a file there changes the
     * result through the directory's own mtime.
     */
    static long newestInput() throws IOException {
        long newest = 0;
        for (String p : List.of("pom.xml", "tools", "src/main/res", "src/main/assets", "src/main/AndroidManifest.xml")) {
            Path path = base.resolve(p);
            if (!Files.exists(path)) continue;
            try (Stream<Path> s = Files.walk(path)) {
                for (Path f : (Iterable<Path>) s::iterator) newest = Math.max(newest, Files.getLastModifiedTime(f).toMillis());
            }
        }
        return newest;
    }

    // Each AAR: classes.jar and libs/*.jar into classesDir; res/, R.txt and the manifest kept for aapt.
    static List<Lib> unpack(Path aarDir, Path classesDir, Set<String> skip) throws Exception {
        List<Lib> libs = new ArrayList<>();
        // A missing AAR directory gives an empty list rather than an error.
        if (!Files.isDirectory(aarDir)) return libs;
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarDir)) {
            // Sorted so libraries keep a stable order, which sets their -S order for aapt and the
            // order their manifests merge in.
            aars = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : aars) {
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            if (skip.contains(name)) continue;
            Path res = android.resolve("res/" + name);
            Path rTxt = android.resolve("rtxt/" + name + ".txt");
            // Cleared first because Files.copy below refuses an existing file and stale resources
            // from an earlier run would reach aapt.
            deleteTree(res);
            Document manifest = null;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { extractJar(in, classesDir); }
                    } else if (n.startsWith("res/")) {
                        // Drops the 4-character "res/" prefix, so "res/values/values.xml" becomes
                        // values/values.xml under this library's copy.
                        Path out = res.resolve(n.substring(4));
                        Files.createDirectories(out.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, out); }
                    } else if (n.equals("R.txt")) {
                        Files.createDirectories(rTxt.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, rTxt, StandardCopyOption.REPLACE_EXISTING); }
                    } else if (n.equals("AndroidManifest.xml")) {
                        try (InputStream in = zip.getInputStream(e)) { manifest = parse(in); }
                    }
                }
            }
            // An empty package makes writeLibraryRs() skip this library.
            String pkg = manifest == null ? "" : manifest.getDocumentElement().getAttribute("package");
            if (Files.isDirectory(res)) fixRes(res);
            // res stays null when the AAR had no res/ entries, since the cleared directory is then
            // never recreated.
            libs.add(new Lib(name, pkg, Files.isDirectory(res) ? res : null, Files.exists(rTxt) ? rTxt : null, manifest));
        }
        return libs;
    }

    static void extractJar(InputStream jarStream, Path dir) throws IOException {
        // Not closed here: the caller's try-with-resources closes the underlying stream.
        // Files.copy(in, ...) copies only the current entry because ZipInputStream reports end of
        // stream at each entry's end.
        ZipInputStream in = new ZipInputStream(jarStream);
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // The jar manifest and signature files are not copied; every other entry lands under
            // dir at its own path.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path out = dir.resolve(n);
            Files.createDirectories(out.getParent());
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // What aapt v1 with the API-29 framework rejects in these libraries, mended on the copy.
    static void fixRes(Path res) throws IOException {
        // Two passes: the first deletes too-new qualifier directories and gathers macros from the
        // values directories, the second rewrites every remaining XML file using them.
        List<Path> dirs;
        try (Stream<Path> s = Files.list(res)) { dirs = s.collect(Collectors.toList()); }
        Map<String, String> macros = new HashMap<>();
        Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>\\s*");
        for (Path dir : dirs) {
            Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(dir.getFileName().toString());
            // Examples: values-v31 and values-night-v31 are deleted; drawable-v29 is kept; the
            // (-|$) guard stops v310x-style text from counting.
            if (v.find() && Integer.parseInt(v.group(1)) > 29) { deleteTree(dir); continue; }
            if (!dir.getFileName().toString().startsWith("values")) continue;
            for (Path f : xmlFiles(dir)) {
                Matcher m = macro.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2));
            }
        }
        Pattern macroRef = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
        try (Stream<Path> s = Files.walk(res)) {
            for (Path f : s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList())) {
                String text = Files.readString(f), before = text;
                // An unknown macro reference is left as written; quoteReplacement keeps $ and \ in
                // a macro's text literal.
                text = macroRef.matcher(text).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
                if (f.getParent().getFileName().toString().startsWith("values")) {
                    text = macro.matcher(text).replaceAll("");
                    text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    text = text.replaceAll("<id name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                    // Example: <dimen name="x">50%</dimen> becomes <item name="x" type="dimen"
                    // format="fraction">50%</item>; <id name="a"></id> becomes <item type="id"
                    // name="a"/>.
                    text = text.replaceAll("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>", "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
                    text = fixStyleables(text);
                } else {
                    // Outside values files an @id reference becomes @+id, so aapt creates an id
                    // that no values file declares rather than failing on it.
                    text = text.replace("\"@id/", "\"@+id/");
                }
                // Writes only changed files, leaving the rest byte-for-byte as unpacked.
                if (!text.equals(before)) Files.writeString(f, text);
            }
        }
    }

    // In declare-styleable, android: attrs lose their format (the framework defines it), duplicates and
    // android:lStar (API 31, unknown to the API-29 framework; put back into the R classes later) go.
    static String fixStyleables(String text) {
        // (?s) lets .*? span lines; each styleable is handled alone, so the duplicate check starts
        // fresh for each one.
        Matcher m = Pattern.compile("(?s)<declare-styleable[^>]*>.*?</declare-styleable>").matcher(text);
        return m.replaceAll(r -> {
            Set<String> seen = new HashSet<>();
            // Only self-closing android: attrs, with format optionally first, are touched; app
            // attrs pass through unchanged. Example: <attr format="color"
            // name="android:textColor"/> becomes <attr name="android:textColor"/>, and a second
            // copy in the same styleable becomes "".
            Matcher a = Pattern.compile("<attr (?:format=\"[^\"]*\" )?name=\"(android:[^\"]+)\"[^>]*/>").matcher(r.group());
            String body = a.replaceAll(x -> seen.add(x.group(1)) && !x.group(1).equals("android:lStar")
                    ? Matcher.quoteReplacement("<attr name=\"" + x.group(1) + "\"/>") : "");
            return Matcher.quoteReplacement(body);
        });
    }

    // The app's manifest plus each library's permissions and application children (names made absolute,
    // ${applicationId} filled in, tools: attributes dropped, same-named components merged).
    static Path mergeManifests(List<Lib> libs) throws Exception {
        // parse() closes this stream. Only the first application element receives library
        // children.
        Document doc = parse(Files.newInputStream(base.resolve("src/main/AndroidManifest.xml")));
        Element root = doc.getDocumentElement();
        Element app = (Element) root.getElementsByTagName("application").item(0);
        for (Lib lib : libs) {
            if (lib.manifest() == null) continue;
            for (Node n = lib.manifest().getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element e)) continue;
                if (e.getTagName().equals("uses-permission") || e.getTagName().equals("permission")) {
                    // Permissions are inserted before the application element, so they stay ahead
                    // of it in the output.
                    mergeChild(root, e, lib.pkg(), app);
                } else if (e.getTagName().equals("application")) {
                    for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
                        // uses-library entries are not carried over from libraries.
                        if (c instanceof Element ce && !ce.getTagName().equals("uses-library")) mergeChild(app, ce, lib.pkg(), null);
                    }
                }
            }
        }
        Path out = android.resolve("AndroidManifest.xml");
        Files.createDirectories(android);
        var t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(doc), new StreamResult(out.toFile()));
        return out;
    }

    /**
     * When parent already has a child with the same tag and android:name, the copy's children are
     * merged into that child recursively and the copy's own attributes are dropped; otherwise the
     * copy is inserted before `before`, or appended when it is null. Elements without android:name
     * compare as "", so two unnamed intent-filters under one component merge into one.
     */
    static void mergeChild(Element parent, Element child, String pkg, Node before) {
        Element copy = (Element) parent.getOwnerDocument().importNode(child, true);
        normalise(copy, pkg);
        String name = copy.getAttributeNS(ANDROID_NS, "name");
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element e && e.getTagName().equals(copy.getTagName()) && e.getAttributeNS(ANDROID_NS, "name").equals(name)) {
                for (Node c = copy.getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c instanceof Element ce) mergeChild(e, ce, pkg, null);
                }
                return;
            }
        }
        parent.insertBefore(copy, before);
    }

    static void normalise(Element e, String pkg) {
        NamedNodeMap attrs = e.getAttributes();
        // Walks backwards because removing an attribute shifts the indices of those after it.
        for (int i = attrs.getLength() - 1; i >= 0; i--) {
            Attr a = (Attr) attrs.item(i);
            if (TOOLS_NS.equals(a.getNamespaceURI())) { e.removeAttributeNode(a); continue; }
            // Every remaining attribute value gets ${applicationId} replaced, not only names.
            a.setValue(a.getValue().replace("${applicationId}", APP_PACKAGE));
        }
        String name = e.getAttributeNS(ANDROID_NS, "name");
        boolean component = Set.of("activity", "service", "provider", "receiver", "activity-alias").contains(e.getTagName());
        // Example with pkg "a.b": ".Svc" and "Svc" both become "a.b.Svc"; "x.Svc" is left as is.
        // Non-component tags keep their names.
        if (component && name.startsWith(".")) e.setAttributeNS(ANDROID_NS, "android:name", pkg + name);
        else if (component && !name.contains(".")) e.setAttributeNS(ANDROID_NS, "android:name", pkg + "." + name);
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (c instanceof Element ce) normalise(ce, pkg);
        }
    }

    // Runs aapt over the app's res (first: it wins) and every library's; returns type -> name -> id
    // from aapt's own copy of the app's R, which is otherwise set aside.
    static Map<String, Map<String, String>> runAapt(List<Lib> libs, Path manifest) throws Exception {
        Path full = android.resolve("r-full");
        // Cleared so the R.java read back below can only come from this run.
        deleteTree(full);
        Files.createDirectories(full);
        // -m writes R.java under package directories in the -J directory; --auto-add-overlay lets
        // later -S directories add resources the earlier ones lack, not just override them.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch",
                "-M", manifest.toString(), "-I", FRAMEWORK, "-J", full.toString(),
                "-F", android.resolve("resources.ap_").toString(), "-S", base.resolve("src/main/res").toString()));
        for (Lib lib : libs) if (lib.res() != null) { cmd.add("-S"); cmd.add(lib.res().toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        // inheritIO puts aapt's messages in the build log; any nonzero exit aborts the build
        // before ids are read.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        Map<String, Map<String, String>> ids = new HashMap<>();
        String type = null;
        Pattern cls = Pattern.compile("public static final class (\\w+) \\{");
        Pattern field = Pattern.compile("public static final int (\\w+)=(0x[0-9a-f]+);");
        // Example: a line "public static final int app_name=0x7f0b0001;" inside class string
        // stores ids["string"]["app_name"] = "0x7f0b0001". Styleable indices and int[] lines are
        // not recorded; writeLibraryRs() rebuilds them.
        for (String line : Files.readAllLines(full.resolve(APP_PACKAGE.replace('.', '/') + "/R.java"))) {
            Matcher c = cls.matcher(line), f = field.matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && !type.equals("styleable")) ids.computeIfAbsent(type, k -> new HashMap<>()).put(f.group(1), f.group(2));
        }
        return ids;
    }

    // The checked-in R.java stays the app's R: every id in it must be the one aapt gave (res/values/public.xml pins them).
    static void checkAppR(Map<String, Map<String, String>> ids) throws IOException {
        String type = null;
        List<String> wrong = new ArrayList<>();
        // The checked-in R uses "public static int x = 0x...;" spacing, so it needs its own
        // pattern; every mismatch is collected before one exception lists them all.
        for (String line : Files.readAllLines(base.resolve("src/main/java/" + APP_PACKAGE.replace('.', '/') + "/R.java"))) {
            Matcher c = Pattern.compile("public static final class (\\w+) \\{").matcher(line);
            Matcher f = Pattern.compile("public static int (\\w+) = (0x[0-9a-f]+);").matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && !f.group(2).equals(ids.getOrDefault(type, Map.of()).get(f.group(1)))) wrong.add(type + "." + f.group(1));
        }
        if (!wrong.isEmpty()) throw new IllegalStateException("R.java ids differ from aapt's: " + wrong);
    }

    // Each library's R from its R.txt names with the final ids; styleables are rebuilt from their attrs,
    // sorted by id as aapt does (android: attrs keep their framework ids from R.txt).
    static void writeLibraryRs(List<Lib> libs, Map<String, Map<String, String>> ids) throws IOException {
        Path out = target.resolve("generated-sources/r");
        // Cleared so R classes for packages no longer among the libraries disappear.
        deleteTree(out);
        // TreeMaps sort packages, classes and fields, keeping the generated source identical
        // between runs; libraries sharing a package end up in one R.
        Map<String, TreeMap<String, TreeMap<String, String>>> byPkg = new TreeMap<>();
        for (Lib lib : libs) {
            if (lib.rTxt() == null || lib.pkg().isEmpty()) continue;
            TreeMap<String, TreeMap<String, String>> classes = byPkg.computeIfAbsent(lib.pkg(), k -> new TreeMap<>());
            // Insertion order matters: a child can only find an owner among arrays already read
            // above it.
            Map<String, String[]> arrays = new LinkedHashMap<>();
            Map<String, List<String[]>> children = new HashMap<>();
            List<String> lines = Files.readAllLines(lib.rTxt());
            for (String line : lines) {
                // Limit 4 keeps an int[] value whole. Example: "int attr colorPrimary 0x7f030001"
                // splits into int, attr, colorPrimary, 0x7f030001; "int[] styleable Foo {
                // 0x7f030001 }" keeps "{ 0x7f030001 }" as the fourth word.
                String[] w = line.trim().split(" ", 4);
                if (w.length < 4) continue;
                if (w[0].equals("int[]")) {
                    arrays.put(w[2], w[3].replaceAll("[{} ]", "").split(","));
                } else if (w[1].equals("styleable")) {
                    // Children follow their array; the longest array name that prefixes the child owns it.
                    String owner = arrays.keySet().stream().filter(s -> w[2].startsWith(s + "_"))
                            .max(Comparator.comparingInt(String::length)).orElseThrow();
                    children.computeIfAbsent(owner, k -> new ArrayList<>()).add(new String[]{w[2], w[3]});
                } else {
                    String id = ids.getOrDefault(w[1], Map.of()).get(w[2]);
                    // A name aapt's app R lacks gets 0.
                    classes.computeIfAbsent(w[1], k -> new TreeMap<>()).put(w[2], "int " + w[2] + " = " + (id == null ? "0" : id));
                }
            }
            TreeMap<String, String> styleable = classes.computeIfAbsent("styleable", k -> new TreeMap<>());
            for (var entry : arrays.entrySet()) {
                String[] old = entry.getValue();
                List<String[]> kids = children.getOrDefault(entry.getKey(), List.of());
                List<long[]> sorted = new ArrayList<>();
                for (int i = 0; i < kids.size(); i++) {
                    // Example: child Foo_android_textColor of Foo gives android_textColor;
                    // Foo_colorPrimary gives colorPrimary.
                    String attr = kids.get(i)[0].substring(entry.getKey().length() + 1);
                    int index = Integer.parseInt(kids.get(i)[1]);
                    // android_ attrs keep the id from R.txt's own array at the child's old index,
                    // which is how android:lStar, removed from the resources, returns here; other
                    // attrs take aapt's id, or 0.
                    long id = attr.startsWith("android_") ? Long.decode(old[index])
                            : Long.decode(ids.getOrDefault("attr", Map.of()).getOrDefault(attr, "0"));
                    sorted.add(new long[]{id, i});
                }
                // List.sort is stable, so equal ids keep their R.txt order.
                sorted.sort(Comparator.comparingLong(x -> x[0]));
                StringBuilder arr = new StringBuilder();
                for (int i = 0; i < sorted.size(); i++) {
                    arr.append(i == 0 ? "" : ", ").append(String.format("0x%08x", sorted.get(i)[0]));
                    String child = kids.get((int) sorted.get(i)[1])[0];
                    // A child's value becomes its position after sorting. Example: X with
                    // 0x7f030009 and Y with 0x7f030002 give { 0x7f030002, 0x7f030009 }, Y = 0 and
                    // X = 1.
                    styleable.put(child, "int " + child + " = " + i);
                }
                styleable.put(entry.getKey(), "int[] " + entry.getKey() + " = { " + arr + " }");
            }
        }
        for (var pkg : byPkg.entrySet()) {
            StringBuilder src = new StringBuilder("package " + pkg.getKey() + ";\n\npublic final class R {\n");
            for (var cls : pkg.getValue().entrySet()) {
                // Empty classes, such as a styleable class for a library with no arrays, are left
                // out.
                if (cls.getValue().isEmpty()) continue;
                src.append("  public static final class ").append(cls.getKey()).append(" {\n");
                for (String f : cls.getValue().values()) src.append("    public static ").append(f).append(";\n");
                src.append("  }\n");
            }
            Path file = out.resolve(pkg.getKey().replace('.', '/') + "/R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, src.append("}\n"));
        }
    }

    /**
     * Lists one directory only, without descending.
     */
    static List<Path> xmlFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList()); }
    }

    static Document parse(InputStream in) throws Exception {
        var f = DocumentBuilderFactory.newInstance();
        // Namespace awareness is required for the getAttributeNS lookups and the tools: namespace
        // check.
        f.setNamespaceAware(true);
        try (in) { return f.newDocumentBuilder().parse(in); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order puts children before their parents, so each directory is empty when it
            // is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
