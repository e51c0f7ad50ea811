/*
 * main skips all work when resources.apk is newer than every file under src/main, aar-main,
 * aar-test and tools. Each AAR in aar-main has its classes unpacked into classes and its res
 * rewritten, while each AAR in aar-test only adds classes to test-classes. Package names seen as R
 * references in those classes trim the manifest packages that are passed to aapt. androidAttrs
 * builds an overlay apk of missing android attrs; aapt then writes resources.apk.tmp and R
 * sources, and javac compiles the library R classes. Only then does the temp apk replace
 * resources.apk, so a failing step leaves the old apk in place.
 */
import java.io.*;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.ToolProvider;

/**
 * Build helper (run by Maven with `java AarTool.java`): Maven can't put an AAR on a class path
 * and aapt v1 can't read parts of modern AAR resources. This unpacks each AAR's classes into the
 * class output folder, rewrites a copy of its res/ for aapt v1, and runs aapt over the app's and
 * the libraries' resources into the apk that Robolectric loads, with the libraries' R classes.
 *
 * Args: basedir target android-all.jar framework-res.apk
 */
public class AarTool {
  /**
   * Set once in main; resources and androidAttrs place their output under target.
   */
  static Path base, target;

  public static void main(String[] args) throws Exception {
    base = Paths.get(args[0]);
    target = Paths.get(args[1]);
    Path androidAll = Paths.get(args[2]);
    Path frameworkRes = Paths.get(args[3]);

    Path apk = target.resolve("resources.apk");
    // newest gives 0 when none of the folders exist, so an existing apk then always counts as up
    // to date.
    if (Files.exists(apk) && newest(base.resolve("src/main"), target.resolve("aar-main"),
        target.resolve("aar-test"), base.resolve("tools")) < Files.getLastModifiedTime(apk).toMillis()) {
      return;
    }
    List<Path> resDirs = new ArrayList<>();
    Set<String> packages = new TreeSet<>();
    Set<String> referenced = new TreeSet<>();
    for (Path aar : list(target.resolve("aar-main"))) {
      unpack(aar, target.resolve("classes"), referenced);
      Path res = resources(aar, packages);
      if (res != null) resDirs.add(res);
    }
    for (Path aar : list(target.resolve("aar-test"))) {
      unpack(aar, target.resolve("test-classes"), referenced);
    }
    // Keeps only the manifest packages whose R some unpacked class names, including test AARs'
    // classes: with manifests a.b and c.d and only a/b/R$ seen, --extra-packages gets a.b.
    packages.retainAll(referenced);

    Path extra = androidAttrs(androidAll, frameworkRes);
    Path gen = target.resolve("aapt-r");
    Files.createDirectories(gen);
    // --auto-add-overlay lets the library -S folders add new resources, and --non-constant-id
    // makes the generated R fields non-final.
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "--non-constant-id", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
        "-S", base.resolve("src/main/res").toString()));
    for (Path r : resDirs) {
      cmd.add("-S");
      cmd.add(r.toString());
    }
    cmd.addAll(List.of("-I", frameworkRes.toString(), "-I", extra.toString(),
        "-F", apk.toString() + ".tmp", "-J", gen.toString(),
        "--extra-packages", String.join(":", packages)));
    run(cmd);
    // The app's own R.java is hand-kept in src/main/java; aapt's copy is not compiled.
    Files.deleteIfExists(gen.resolve("renrotor/vpn/R.java"));
    List<String> sources;
    try (Stream<Path> s = Files.walk(gen)) {
      sources = s.filter(p -> p.toString().endsWith(".java")).map(Path::toString)
          .collect(Collectors.toList());
    }
    List<String> javac = new ArrayList<>(List.of("-nowarn", "--release", "17", "-implicit:none",
        "-d", target.resolve("classes").toString()));
    javac.addAll(sources);
    // getSystemJavaCompiler gives null on a runtime without javac, so this step needs a JDK.
    if (ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])) != 0) {
      throw new IllegalStateException("javac failed on the library R classes");
    }
    // Moved last so the apk's time is newer than every input, which the check at the top relies
    // on.
    Files.move(Paths.get(apk + ".tmp"), apk, StandardCopyOption.REPLACE_EXISTING);
  }

  /**
   * Walks each existing folder recursively, folders included, and returns the latest modification
   * time in milliseconds, or 0 if nothing exists.
   */
  static long newest(Path... dirs) throws IOException {
    long max = 0;
    for (Path d : dirs) {
      if (!Files.exists(d)) continue;
      try (Stream<Path> s = Files.walk(d)) {
        max = Math.max(max, s.mapToLong(p -> p.toFile().lastModified()).max().orElse(0));
      }
    }
    return max;
  }

  static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      // Sorting fixes the order of the -S folders given to aapt and decides which AAR's copy of a
      // class is written last.
      return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
  }

  /** Extracts classes.jar and libs/*.jar of the AAR into out; notes the packages whose R it uses. */
  static void unpack(Path aar, Path out, Set<String> referenced) throws IOException {
    // ISO-8859-1 maps each byte to one char, so names in the class file survive:
    // "Landroidx/core/R$id;" gives androidx.core, since the uppercase L ends the match.
    Pattern rRef = Pattern.compile("([a-z0-9_/]+)/R\\$");
    try (ZipFile zip = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(zip.entries())) {
        String n = e.getName();
        if (!n.equals("classes.jar") && !(n.startsWith("libs/") && n.endsWith(".jar"))) continue;
        try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
          for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
            if (c.isDirectory() || c.getName().startsWith("META-INF/MANIFEST")) continue;
            byte[] bytes = jar.readAllBytes();
            if (c.getName().endsWith(".class")) {
              Matcher m = rRef.matcher(new String(bytes, StandardCharsets.ISO_8859_1));
              while (m.find()) referenced.add(m.group(1).replace('/', '.'));
            }
            // Files.write replaces an existing file, so a class found in two AARs ends up as the
            // later AAR's copy.
            Path dest = out.resolve(c.getName());
            Files.createDirectories(dest.getParent());
            Files.write(dest, bytes);
          }
        }
      }
    }
  }

  /** Copies the AAR's res/ into target/aar-res, rewritten for aapt v1; returns that folder. */
  static Path resources(Path aar, Set<String> packages) throws IOException {
    String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
    Path dir = target.resolve("aar-res").resolve(name);
    Map<String, String> files = new TreeMap<>();
    try (ZipFile zip = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(zip.entries())) {
        String n = e.getName();
        if (n.equals("AndroidManifest.xml")) {
          Matcher m = Pattern.compile("package=\"([^\"]+)\"")
              .matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
          // The package is recorded even if the AAR turns out to have no XML resources.
          if (m.find()) packages.add(m.group(1));
        }
        if (!n.startsWith("res/") || e.isDirectory()) continue;
        // Folders for API 30 and up use framework resources that framework-res (API 29) lacks.
        Matcher v = Pattern.compile("-v(\\d+)(/|-)").matcher(n);
        if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
        byte[] bytes = zip.getInputStream(e).readAllBytes();
        // XML stays in memory for rewriting; other files such as images are written unchanged.
        if (n.endsWith(".xml")) {
          files.put(n, new String(bytes, StandardCharsets.UTF_8));
        } else {
          Path dest = dir.resolve(n);
          Files.createDirectories(dest.getParent());
          Files.write(dest, bytes);
        }
      }
    }
    // An AAR with no XML under res adds no folder, even if it wrote non-XML files.
    if (files.isEmpty()) return null;
    // Macros are gathered across all of this AAR's files before any file is rewritten, so a macro
    // defined in one file expands in another; for a repeated name, the file that sorts last wins.
    Map<String, String> macros = new HashMap<>();
    Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    for (String text : files.values()) {
      Matcher m = macro.matcher(text);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    Set<String> ids = new TreeSet<>();
    Pattern idRef = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");
    Pattern styleable = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>");
    for (Map.Entry<String, String> f : files.entrySet()) {
      String text = macro.matcher(f.getValue()).replaceAll("");
      for (Map.Entry<String, String> m : macros.entrySet()) {
        text = text.replace("@macro/" + m.getKey(), m.getValue());
      }
      // <id name="x"/> becomes <item type="id" name="x"/>, and <dimen name="a">50%</dimen> becomes
      // <item type="dimen" name="a">50%</item>.
      text = text.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
      text = text.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
          "<item type=\"dimen\" name=\"$1\">$2</item>");
      // Only inside declare-styleable blocks, format is stripped from attrs named android:..., so
      // <attr name="android:textSize" format="dimension"/> keeps just its name.
      Matcher s = styleable.matcher(text);
      StringBuilder sb = new StringBuilder();
      while (s.find()) {
        Matcher a = Pattern.compile("<attr [^>]*name=\"android:[^>]*>").matcher(s.group());
        StringBuilder block = new StringBuilder();
        while (a.find()) {
          a.appendReplacement(block, Matcher.quoteReplacement(a.group().replaceAll("format=\"[^\"]*\"", "")));
        }
        a.appendTail(block);
        s.appendReplacement(sb, Matcher.quoteReplacement(block.toString()));
      }
      s.appendTail(sb);
      text = sb.toString();
      // "@android:id/x" does not match, since id must follow @ directly, so only the package's own
      // ids are collected.
      Matcher i = idRef.matcher(text);
      while (i.find()) ids.add(i.group(1));
      Path dest = dir.resolve(f.getKey());
      Files.createDirectories(dest.getParent());
      Files.writeString(dest, text);
    }
    StringBuilder values = new StringBuilder("<resources>\n");
    // Declares every collected id in one values file, so any id referenced by layouts of this AAR
    // exists.
    for (String id : ids) values.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("res/values/zz_aar_ids.xml"), values.append("</resources>\n"));
    return dir.resolve("res");
  }

  /**
   * framework-res.apk is API 29: a small package named android declares the android.R.attr
   * entries that android-all has and it lacks, each with its real id.
   */
  static Path androidAttrs(Path androidAll, Path frameworkRes) throws Exception {
    Path apk = target.resolve("android-extra.apk");
    Set<String> known = new HashSet<>();
    // Collects names of attr and private attr entries that framework-res already defines, from
    // lines of aapt's resource dump.
    Matcher m = Pattern.compile("android:\\^?attr[-a-z]*/(\\w+):").matcher(
        output(List.of("aapt", "dump", "resources", frameworkRes.toString())));
    while (m.find()) known.add(m.group(1));
    StringBuilder attrs = new StringBuilder("<resources>\n");
    StringBuilder pub = new StringBuilder("<resources>\n");
    // A null parent makes android.R$attr come from android-all only, not from this tool's class
    // path.
    try (URLClassLoader loader = new URLClassLoader(new URL[] {androidAll.toUri().toURL()}, null)) {
      for (Field f : loader.loadClass("android.R$attr").getFields()) {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) continue;
        int id = f.getInt(null);
        // Keeps framework attr ids only: 0x01010123 & 0xffff0000 is 0x01010000, so it passes
        // unless framework-res already knows the name.
        if ((id & 0xffff0000) != 0x01010000 || known.contains(f.getName())) continue;
        // The broad format lets any value the app or libraries give the attr pass aapt.
        attrs.append("<attr name=\"").append(f.getName()).append("\" format=\"reference|string|")
            .append("integer|boolean|color|float|dimension|fraction\"/>\n");
        pub.append("<public type=\"attr\" name=\"").append(f.getName())
            .append("\" id=\"0x").append(Integer.toHexString(id)).append("\"/>\n");
      }
    }
    Path dir = target.resolve("android-extra");
    Files.createDirectories(dir.resolve("res/values"));
    Files.writeString(dir.resolve("res/values/attrs.xml"), attrs.append("</resources>\n"));
    Files.writeString(dir.resolve("res/values/public.xml"), pub.append("</resources>\n"));
    Files.writeString(dir.resolve("AndroidManifest.xml"),
        "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
    // public.xml pins each attr to android-all's id, and -x lets this package use the framework
    // package id those ids carry.
    run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
        "-S", dir.resolve("res").toString(), "-I", frameworkRes.toString(), "-F", apk.toString()));
    return apk;
  }

  static String output(List<String> cmd) throws Exception {
    // Merging stderr into stdout and reading it all before waitFor keeps the child from blocking
    // on a full pipe; a nonzero exit throws with the command and its output.
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + "\n" + out);
    return out;
  }

  static void run(List<String> cmd) throws Exception {
    // Lines containing "warning" or "ResourceType" are dropped, and the joined text ends without a
    // newline.
    System.out.print(output(cmd).lines()
        .filter(l -> !l.contains("warning") && !l.contains("ResourceType"))
        .collect(Collectors.joining("\n")));
  }
}
