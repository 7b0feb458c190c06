/*
 * Compiles a line-based text description into one binary resource pack. parse reads the
 * description into shared static tables: variables, macros, glyph bitmaps, accents, and numbered
 * entries made of slot trees. write then emits a header of offsets for every entry index, followed
 * by the entry bodies. Macro lines are expanded as text before they become slot nodes, and
 * indented child lines nest under the slot line above them. While writing, obj walks each node
 * tree depth first and numbers every new object in the entry's Ctx, so labels and references
 * become indexes. The static field line carries the current source line into every error that fail
 * builds.
 */
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes the "gamelib" resource pack from its text description.
 * Usage: java pack/PackWriter.java pack/gamelib.txt target/classes/gamelib.0
 * The format of the description is explained at the top of gamelib.txt.
 */
public class PackWriter {
    /**
     * COUNT is the number of entry indexes in the pack, and a lang entry fills LANGS consecutive
     * indexes, one per language. Glyphs from chars blocks are FONT_ROWS tall, with the top two
     * rows left blank.
     */
    static final int COUNT = 92, LANGS = 5, FONT_ROWS = 11;

    /**
     * One parsed entry line: t holds its tokens, line is the source line used in errors, ind is
     * its indentation, and kids are the more deeply indented lines under it, in order.
     */
    static class Node {
        String[] t;
        int line, ind;
        List<Node> kids = new ArrayList<>();
        Node(String[] t, int line, int ind) { this.t = t; this.line = line; this.ind = ind; }
    }

    static class Entry {
        int index;
        boolean lang; // a locale group: LANGS entries from index on
        int[] deps = new int[0];
        TreeMap<Integer, Node> slots = new TreeMap<>();
        Map<Integer, String[]> texts = new HashMap<>(); // slot -> one text per language
        Map<String, Integer> names = new HashMap<>();
        /**
         * One past the highest slot used by either an object or a text, or 0 when neither is used.
         * Gaps are written as nulls. Example: objects at 0 and 2 and a text at 5 give 6.
         */
        int total() { return slots.isEmpty() && texts.isEmpty() ? 0 : Math.max(slots.isEmpty() ? -1 : slots.lastKey(), texts.keySet().stream().mapToInt(i -> i).max().orElse(-1)) + 1; }
    }

    static final Map<String, List<String>> macros = new HashMap<>();
    /**
     * expand substitutes in this order, so with variables a and ab, %ab is replaced before %a can
     * match its prefix.
     */
    static final Map<String, String> vars = new TreeMap<>(Comparator.reverseOrder()); // a longer name before its prefix
    static final Entry[] entries = new Entry[COUNT];
    /**
     * Iteration in code order fixes the glyph layout on the font sheet and the order of the glyph
     * table.
     */
    static final Map<Integer, int[][]> glyphs = new TreeMap<>(); // code -> rows (FONT_ROWS x width)
    static final Map<String, int[][]> accents = new HashMap<>();
    /**
     * Source line reported by fail: parse sets it per line, entry resets it to 0, and obj sets it
     * to the node's line.
     */
    static int line;

    static RuntimeException fail(String msg) { return new IllegalStateException("line " + line + ": " + msg); }

