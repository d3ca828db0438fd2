import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/** Build step before javac (run by the pom from the project root): jetifies the pre-androidx AARs,
 *  unpacks every AAR (its classes into target/classes), runs aapt for R.java and the resource APK,
 *  writes Robolectric's test_config.properties and makes the forum server's TLS keystore. */
public class Aars {
    public static void main(String[] args) throws Exception {
        Path t = Path.of("target").toAbsolutePath(), jetified = t.resolve("jetified");
        List<Path> aars = new ArrayList<>();
        for (String s : Files.readString(t.resolve("aars.txt")).trim().split(File.pathSeparator)) aars.add(Path.of(s));
        Set<FileMapping> map = new HashSet<>();  // AARs outside androidx and com.google are built on the support library
        for (int i = 0; i < aars.size(); i++) {
            Path a = aars.get(i);
            if (a.toString().contains("/androidx/") || a.toString().contains("/com/google/")) continue;
            aars.set(i, jetified.resolve(a.getFileName()));
            if (!Files.exists(aars.get(i))) map.add(new FileMapping(a.toFile(), aars.get(i).toFile()));
        }
        Files.createDirectories(jetified);  // the processor copies unchanged AARs into it as they are
        if (!map.isEmpty()) Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null).transform2(map, true, false);

        List<String> aapt = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", "src/main/AndroidManifest.xml", "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res"));
        StringJoiner packages = new StringJoiner(":");
        for (Path a : aars) {  // in Maven's order: dependents before their dependencies
            Path dir = t.resolve("aar").resolve(a.getFileName().toString().replace(".aar", ""));
            if (!Files.exists(dir)) unzip(a, dir);
            for (Path jar : Files.walk(dir).filter(p -> p.toString().endsWith(".jar") && (p.endsWith("classes.jar") || p.getParent().endsWith("libs"))).toList()) unzip(jar, t.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res"))) Collections.addAll(aapt, "-S", dir.resolve("res").toString());
            Path rtxt = dir.resolve("R.txt");
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Collections.addAll(aapt, "-J", t + "/generated-sources/r", "--extra-packages", packages.toString(), "-F", t + "/resources.ap_");
        Files.createDirectories(t.resolve("generated-sources/r"));
        run(aapt);

        Path config = t.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_resource_apk=" + t + "/resources.ap_\nandroid_merged_manifest="
                + Path.of("src/main/AndroidManifest.xml").toAbsolutePath() + "\nandroid_custom_package=io.talrevex.ezcooln\n");

        if (!Files.exists(t.resolve("forum-keystore.p12")))
            run(List.of("keytool", "-genkeypair", "-storetype", "PKCS12", "-keystore", t + "/forum-keystore.p12",
                    "-storepass", "changeit", "-keypass", "changeit", "-alias", "forum", "-keyalg", "RSA", "-dname", "CN=coolenjoy.net",
                    "-ext", "san=dns:coolenjoy.net", "-validity", "3650"));
    }

    static void run(List<String> command) throws Exception {
        if (new ProcessBuilder(command).inheritIO().start().waitFor() != 0) throw new IllegalStateException("failed: " + command);
    }

    static void unzip(Path zip, Path to) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                Path out = to.resolve(e.getName()).normalize();
                if (e.isDirectory() || !out.startsWith(to)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
