/*
 * Writes a values/public.xml that fixes each resource found under a res folder to the hex id
 * listed for it in an R.java source, or, in "aar" mode, extracts the classes.jar contents of AAR
 * archives into a folder. The public mode reads R.java into a map from "type/name" to id, then
 * scans each res subfolder for defined resources and for @+id references. It writes id
 * declarations for those references first, then one public entry for each defined resource that
 * has an id in the map. Arguments are positional, and the first one selects the mode.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper, run by pom.xml with the JDK alone (java PublicXml.java ...).
 * public R.java res out: pins each resource that res/ defines to its id in the committed R.java
 *   (out/values/public.xml), declaring the @+id names first.
 * aar dir classes: unpacks each AAR's classes.jar in dir into the classes folder.
 */
public class PublicXml {
    /**
     * At least one argument is needed. The public mode reads a[1] as R.java, a[2] as the res
     * folder and a[3] as the output folder; an optional a[4] is only created here.
     */
    public static void main(String[] a) throws IOException {
        if (a[0].equals("aar")) { unpackAars(Paths.get(a[1]), Paths.get(a[2])); return; }
        Path out = Paths.get(a[3]);
        Files.createDirectories(out.resolve("values"));
        if (a.length > 4) Files.createDirectories(Paths.get(a[4]));
        Map<String, String> ids = new TreeMap<>();
        // The alternation matches either a class header, which sets group 1, or an int field,
        // which sets groups 2 and 3, and it needs exactly "int name = 0x…;" with those spaces. For
        // example, "class string {" followed by "int app_name = 0x7f0b0001;" stores
        // "string/app_name" mapped to "0x7f0b0001".
        Matcher m = Pattern.compile("class (\\w+) \\{|int (\\w+) = (0x[0-9a-fA-F]+);").matcher(read(Paths.get(a[1])));
        String type = "";
        while (m.find()) {
            // Each field is keyed by the most recent class header. Fields under styleable are
            // skipped so its index fields never become public entries.
            if (m.group(1) != null) type = m.group(1);
            else if (!type.equals("styleable")) ids.put(type + "/" + m.group(2), m.group(3));
        }
        // Entries in defined are either "type/key" or "type/key" + tab + the original name. The
        // TreeSet sorts and deduplicates them, so a resource defined in several qualified folders
        // is written once.
        Set<String> defined = new TreeSet<>(), newIds = new TreeSet<>();
        Pattern plusId = Pattern.compile("@\\+id/(\\w+)");
        // string-array is listed before string and integer-array before integer because \b also
        // matches at a hyphen, so "<string-array" would otherwise match as "string". Group 2 and
        // group 4 capture the attributes on either side of name=.
        Pattern value = Pattern.compile("<(string-array|string|color|dimen|array|integer-array|style|attr|bool|integer|item|drawable|plurals)\\b([^>]*?)\\bname=\"([^\"]+)\"([^>]*)>");
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(Paths.get(a[2]))) {
            for (Path dir : dirs) {
                // The resource type is the folder name up to its first hyphen, so "drawable-hdpi"
                // gives "drawable" and "values-zh" gives "values".
                String t = dir.getFileName().toString().split("-")[0];
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
                    for (Path f : files) {
                        String name = f.getFileName().toString();
                        // Files that are not XML get empty text, so they add only their file-name
                        // entry below.
                        String text = name.endsWith(".xml") ? read(f) : "";
                        // @+id references are collected from every XML file, layouts and values
                        // alike, before the non-values branch continues the loop.
                        Matcher p = plusId.matcher(text);
                        while (p.find()) newIds.add(p.group(1));
                        // Outside values, each file defines one resource named by its file name
                        // cut at the first dot, so "icon.9.png" becomes "drawable/icon".
                        if (!t.equals("values")) { defined.add(t + "/" + name.replaceAll("\\..*", "")); continue; }
                        Matcher v = value.matcher(text);
                        while (v.find()) {
                            // The text around name= is joined so that a type= attribute placed
                            // before or after the name is found.
                            String kind = v.group(1), attrs = v.group(2) + v.group(4);
                            // An <item> counts only with a type attribute. Items without one, such
                            // as style entries like <item name="android:textColor">, are skipped.
                            if (kind.equals("item")) {
                                Matcher it = Pattern.compile("type=\"(\\w+)\"").matcher(attrs);
                                if (!it.find()) continue;
                                kind = it.group(1);
                            }
                            // string-array and integer-array both become "array" to match the
                            // array class in R.java.
                            if (kind.endsWith("array")) kind = "array";
                            // Dots become underscores for the R.java lookup key, while the
                            // original name is kept after the tab for output. For example, style
                            // "AppTheme.Dark" is looked up as "style/AppTheme_Dark" and written as
                            // "AppTheme.Dark".
                            defined.add(kind + "/" + v.group(3).replace('.', '_') + "\t" + v.group(3));
                        }
                    }
                }
            }
        }
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // The id declarations are written before the public entries so that ids created only
        // through @+id exist as resources.
        for (String id : newIds) x.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        // These names also join defined, so they get a public entry when R.java lists them under
        // id.
        for (String id : newIds) defined.add("id/" + id);
        for (String d : defined) {
            // Entries without a tab take their output name from the text after the slash, so
            // "id/foo" gives "foo".
            String key = d.split("\t")[0], name = d.contains("\t") ? d.split("\t")[1] : key.substring(key.indexOf('/') + 1);
            String id = ids.get(key);
            // Resources that have no id in R.java get no public entry.
            if (id != null)
                x.append("  <public type=\"").append(key, 0, key.indexOf('/')).append("\" name=\"").append(name)
                 .append("\" id=\"").append(id).append("\"/>\n");
        }
        // Any existing public.xml is overwritten, in UTF-8.
        Files.write(out.resolve("values/public.xml"), x.append("</resources>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }

    /**
     * A missing folder makes this a no-op. Each *.aar is opened as a zip and its classes.jar is
     * streamed entry by entry into classes, keeping entry paths. AARs without classes.jar are
     * skipped, and a later AAR overwrites files of the same name.
     */
    static void unpackAars(Path dir, Path classes) throws IOException {
        if (!Files.isDirectory(dir)) return;
        try (DirectoryStream<Path> aars = Files.newDirectoryStream(dir, "*.aar")) {
            for (Path aar : aars) {
                try (ZipFile zip = new ZipFile(aar.toFile())) {
                    ZipEntry jar = zip.getEntry("classes.jar");
                    if (jar == null) continue;
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(jar))) {
                        // The nested jar is read through a ZipInputStream straight from the outer
                        // archive, without a temporary file.
                        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                            if (e.isDirectory()) continue;
                            Path target = classes.resolve(e.getName());
                            // Directory entries are skipped, so parent folders are created here
                            // for each file.
                            Files.createDirectories(target.getParent());
                            // Files.copy reads only up to the end of the current entry, leaving
                            // the stream ready for getNextEntry.
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                }
            }
        }
    }
}
