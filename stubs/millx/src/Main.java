/*
 * Stand-in for the external millx parser, written from the project's readers
 * (the JX-model format as the readers under src/main/java expect it). This file: command line, parsing with the JDK's own
 * parser, and the SDB success markers.
 *
 * Usage (as the Java callers build it; empty arguments are ignored):
 *   millx [-sdbj] [-i] [-sdbb] [-sdbd SDB] [-sdbD DIR] [-sdbH DIR] [-source V] FILE.java
 * Writes FILE.java.xml beside the input and, only on success, SDB/.isValidSDB-1 and -2.
 * Prints nothing; set MILLX_DEBUG=1 to see why a file was rejected.
 */
import com.sun.source.tree.CompilationUnitTree;
import com.sun.source.util.JavacTask;
import com.sun.source.util.Trees;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.ToolProvider;

public final class Main {

    private static final String[] MARKERS = {".isValidSDB-1", ".isValidSDB-2"};

    private Main() {
    }

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Throwable t) {
            if (System.getenv("MILLX_DEBUG") != null) {
                t.printStackTrace();
            }
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        String sdb = null;
        String input = null;
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            if (a.length() == 0 || a.equals("-sdbj") || a.equals("-i") || a.equals("-sdbb")) {
                continue;
            }
            if (a.equals("-sdbd") || a.equals("-sdbD") || a.equals("-sdbH") || a.equals("-source")) {
                if (++i >= args.length) {
                    throw new IllegalArgumentException("missing value for " + a);
                }
                if (a.equals("-sdbd")) {
                    sdb = args[i];
                }
                continue;
            }
            input = a;
        }
        if (input == null) {
            throw new IllegalArgumentException("no input file");
        }
        File sdbDir = sdb == null ? null : new File(sdb);
        if (sdbDir != null) {
            sdbDir.mkdirs();
            for (String m : MARKERS) {
                Files.deleteIfExists(new File(sdbDir, m).toPath());
            }
        }
        File in = new File(input);
        File out = new File(in.getPath() + ".xml");
        Files.deleteIfExists(out.toPath());

        byte[] bytes = Files.readAllBytes(in.toPath());
        String src = new String(bytes, Charset.defaultCharset());
        // A final Ctrl-Z (possibly followed by the newline the caller's copy adds) is dropped.
        int z = src.lastIndexOf('\u001a');
        if (z >= 0 && src.substring(z + 1).trim().isEmpty()) {
            src = src.substring(0, z) + src.substring(z + 1);
        }
        String xml = convert(src);

        File tmp = new File(out.getPath() + ".tmp" + ProcessHandle.current().pid());
        Files.write(tmp.toPath(), xml.getBytes(StandardCharsets.US_ASCII));
        Files.move(tmp.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        if (sdbDir != null) {
            for (String m : MARKERS) {
                new File(sdbDir, m).createNewFile();
            }
        }
    }

    /** Parses Java 1.4 source text and returns the JX-model XML; throws if it is not valid 1.4. */
    static String convert(final String src) throws IOException {
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        DiagnosticCollector<JavaFileObject> diags = new DiagnosticCollector<JavaFileObject>();
        JavaFileObject fo = new SimpleJavaFileObject(URI.create("string:///Input.java"), JavaFileObject.Kind.SOURCE) {
            @Override
            public CharSequence getCharContent(boolean ignoreEncodingErrors) {
                return src;
            }
        };
        List<String> opts = Arrays.asList("--release", "8", "-proc:none", "-nowarn", "-Xlint:none");
        JavacTask task = (JavacTask) javac.getTask(null, null, diags, opts, null, Arrays.asList(fo));
        Iterator<? extends CompilationUnitTree> units = task.parse().iterator();
        for (Diagnostic<? extends JavaFileObject> d : diags.getDiagnostics()) {
            String code = d.getCode();
            if (d.getKind() == Diagnostic.Kind.ERROR
                    && !code.equals("compiler.err.enum.as.identifier")
                    && !code.equals("compiler.err.assert.as.identifier")) {
                throw new IllegalArgumentException("syntax error: " + d);
            }
        }
        CompilationUnitTree cu = units.next();
        List<Lexer.Tok> toks = new Lexer(src).run();
        Emitter em = new Emitter(src, toks, cu, Trees.instance(task).getSourcePositions(), idPrefix(src));
        return em.xml(em.file());
    }

    /** "s" + the first 12 hex digits of SHA-1 of the text + "_" (ids add a counter). */
    private static String idPrefix(String src) throws IOException {
        try {
            byte[] h = MessageDigest.getInstance("SHA-1").digest(src.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder("s");
            for (int i = 0; i < 6; i++) {
                sb.append(String.format("%02x", h[i] & 0xff));
            }
            return sb.append('_').toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
