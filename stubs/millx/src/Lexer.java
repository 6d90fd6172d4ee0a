/*
 * Stand-in for the external millx parser, written from the project's readers
 * (the JX-model format as the readers under src/main/java expect it). This file: the Java 1.4 lexer for the lossless token layer.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Splits raw source text into tokens (ident literal comment kw op sp nl) that cover it exactly. */
final class Lexer {

    /** One token: kind, raw range [start, end), translated text, literal sort and line. */
    static final class Tok {
        final String kind;
        final int start;
        final int end;
        final String val;
        final String sort;
        final int line;

        Tok(String kind, int start, int end, String val, String sort, int line) {
            this.kind = kind;
            this.start = start;
            this.end = end;
            this.val = val;
            this.sort = sort;
            this.line = line;
        }

        boolean sig() {
            return !(kind.equals("sp") || kind.equals("nl") || kind.equals("comment"));
        }

        boolean is(String s) {
            return sig() && val.equals(s);
        }
    }

    /** Thrown for text that is not Java 1.4 (including post-1.4 tokens). */
    static final class LexError extends RuntimeException {
        LexError(String msg) {
            super(msg);
        }
    }

    private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
        "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
        "continue", "default", "do", "double", "else", "extends", "final", "finally", "float", "for",
        "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native", "new",
        "package", "private", "protected", "public", "return", "short", "static", "strictfp", "super",
        "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void", "volatile",
        "while"));

    private static final String[] OPS = {
        ">>>=", "<<=", ">>=", ">>>", "...", "->", "::", "==", "<=", ">=", "!=", "&&", "||", "++", "--",
        "<<", ">>", "+=", "-=", "*=", "/=", "&=", "|=", "^=", "%=",
        "(", ")", "{", "}", "[", "]", ";", ",", ".", "@", "=", ">", "<", "!", "~", "?", ":", "+", "-",
        "*", "/", "&", "|", "^", "%"};

    private static final Set<String> POST14_OPS = new HashSet<String>(Arrays.asList("...", "->", "::", "@"));

    private final String raw;
    private String t;
    private int[] map;
    private final List<Tok> toks = new ArrayList<Tok>();
    private int line = 1;

    Lexer(String raw) {
        this.raw = raw;
    }

    /** Returns the tokens; their raw ranges are contiguous and cover the whole text. */
    List<Tok> run() {
        translate();
        int p = 0;
        int n = t.length();
        while (p < n) {
            p = next(p);
        }
        int at = 0;
        for (Tok k : toks) {
            if (k.start != at) {
                throw new LexError("token gap at " + at);
            }
            at = k.end;
        }
        if (at != raw.length()) {
            throw new LexError("text not covered");
        }
        return toks;
    }

    /** Translates unicode escapes; map[i] is the raw offset of translated char i. */
    private void translate() {
        int n = raw.length();
        StringBuilder b = new StringBuilder(n);
        map = new int[n + 1];
        int bs = 0;
        int i = 0;
        while (i < n) {
            char c = raw.charAt(i);
            if (c == '\\' && bs % 2 == 0 && i + 1 < n && raw.charAt(i + 1) == 'u') {
                int j = i + 1;
                while (j < n && raw.charAt(j) == 'u') {
                    j++;
                }
                if (j + 4 > n) {
                    throw new LexError("bad unicode escape");
                }
                int v = 0;
                for (int k = j; k < j + 4; k++) {
                    int d = Character.digit(raw.charAt(k), 16);
                    if (d < 0) {
                        throw new LexError("bad unicode escape");
                    }
                    v = v * 16 + d;
                }
                map[b.length()] = i;
                b.append((char) v);
                i = j + 4;
                bs = 0;
            } else {
                map[b.length()] = i;
                b.append(c);
                bs = c == '\\' ? bs + 1 : 0;
                i++;
            }
        }
        map[b.length()] = n;
        t = b.toString();
    }

    private char at(int p) {
        return p < t.length() ? t.charAt(p) : '\0';
    }

    /** True when translated char p is written literally (not as a unicode escape). */
    private boolean plain(int p) {
        return map[p + 1] - map[p] == 1;
    }

    private void add(String kind, int s, int e, String sort) {
        toks.add(new Tok(kind, map[s], map[e], t.substring(s, e), sort, line));
        if (kind.equals("nl")) {
            line++;
        }
    }

    /** Length of a raw line terminator at p (1 or 2), or 0. */
    private int newline(int p) {
        char c = at(p);
        if ((c == '\n' || c == '\r') && plain(p)) {
            return c == '\r' && at(p + 1) == '\n' && plain(p + 1) ? 2 : 1;
        }
        return 0;
    }

    private int next(int p) {
        char c = t.charAt(p);
        int nl = newline(p);
        if (nl > 0) {
            add("nl", p, p + nl, null);
            return p + nl;
        }
        if (c == '\n' || c == '\r') {
            add("sp", p, p + 1, null);
            return p + 1;
        }
        if (c == ' ' || c == '\t' || c == '\f') {
            int e = p;
            while (at(e) == ' ' || at(e) == '\t' || at(e) == '\f') {
                e++;
            }
            add("sp", p, e, null);
            return e;
        }
        if (c == '/' && at(p + 1) == '/') {
            int e = p;
            while (e < t.length() && at(e) != '\n' && at(e) != '\r') {
                e++;
            }
            add("comment", p, e, null);
            return e;
        }
        if (c == '/' && at(p + 1) == '*') {
            return blockComment(p);
        }
        if (Character.isDigit(c) || (c == '.' && Character.isDigit(at(p + 1)))) {
            return number(p);
        }
        if (c == '\'' || c == '"') {
            return quoted(p, c);
        }
        if (Character.isJavaIdentifierStart(c)) {
            int e = p + 1;
            while (e < t.length() && Character.isJavaIdentifierPart(at(e))) {
                e++;
            }
            String w = t.substring(p, e);
            if (w.equals("true") || w.equals("false")) {
                add("literal", p, e, "BOOL");
            } else if (w.equals("null")) {
                add("literal", p, e, "NULL");
            } else {
                add(KEYWORDS.contains(w) ? "kw" : "ident", p, e, null);
            }
            return e;
        }
        for (String op : OPS) {
            if (t.startsWith(op, p)) {
                if (POST14_OPS.contains(op)) {
                    throw new LexError("post-1.4 token " + op);
                }
                add("op", p, p + op.length(), null);
                return p + op.length();
            }
        }
        throw new LexError("bad character at " + map[p]);
    }

    /** A block comment, split at each raw line terminator into comment and nl tokens. */
    private int blockComment(int p) {
        int close = t.indexOf("*/", p + 2);
        if (close < 0) {
            throw new LexError("unterminated comment");
        }
        int end = close + 2;
        int s = p;
        int q = p;
        while (q < end) {
            int nl = newline(q);
            if (nl > 0) {
                if (q > s) {
                    add("comment", s, q, null);
                }
                add("nl", q, q + nl, null);
                q += nl;
                s = q;
            } else {
                q++;
            }
        }
        if (end > s) {
            add("comment", s, end, null);
        }
        return end;
    }

    private int number(int p) {
        int e = p;
        boolean flt = false;
        char c1 = at(p + 1);
        if (at(p) == '0' && (c1 == 'x' || c1 == 'X')) {
            e = p + 2;
            while (Character.digit(at(e), 16) >= 0) {
                e++;
            }
            if (e == p + 2 || at(e) == '.' || at(e) == 'p' || at(e) == 'P') {
                throw new LexError("hex literal not in Java 1.4");
            }
        } else if (at(p) == '0' && (c1 == 'b' || c1 == 'B')) {
            throw new LexError("binary literal not in Java 1.4");
        } else {
            while (Character.isDigit(at(e))) {
                e++;
            }
            if (at(e) == '.') {
                flt = true;
                e++;
                while (Character.isDigit(at(e))) {
                    e++;
                }
            }
            if (at(e) == 'e' || at(e) == 'E') {
                flt = true;
                e++;
                if (at(e) == '+' || at(e) == '-') {
                    e++;
                }
                if (!Character.isDigit(at(e))) {
                    throw new LexError("bad exponent");
                }
                while (Character.isDigit(at(e))) {
                    e++;
                }
            }
            if ("fFdD".indexOf(at(e)) >= 0 && at(e) != '\0') {
                flt = true;
                e++;
            }
        }
        if (!flt && (at(e) == 'l' || at(e) == 'L')) {
            e++;
        }
        if (e < t.length() && Character.isJavaIdentifierPart(at(e))) {
            throw new LexError("bad number");
        }
        add("literal", p, e, flt ? "FLOAT" : "INT");
        return e;
    }

    private int quoted(int p, char q) {
        int e = p + 1;
        while (true) {
            char c = at(e);
            if (e >= t.length() || c == '\n' || c == '\r') {
                throw new LexError("unterminated literal");
            }
            if (c == '\\') {
                e += 2;
            } else if (c == q) {
                e++;
                break;
            } else {
                e++;
            }
        }
        add("literal", p, e, q == '"' ? "STR" : "CHAR");
        return e;
    }
}