    public static void main(String[] args) throws Exception {
        List<String> lines = Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8);
        parse(lines);
        byte[] pack = write();
        Path out = Path.of(args[1]);
        if (out.getParent() != null) Files.createDirectories(out.getParent());
        Files.write(out, pack);
        System.out.println("gamelib: " + pack.length + " bytes -> " + out);
    }

    // ---------------------------------------------------------------- parsing

    static List<String> tokens(String s) {
        // Splits on whitespace outside double quotes. The quote characters stay in the token, so
        // t="a b" is a single token.
        List<String> r = new ArrayList<>();
        StringBuilder b = new StringBuilder();
        boolean q = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"') q = !q;
            // A # starts a comment only at the start of a token and when a space or the line end
            // follows it, so #label tokens survive.
            if (!q && c == '#' && b.length() == 0 && (i + 1 == s.length() || s.charAt(i + 1) == ' ')) break; // comment
            if (!q && Character.isWhitespace(c)) {
                if (b.length() > 0) { r.add(b.toString()); b.setLength(0); }
            } else b.append(c);
        }
        if (b.length() > 0) r.add(b.toString());
        return r;
    }

    static int indentOf(String s) {
        int i = 0;
        while (i < s.length() && s.charAt(i) == ' ') i++;
        return i;
    }

    /** Expands macro calls: a line whose object type is a macro name. */
    static List<String[]> expand(String raw, int depth) {
        List<String[]> out = new ArrayList<>();
        // Variables are substituted before tokenizing, so a value may add tokens or even name a
        // macro.
        for (Map.Entry<String, String> v : vars.entrySet()) raw = raw.replace("%" + v.getKey(), v.getValue());
        int ind = indentOf(raw);
        List<String> tk = tokens(raw);
        // at is 1 when a top-level line starts with a slot spec such as 3, 3:name or :name and has
        // a further token; the macro name is then the token after the spec.
        int at = tk.size() > 1 && ind == 0 && tk.get(0).matches("\\d+(:\\w+)?|:\\w+") ? 1 : 0;
        List<String> body = tk.size() > at ? macros.get(tk.get(at)) : null;
        if (body == null) {
            out.add(new String[] { String.valueOf(ind), raw });
            return out;
        }
        // Each expansion raises depth, so a macro that reaches itself fails after 20 levels.
        if (depth > 20) throw fail("macro loop");
        String prefix = at == 1 ? tk.get(0) + " " : "";
        for (int i = 0; i < body.size(); i++) {
            String b = body.get(i);
            // Arguments are replaced from the highest number down, so $12 is substituted before $1
            // could match its prefix.
            for (int a = tk.size() - 1; a > at; a--) b = b.replace("$" + (a - at), tk.get(a));
            // The first body line takes the caller's indent and slot spec. Later lines keep their
            // own indentation, shifted one extra space under a slot line so that they nest as
            // children of the first.
            String s = (i == 0 ? " ".repeat(ind) + prefix + b.trim() : " ".repeat(ind + (at == 1 ? 1 : 0)) + b);
            out.addAll(expand(s, depth + 1));
        }
        return out;
    }

    static void parse(List<String> lines) {
        Entry cur = null;
        List<String> def = null;
        List<Node> stack = new ArrayList<>();
        int next = 0;
        String chars = null;
        List<List<String>> block = new ArrayList<>();
        for (int n = 0; n < lines.size(); n++) {
            line = n + 1;
            // Tabs count as four spaces, which makes indentation comparable between lines.
            String raw = lines.get(n).replace("\t", "    ");
            List<String> tk = tokens(raw);
            if (def != null) {
                if (tk.size() == 1 && tk.get(0).equals("end")) def = null;
                else if (!tk.isEmpty()) def.add(raw.substring(2));
                continue;
            }
            if (tk.isEmpty()) continue;
            String k = tk.get(0);
            // After a chars line, each indented line is one pixel row with one token per
            // character; FONT_ROWS - 2 = 9 rows complete the block.
            if (chars != null && indentOf(raw) > 0) { // rows of a glyph block
                block.add(tk);
                if (block.size() == FONT_ROWS - 2) { glyphBlock(chars, block); chars = null; block.clear(); }
                continue;
            }
            if (indentOf(raw) == 0) {
                if (k.equals("let")) { vars.put(tk.get(1), tk.get(2)); continue; }
                if (k.equals("def")) { macros.put(tk.get(1), def = new ArrayList<>()); continue; }
                // substring(6) drops the keyword and its space; removing the spaces leaves one
                // character per glyph column.
                if (k.equals("chars")) { chars = raw.trim().substring(6).replace(" ", ""); continue; }
                if (k.equals("space")) { int w = Integer.parseInt(tk.get(1)); glyphs.put(32, new int[FONT_ROWS][w]); continue; }
                if (k.equals("accent")) { accents.put(tk.get(1), bitmap(tk.subList(2, tk.size()))); continue; }
                if (k.equals("compose")) { compose(tk); continue; }
                if (k.equals("entry")) {
                    cur = new Entry();
                    cur.index = Integer.parseInt(tk.get(1));
                    // Every token after deps is parsed as an entry index, so lang must come before
                    // deps.
                    int d = tk.indexOf("deps");
                    cur.lang = tk.contains("lang");
                    if (d > 0) cur.deps = tk.subList(d + 1, tk.size()).stream().mapToInt(Integer::parseInt).toArray();
                    // A lang entry claims LANGS indexes that all share this Entry; write emits one
                    // body per index, using the variant i - index. Example: entry 10 lang fills
                    // indexes 10 to 14.
                    for (int v = 0; v < (cur.lang ? LANGS : 1); v++) {
                        if (entries[cur.index + v] != null) throw fail("entry defined twice");
                        entries[cur.index + v] = cur;
                    }
                    // Resets numbering for :name specs and empties the indent stack, so no child
                    // line attaches to the previous entry.
                    next = 0;
                    stack.clear();
                    continue;
                }
            }
            if (cur == null) throw fail("outside an entry");
            for (String[] ex : expand(raw, 0)) {
                int ind = Integer.parseInt(ex[0]);
                List<String> t = tokens(ex[1]);
                if (ind == 0) {
                    String spec = t.remove(0);
                    // :name takes the slot after the previous slot line, while 3 or 3:name uses
                    // the given number. Example: after slot 4, :a becomes slot 5.
                    int slot = spec.startsWith(":") ? next : Integer.parseInt(spec.split(":")[0]);
                    if (spec.contains(":")) cur.names.put(spec.substring(spec.indexOf(':') + 1), slot);
                    if (cur.slots.containsKey(slot) || cur.texts.containsKey(slot)) throw fail("slot " + slot + " twice");
                    next = slot + 1;
                    stack.clear();
                    if (!t.isEmpty() && t.get(0).equals("|")) {
                        // Texts are split after the first | with limit -1, so empty texts are
                        // kept, and each text is trimmed.
                        String[] v = ex[1].substring(ex[1].indexOf('|') + 1).split("\\|", -1);
                        if (v.length != LANGS || !cur.lang) throw fail("need " + LANGS + " texts in a lang entry");
                        for (int i = 0; i < LANGS; i++) v[i] = v[i].trim();
                        cur.texts.put(slot, v);
                        continue;
                    }
                    // Example: 5 ints 1 @x null fills slot 5 with int 1, slot 6 with the reference
                    // @x and slot 7 with null, and next becomes 8.
                    if (!t.isEmpty() && (t.get(0).equals("ints") || t.get(0).equals("refs"))) { // consecutive Int or reference slots
                        for (int i = 1; i < t.size(); i++)
                            cur.slots.put(slot + i - 1, new Node(t.get(i).matches("-?\\d+") ? new String[] { "int", t.get(i) } : new String[] { t.get(i) }, line, 0));
                        next = slot + t.size() - 1;
                        continue;
                    }
                    // Any other slot line becomes a root node and the base of the indent stack.
                    Node nd = new Node(t.toArray(new String[0]), line, 0);
                    cur.slots.put(slot, nd);
                    stack.add(nd);
                } else {
                    Node nd = new Node(t.toArray(new String[0]), line, ind);
                    while (stack.size() > 1 && stack.get(stack.size() - 1).ind >= ind) stack.remove(stack.size() - 1);
                    // The stack is empty after an entry line, a text slot or an ints/refs slot, so
                    // an indented line there has no parent.
                    if (stack.isEmpty()) throw fail("child without parent");
                    stack.get(stack.size() - 1).kids.add(nd);
                    stack.add(nd);
                }
            }
        }
    }

    // ---------------------------------------------------------------- font

    static int[][] bitmap(List<String> rows) {
        int[][] b = new int[rows.size()][];
        for (int r = 0; r < rows.size(); r++) {
            b[r] = new int[rows.get(r).length()];
            // Any character other than X is a clear pixel; compose and textImage take a bitmap's
            // width from row 0.
            for (int c = 0; c < b[r].length; c++) b[r][c] = rows.get(r).charAt(c) == 'X' ? 1 : 0;
        }
        return b;
    }

    static void glyphBlock(String chars, List<List<String>> rows) {
        for (int g = 0; g < chars.length(); g++) {
            // A glyph's width comes from its token in the first row, and every other row of that
            // glyph must match it.
            int w = rows.get(0).get(g).length();
            int[][] px = new int[FONT_ROWS][w];
            for (int r = 0; r < FONT_ROWS - 2; r++) {
                String s = rows.get(r).get(g);
                if (s.length() != w) throw fail("glyph " + chars.charAt(g) + " row widths differ");
                // Rows are stored from index 2, leaving rows 0 and 1 clear.
                for (int c = 0; c < w; c++) px[r + 2][c] = s.charAt(c) == 'X' ? 1 : 0;
            }
            glyphs.put(latin1(chars.charAt(g)), px);
        }
    }

    /** compose TARGET BASE ACCENT: copies BASE and puts the accent above (rows 0-1 capitals, 2-3 small) or below (cedilla). */
    static void compose(List<String> tk) {
        // Tokens are read in triples, so one compose line can build several glyphs. The base must
        // already exist from an earlier chars, space or compose line, and the accent from an
        // earlier accent line.
        for (int i = 1; i + 2 < tk.size(); i += 3) {
            char base = tk.get(i + 1).charAt(0);
            int[][] src = glyphs.get(latin1(base)), acc = accents.get(tk.get(i + 2));
            if (src == null || acc == null) throw fail("compose: unknown glyph or accent");
            // Example: a base 5 wide and an accent 7 wide give w 7, pad 1 and left 0.
            int w = Math.max(src[0].length, acc[0].length), pad = (w - src[0].length) / 2;
            int[][] px = new int[FONT_ROWS][w];
            for (int r = 0; r < FONT_ROWS; r++) System.arraycopy(src[r], 0, px[r], pad, src[r].length);
            // A small letter's accent overwrites the glyph's own rows from row 2. A cedilla starts
            // at FONT_ROWS - 2 = 9, so it fits at most two rows.
            int top = tk.get(i + 2).equals("cedilla") ? FONT_ROWS - 2 : Character.isUpperCase(base) ? 0 : 2;
            int left = (w - acc[0].length) / 2;
            for (int r = 0; r < acc.length; r++) {
                // Each accent row first clears the whole glyph row, so base pixels never mix with
                // the accent.
                java.util.Arrays.fill(px[top + r], 0);
                for (int c = 0; c < acc[r].length; c++) if (acc[r][c] == 1) px[top + r][left + c] = 1;
            }
            glyphs.put(latin1(tk.get(i).charAt(0)), px);
        }
    }

    static int latin1(char c) {
        // Characters up to 255 are their own byte values; text writes each character as one byte.
        if (c > 255) throw fail("character " + c + " is not in the single-byte charset");
        return c;
    }

    static final int SHEET_W = 128;

    /** Glyph records (8 shorts each): srcX, srcY, w, h, bearing, offY, advance, code. */
    static short[] glyphTable() {
        short[] t = new short[glyphs.size() * 8];
        int x = 0, y = 0, i = 0;
        for (Map.Entry<Integer, int[][]> g : glyphs.entrySet()) {
            int w = g.getValue()[0].length;
            // Glyphs are packed left to right, and a new band of FONT_ROWS rows starts when the
            // next glyph would pass SHEET_W. Example: widths 60, 60 and 10 put the third glyph at
            // 0,11.
            if (x + w > SHEET_W) { x = 0; y += FONT_ROWS; }
            // Every glyph gets full height, zero bearing and offset, and an advance one more than
            // its width, which leaves a one-pixel gap.
            short[] rec = { (short) x, (short) y, (short) w, FONT_ROWS, 0, 0, (short) (w + 1), (short) (int) g.getKey() };
            System.arraycopy(rec, 0, t, i, 8);
            i += 8;
            x += w;
        }
        return t;
    }

    /**
     * t.length - 7 is the srcY of the last record, which has the largest y, so the sheet ends one
     * band below it. This needs at least one glyph.
     */
    static int sheetHeight(short[] t) { return t[t.length - 7] + FONT_ROWS; }

    static byte[] fontPixels(short[] t) {
        byte[] px = new byte[SHEET_W * sheetHeight(t)];
        int i = 0;
        // values() runs in the same code order as glyphTable, so the record at i matches this
        // glyph.
        for (int[][] g : glyphs.values()) {
            for (int r = 0; r < FONT_ROWS; r++)
                for (int c = 0; c < g[r].length; c++) px[(t[i + 1] + r) * SHEET_W + t[i] + c] = (byte) g[r][c];
            i += 8;
        }
        return px;
    }

    // ---------------------------------------------------------------- writing

    static class Out extends ByteArrayOutputStream {
        /**
         * Only the low 8 bits are written, so b(-1) writes 255.
         */
        void b(int v) { write(v); }
        /**
         * Big-endian: most significant byte first.
         */
        void i32(int v) { b(v >>> 24); b(v >>> 16); b(v >>> 8); b(v); }
        void cs(int v) { // SaveReader.readCompressedShort
            if (v < -32768 || v > 65535) throw fail("value " + v + " is not a short");
            // Values from 32768 to 65535 become negative shorts, so 65535 is encoded like -1.
            v = (short) v;
            // Each byte carries 7 bits shifted left by one, low group first, with bit 0 set when
            // another byte follows. Example: 5 is the single byte 10, and 100 is 201 followed by
            // 0.
            if (-64 <= v && v <= 63) b((v & 0x7F) << 1);
            else if (-64 <= (v >> 7) && (v >> 7) <= 63) { b(((v & 0x7F) << 1) | 1); b(((v >> 7) & 0x7F) << 1); }
            else { b(((v & 0x7F) << 1) | 1); b((((v >> 7) & 0x7F) << 1) | 1); b(((v >> 14) & 0x7F) << 1); }
        }
        void bool(boolean v) { b(v ? 1 : 0); }
    }

    /**
     * State for one entry body. variant selects the language text, and pos counts new objects and
     * gives each one its index. childSum is the slot total of all dependencies, and done maps
     * labels to the indexes of finished objects.
     */
    static class Ctx {
        Entry e;
        int variant, pos, childSum;
        Out o = new Out();
        Map<String, Integer> done = new HashMap<>();
    }

    static byte[] write() {
        byte[][] body = new byte[COUNT][];
        int[] off = new int[COUNT];
        Out empty = new Out();
        // Body shared by every undefined index: 13 bytes, the same as the header entry writes for
        // an empty entry.
        empty.b(0); empty.i32(0); empty.i32(0); empty.i32(0);
        // The header holds two ints, COUNT as two bytes (92 is above 63) and 92 offsets, 378 bytes
        // in all. The empty body therefore starts at 378 and the first real body at 391.
        int head = 8 + 2 + 4 * COUNT, at = head + empty.size();
        Out all = new Out();
        for (int i = 0; i < COUNT; i++) {
            Entry e = entries[i];
            if (e == null) { off[i] = head; continue; }
            body[i] = entry(e, i - e.index);
            off[i] = at;
            at += body[i].length;
        }
        // at has grown to the end of the last body, so the second int is the total file length.
        all.i32(0); all.i32(at); all.cs(COUNT);
        for (int i = 0; i < COUNT; i++) all.i32(off[i]);
        all.writeBytes(empty.toByteArray());
        for (int i = 0; i < COUNT; i++) if (body[i] != null) all.writeBytes(body[i]);
        return all.toByteArray();
    }

    static byte[] entry(Entry e, int variant) {
        Ctx c = new Ctx();
        c.e = e;
        c.variant = variant;
        // Dependency slots are numbered before this entry's own objects, so own indexes start
        // after childSum.
        for (int d : e.deps) c.childSum += dep(d).total();
        Out objs = c.o;
        int total = e.total();
        for (int s = 0; s < total; s++) {
            line = 0;
            Node n = e.slots.get(s);
            String[] tx = e.texts.get(s);
            if (tx != null) { objs.cs(0); objs.b(35); c.pos++; text(objs, tx[variant]); }
            else if (n == null) objs.cs(1);
            else obj(c, n, true);
        }
        Out o = new Out();
        // Entry header: a zero byte, a zero int, the slot count and the number of new objects,
        // nested ones included.
        o.b(0); o.i32(0); o.i32(total); o.i32(c.pos);
        o.writeBytes(objs.toByteArray());
        return o.toByteArray();
    }

    static Entry dep(int d) {
        Entry x = entries[d];
        if (x == null) throw fail("dependency " + d + " is not defined");
        return x;
    }

    static void text(Out o, String s) {
        // The backslash escapes \n and \s in the description become a newline and a space.
        s = s.replace("\\n", "\n").replace("\\s", " ");
        // The length counts the terminating zero byte.
        o.cs(s.length() + 1);
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) != '\n' && !glyphs.containsKey(latin1(s.charAt(i)))) throw fail("no glyph for '" + s.charAt(i) + "' in: " + s);
            o.b(s.charAt(i));
        }
        o.b(0);
    }

    /** A reference or null in a single token. */
    static void ref(Ctx c, String tok) {
        // An absent option arrives as null and is written as 1, the null encoding.
        if (tok == null || tok.equals("null")) { c.o.cs(1); return; }
        if (!tok.startsWith("@")) throw fail("expected a reference: " + tok);
        String r = tok.substring(1);
        int dot = r.indexOf('.');
        if (dot < 0) {
            Integer p = c.done.get(r);
            if (p == null) throw fail("@" + r + " is not a finished object of this entry");
            // Example: dependencies with 4 and 6 slots and a label at pos 3 give 2 + 10 + 3 = 15.
            c.o.cs(2 + c.childSum + p);
            return;
        }
        int d = Integer.parseInt(r.substring(0, dot)), sum = 0;
        String s = r.substring(dot + 1);
        // Example: with deps 3 7, where entry 3 has 4 slots, @7.2 gives 2 + 4 + 2 = 8; @7.name
        // finds the slot by name.
        for (int dd : c.e.deps) {
            Entry ch = dep(dd);
            if (dd == d) {
                Integer slot = s.matches("\\d+") ? Integer.valueOf(s) : ch.names.get(s);
                if (slot == null || slot >= ch.total()) throw fail("no slot " + s + " in entry " + d);
                c.o.cs(2 + sum + slot);
                return;
            }
            sum += ch.total();
        }
        throw fail("entry " + d + " is not a dependency of entry " + c.e.index);
    }

    /**
     * The three image kinds share class 91 and differ only in how obj writes their content.
     */
    static final Map<String, Integer> CLS = Map.ofEntries(Map.entry("node", 68), Map.entry("card", 97),
            Map.entry("group", 98), Map.entry("radio", 96), Map.entry("ts", 71), Map.entry("img", 53),
            Map.entry("box", 76), Map.entry("tw", 90), Map.entry("text", 35), Map.entry("int", 5),
            Map.entry("rgb", 20), Map.entry("media", 83), Map.entry("frames", 37), Map.entry("layout", 36),
            Map.entry("image", 91), Map.entry("fontimage", 91), Map.entry("textimage", 91));

    static class Opts {
        Map<String, String> kv = new HashMap<>();
        List<String> pos = new ArrayList<>();
        String label;
        /**
         * #x sets the label, and k=v sets an option unless the token starts with a quote.
         * Everything else is positional, such as hidden, wrap or the geometry.
         */
        Opts(String[] t) {
            for (int i = 1; i < t.length; i++) {
                int q = t[i].indexOf('=');
                if (t[i].startsWith("#")) label = t[i].substring(1);
                else if (q > 0 && !t[i].startsWith("\"")) kv.put(t[i].substring(0, q), t[i].substring(q + 1));
                else pos.add(t[i]);
            }
        }
        boolean has(String f) { return pos.contains(f); }
        int i(String k, int def) { return kv.containsKey(k) ? num(kv.get(k)) : def; }
        String s(String k) { return kv.get(k); }
        int[] geom() {
            // The first positional token with exactly four comma-separated numbers or sums.
            for (String p : pos) if (p.matches("[-+0-9]+(,[-+0-9]+){3}")) return nums(p);
            throw fail("missing x,y,w,h");
        }
    }

    static int num(String s) { // a number, or a sum like 144-10+2
        // Example: 144-10+2 becomes 144+-10+2 and sums to 136; the empty piece from a leading
        // minus is skipped.
        if (!s.matches("-?\\d+([+-]\\d+)*")) throw fail("not a number: " + s);
        int v = 0;
        for (String t : s.replace("-", "+-").split("\\+")) if (!t.isEmpty()) v += Integer.parseInt(t);
        return v;
    }
    static int[] nums(String s) { return java.util.Arrays.stream(s.split(",")).mapToInt(PackWriter::num).toArray(); }
    static String unq(String s) { return s.substring(1, s.length() - 1); }

    /** Writes one object slot: a reference, null, or a new object (with its class byte if desc). */
    static void obj(Ctx c, Node n, boolean desc) {
        line = n.line;
        // A node without tokens is written as null.
        String k = n.t.length == 0 ? "null" : n.t[0];
        if (k.startsWith("@") || k.equals("null")) { ref(c, k); return; }
        Integer cls = CLS.get(k);
        if (cls == null) throw fail("unknown type " + k);
        Out o = c.o;
        // 0 marks a new inline object, where 1 means null and 2 or more a reference.
        o.cs(0);
        if (desc) o.b(cls);
        // The index is taken before the contents, so nested objects get later indexes.
        int me = c.pos++;
        Opts p = new Opts(n.t);
        switch (k) {
            case "int": o.i32(num(n.t[1])); break;
            case "text": text(o, unq(n.t[1])); break;
            case "rgb": rgb(o, n.t[1]); break;
            case "media": { o.i32(num(n.t[1])); byte[] d = hex(n.t[2]); o.i32(d.length); o.writeBytes(d); break; }
            case "frames": frames(c, n, p); break;
            case "layout": layout(c, p); break;
            case "image": { // rgb2=C from=ROW: rows from ROW on in colour C
                int[] g = nums(n.t[1]);
                byte[] px = new byte[g[0] * g[1]];
                // Pixels are palette indexes. Example: 4,3 with from=1 sets bytes 4 to 11 to 1 and
                // leaves row 0 at 0.
                if (p.s("rgb2") != null) java.util.Arrays.fill(px, g[0] * p.i("from", 0), px.length, (byte) 1);
                image(c, g[0], g[1], p.i("flags", 0), px, p.s("rgb"), p.s("rgb2") != null ? p.s("rgb2") : p.s("rgb"));
                break;
            }
            case "textimage": textImage(c, n.t[1], p); break;
            // Font pixels are 0 or 1, so a pixel is either magenta or the rgb ink.
            case "fontimage": { short[] t = glyphTable(); image(c, SHEET_W, sheetHeight(t), 1, fontPixels(t), "FF00FF", p.s("rgb")); break; }
            default: widget(c, n, k, p);
        }
        // The label is stored only after the contents, so a node's own children cannot reference
        // it.
        if (p.label != null) {
            if (c.done.put(p.label, me) != null) throw fail("label #" + p.label + " twice");
        }
    }

    static void rgb(Out o, String h) {
        // A six-digit hex colour becomes three bytes, red first.
        int v = Integer.parseInt(h, 16);
        o.b(v >> 16); o.b(v >> 8); o.b(v);
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static void shortData(Ctx c, short[] d) { // inline ShortData (52): cshort n, n cshorts
        // A new object without a class byte, taking one index.
        c.o.cs(0);
        c.pos++;
        c.o.cs(d.length);
        for (short v : d) c.o.cs(v);
    }

    /** FrameData: grid=cols,rows,w,h (a uniform grid of frames) over the sheet on the child line. */
    static void frames(Ctx c, Node n, Opts p) {
        // Frame i sits at column i % cols and row i / cols. Example: grid=4,2,16,16 puts frame 5
        // at 16,16.
        int[] g = nums(p.s("grid"));
        short[] d = new short[g[0] * g[1] * 8];
        for (int i = 0; i < g[0] * g[1]; i++) {
            short[] r = { (short) (i % g[0] * g[2]), (short) (i / g[0] * g[3]), (short) g[2], (short) g[3], 0, 0, (short) g[2], (short) g[3] };
            System.arraycopy(r, 0, d, i * 8, 8);
        }
        shortData(c, d);
        // The first child line is written as the sheet and must exist.
        obj(c, n.kids.get(0), true);
    }

    /** Layout (font): a TextLayout (new with tl=#name, or tl=@name shared) and a FrameData with the sheet. */
    static void layout(Ctx c, Opts p) {
        Out o = c.o;
        String tl = p.s("tl");
        // tl=@name reuses an earlier TextLayout; tl=#name writes a new one with class 51.
        if (tl.startsWith("@")) ref(c, tl);
        else {
            o.cs(0); o.b(51);
            int me = c.pos++;
            short[] t = glyphTable();
            shortData(c, t);
            // These are the codes of the first and last glyphs. Example: codes 32 to 255 give 2 +
            // 224 = 226.
            int first = t[7], last = t[t.length - 1];
            o.i32(2 + last - first + 1);
            int[] hd = nums(p.s("header")); // kerning mode, height, id, leading, stride, base
            // Exactly 17 bytes follow, and header values not given are 0.
            for (int i = 0; i < 17; i++) o.b(i < hd.length ? hd[i] : 0);
            // The label is set at once, so a later layout in the same entry can share the layout
            // through tl=@name.
            c.done.put(tl.substring(1), me);
        }
        o.cs(0); o.b(37);
        c.pos++;
        // 1 is the null encoding, placed where frames writes its ShortData, so this FrameData
        // carries only the sheet reference.
        o.cs(1);
        ref(c, p.s("sheet"));
    }

    /** An image of cells W x H (colour bg) with a text (or :mark) drawn in each, using ink number inks[i] (default 0). */
    static void textImage(Ctx c, String size, Opts p) {
        int[] g = nums(size);
        // Empty cells are kept by the -1 limit and draw nothing. Each ink is one palette colour.
        String[] cells = p.s("cells").split(",", -1), ink = p.s("ink").split(",");
        int[] inks = p.s("inks") != null ? nums(p.s("inks")) : new int[cells.length];
        int w = g[0] * cells.length;
        byte[] px = new byte[w * g[1]];
        for (int i = 0; i < cells.length; i++) {
            List<int[][]> parts = new ArrayList<>();
            if (cells[i].startsWith(":")) parts.add(accents.get(cells[i].substring(1)));
            else for (char ch : cells[i].toCharArray()) parts.add(glyphs.get(latin1(ch)));
            // Accent cells draw from row 0, while text glyphs skip their two blank top rows.
            int tw = -1, top = cells[i].startsWith(":") ? 0 : 2;
            // tw is the drawn width with 1-pixel gaps. Example: glyphs 5 and 4 wide give 10,
            // centred in a 16-wide cell at offset 3.
            for (int[][] b : parts) tw += b[0].length + 1;
            int x = i * g[0] + (g[0] - tw) / 2;
            for (int[][] b : parts) {
                for (int r = top; r < b.length && r - top < g[1]; r++)
                    for (int k = 0; k < b[r].length; k++) if (b[r][k] == 1) px[(r - top) * w + x + k] = (byte) (1 + inks[i]);
                x += b[0].length + 1;
            }
        }
        String[] palette = new String[1 + ink.length];
        palette[0] = p.s("bg");
        System.arraycopy(ink, 0, palette, 1, ink.length);
        image(c, w, g[1], 0, px, palette);
    }

    /** Packed ImageSprite with its palette; flags 1 = colour key (palette colour 0, magenta, is transparent). */
    static void image(Ctx c, int w, int h, int flags, byte[] px, String... palette) {
        Out o = c.o;
        o.bool(true);
        o.cs(w); o.cs(h);
        o.i32(flags);
        if ((flags & 1) != 0) rgb(o, "FF00FF");
        o.writeBytes(px);
        // The palette is a second new object, so each image uses two indexes.
        o.cs(0);
        c.pos++;
        o.cs(palette.length);
        for (String colour : palette) rgb(o, colour);
        o.i32(0);
    }

    static void widget(Ctx c, Node n, String k, Opts p) {
        Out o = c.o;
        int[] g = p.geom();
        for (int v : g) o.cs(v);
        // A visibility byte, 0 when hidden is given.
        o.b(p.has("hidden") ? 0 : 1);
        switch (k) {
            case "ts": {
                String t = p.s("t");
                // A quoted t= is written inline as a new text without a class byte; no t= gives an
                // empty text.
                if (t != null && t.startsWith("\"")) { o.cs(0); c.pos++; text(o, unq(t)); }
                else if (t == null) { o.cs(0); c.pos++; text(o, ""); }
                else ref(c, t);
                ref(c, p.s("f"));
                o.b(p.i("align", 0));
                o.cs(0);
                o.bool(p.has("wrap"));
                return;
            }
            case "img": obj(c, n.kids.get(0), true); o.b(0); return;
            case "box": o.bool(true); rgb(o, p.s("rgb")); return; // filled
            case "tw":
                // The child line is used as the frames object when present, otherwise the frames=
                // reference.
                if (!n.kids.isEmpty()) obj(c, n.kids.get(0), true); else ref(c, p.s("frames"));
                o.cs(0);
                o.bool(!p.has("dis"));
                return;
        }
        // LayoutNode
        o.cs(0); o.cs(0);
        o.bool(p.has("clip"));
        o.b(p.i("kind", 0));
        o.cs(n.kids.size());
        for (Node ch : n.kids) obj(c, ch, true);
        if (k.equals("card")) {
            ref(c, p.s("target"));
            o.bool(!p.has("dis"));
            o.b(-1);
            o.cs(p.i("cmd", 0));
            return;
        }
        if (k.equals("node")) return;
        // group and radio continue with three references, two flags and an item list.
        ref(c, p.s("start"));
        ref(c, p.s("end"));
        ref(c, p.s("view"));
        o.bool(p.has("v"));
        o.bool(false);
        String[] items = p.s("items") == null ? new String[0] : p.s("items").split(",");
        o.i32(items.length);
        // The capacity is at least the item count, or cap if that is larger.
        o.i32(Math.max(items.length, p.i("cap", 0)));
        for (String it : items) ref(c, it);
        if (k.equals("radio")) { o.i32(-1); o.b(p.i("nav", 0)); }
    }
}
