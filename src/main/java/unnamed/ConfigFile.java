/*
 * Reads and writes a sectioned text file that describes a left and a right binary tree (two Graph
 * objects), their leaf names, per-node low and high values, and links from right-tree nodes to
 * left-tree nodes. Saving walks the graphs taken from a BipartiteGraph and writes the node, tree,
 * layout and link blocks in that order. saveSection writes only the first two blocks, for one
 * side. Loading first runs parseFile to turn the text into statements, which are token lists
 * ending in TERMINATOR, and caches them in lines; each reader then scans that list for a section
 * opener and the keyword statement it needs. loadConfig reads the name, mapping and layout tables
 * before it builds both trees, because buildNode consults them, and it attaches links last because
 * links find nodes by name in the finished trees.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ConfigFile {

    /**
     * Target of both save and parse; loadFrom replaces it, so later reads and writes use the new
     * file.
     */
    private File file;
    /**
     * Parsed statements from parseFile, built lazily by whichever reader runs first and then
     * shared by all of them. Each inner list holds one statement's tokens, and its last token is
     * TERMINATOR.
     */
    private ArrayList<ArrayList<String>> lines;
    /**
     * Set only by the BipartiteGraph constructor; save and saveSection need at least one of these
     * to be non-null before they write anything.
     */
    private Graph left;
    private Graph right;
    /**
     * Raw map whose keys are TreeNodes and whose values serializeLinks casts to Link; it is only
     * read when writing the link block.
     */
    private HashMap rightEdges;
    /**
     * Leaf names from the node list, each mapped to itself, so a hit in resolveName returns the
     * token unchanged.
     */
    private HashMap<String, String> names;
    /**
     * Token-to-name pairs from the mapping statement; resolveName looks here before it looks in
     * names.
     */
    private HashMap<String, String> mapping;
    /**
     * Node name mapped to the text low + LAYOUT_SEPARATOR + high, which applyLayout splits back
     * into two integers.
     */
    private HashMap<String, String> renames;
    /**
     * Used as a set of single-character delimiter strings: each key maps to itself, so a non-null
     * get means the string is a delimiter.
     */
    private HashMap<String, String> delimiters;

    /**
     * Tokens, keywords and console messages for the format. They are not final because the static
     * block below overwrites each one, and every other member reads them only after that.
     */
    private static String OPEN = "";
    private static String CLOSE = "";
    private static String DELIMITER_1 = "";
    private static String DELIMITER_2 = "";
    private static String DELIMITER_3 = "";
    private static String DELIMITER_4 = "";
    private static String DELIMITER_5 = "";
    private static String SEPARATOR = "";
    private static String TERMINATOR = "";
    private static String LABEL_SEPARATOR = "";
    private static String ASSIGN = "";
    private static String SIDE_PREFIX = "";
    private static String DELIMITER_6 = "";
    private static String DELIMITER_7 = "";
    private static String DELIMITER_8 = "";
    private static String HEADER = "";
    private static String NODES_BEGIN = "";
    private static String NODE_COUNT_PREFIX = "";
    private static String NODE_NAMES_PREFIX = "";
    private static String LIST_END = "";
    private static String BLOCK_END = "";
    private static String TREES_BEGIN = "";
    private static String LEAF_TABLE_PREFIX = "";
    private static String LEFT_TREE_PREFIX = "";
    private static String RIGHT_TREE_PREFIX = "";
    private static String LAYOUT_BEGIN = "";
    private static String LAYOUT_TITLE = "";
    private static String LAYOUT_FORMAT = "";
    private static String LAYOUT_PREFIX = "";
    private static String LAYOUT_END = "";
    private static String LINKS_BEGIN = "";
    private static String LINKS_PREFIX = "";
    private static String LINKS_END = "";
    private static String SAVE_ERROR = "";
    private static String LEFT_SIDE = "";
    private static String RIGHT_SIDE = "";
    private static String SIDE_TREE_PREFIX = "";
    private static String SIDE_TREE_INFIX = "";
    private static String SAVE_SECTION_ERROR = "";
    private static String BAD_HEADER = "";
    private static String EMPTY = "";
    private static String QUOTE = "";
    private static String ALT_QUOTE = "";
    private static String UNCLOSED_COMMENT = "";
    private static String SECTION_BEGIN = "";
    private static String NODES_SECTION = "";
    private static String COUNT_KEYWORD = "";
    private static String COUNT_NAME = "";
    private static String SECTION_END = "";
    private static String SECTION_END_ALT = "";
    private static String NODES_INCOMPLETE = "";
    private static String NODE_LIST_KEYWORD = "";
    private static String NODE_COUNT_MISMATCH = "";
    private static String NODE_COUNT_MISSING = "";
    private static String NODES_MISSING = "";
    private static String TREES_SECTION = "";
    private static String MAPPING_KEYWORD = "";
    private static String MAPPINGS_INCOMPLETE = "";
    private static String MAPPINGS_MISSING = "";
    private static String LAYOUT_SECTION = "";
    private static String LAYOUT_KEYWORD = "";
    private static String LAYOUT_SEPARATOR = "";
    private static String LAYOUT_INCOMPLETE = "";
    private static String LAYOUT_MISSING = "";
    private static String TREE_KEYWORD = "";
    private static String TREE_LIST_MISSING = "";
    private static String TREE_NOT_FOUND = "";
    private static String TREES_MISSING = "";
    private static String UNMAPPED_NAME_PREFIX = "";
    private static String UNMAPPED_NAME_INFIX = "";
    private static String BAD_TREE_SEPARATOR = "";
    private static String UNPARSABLE_TREE = "";
    private static String UNMAPPED_ALIAS_PREFIX = "";
    private static String UNMAPPED_ALIAS_SUFFIX = "";
    private static String INVALID_TREE_PREFIX = "";
    private static String UNBALANCED_SUFFIX = "";
    private static String INVALID_SEQUENCE_SUFFIX = "";
    private static String INVALID_SEQUENCE_DETAIL = "";
    private static String ITEM_PREFIX = "";
    private static String LINK_KEYWORD = "";
    private static String LINKS_INCOMPLETE = "";
    private static String LINKS_MISSING = "";
    private static String FIELD_SEPARATOR = "";
    private static String LINK_SUFFIX = "";

    // the strings are stored masked and unmasked once when the class is loaded
    static {
        OPEN = decode(OPEN);
        CLOSE = decode(CLOSE);
        DELIMITER_1 = decode(DELIMITER_1);
        DELIMITER_2 = decode(DELIMITER_2);
        DELIMITER_3 = decode(DELIMITER_3);
        DELIMITER_4 = decode(DELIMITER_4);
        DELIMITER_5 = decode(DELIMITER_5);
        SEPARATOR = decode(SEPARATOR);
        TERMINATOR = decode(TERMINATOR);
        LABEL_SEPARATOR = decode(LABEL_SEPARATOR);
        ASSIGN = decode(ASSIGN);
        SIDE_PREFIX = decode(SIDE_PREFIX);
        DELIMITER_6 = decode(DELIMITER_6);
        DELIMITER_7 = decode(DELIMITER_7);
        DELIMITER_8 = decode(DELIMITER_8);
        HEADER = decode(HEADER);
        NODES_BEGIN = decode(NODES_BEGIN);
        NODE_COUNT_PREFIX = decode(NODE_COUNT_PREFIX);
        NODE_NAMES_PREFIX = decode(NODE_NAMES_PREFIX);
        LIST_END = decode(LIST_END);
        BLOCK_END = decode(BLOCK_END);
        TREES_BEGIN = decode(TREES_BEGIN);
        LEAF_TABLE_PREFIX = decode(LEAF_TABLE_PREFIX);
        LEFT_TREE_PREFIX = decode(LEFT_TREE_PREFIX);
        RIGHT_TREE_PREFIX = decode(RIGHT_TREE_PREFIX);
        LAYOUT_BEGIN = decode(LAYOUT_BEGIN);
        LAYOUT_TITLE = decode(LAYOUT_TITLE);
        LAYOUT_FORMAT = decode(LAYOUT_FORMAT);
        LAYOUT_PREFIX = decode(LAYOUT_PREFIX);
        LAYOUT_END = decode(LAYOUT_END);
        LINKS_BEGIN = decode(LINKS_BEGIN);
        LINKS_PREFIX = decode(LINKS_PREFIX);
        LINKS_END = decode(LINKS_END);
        SAVE_ERROR = decode(SAVE_ERROR);
        LEFT_SIDE = decode(LEFT_SIDE);
        RIGHT_SIDE = decode(RIGHT_SIDE);
        SIDE_TREE_PREFIX = decode(SIDE_TREE_PREFIX);
        SIDE_TREE_INFIX = decode(SIDE_TREE_INFIX);
        SAVE_SECTION_ERROR = decode(SAVE_SECTION_ERROR);
        BAD_HEADER = decode(BAD_HEADER);
        EMPTY = decode(EMPTY);
        QUOTE = decode(QUOTE);
        ALT_QUOTE = decode(ALT_QUOTE);
        UNCLOSED_COMMENT = decode(UNCLOSED_COMMENT);
        SECTION_BEGIN = decode(SECTION_BEGIN);
        NODES_SECTION = decode(NODES_SECTION);
        COUNT_KEYWORD = decode(COUNT_KEYWORD);
        COUNT_NAME = decode(COUNT_NAME);
        SECTION_END = decode(SECTION_END);
        SECTION_END_ALT = decode(SECTION_END_ALT);
        NODES_INCOMPLETE = decode(NODES_INCOMPLETE);
        NODE_LIST_KEYWORD = decode(NODE_LIST_KEYWORD);
        NODE_COUNT_MISMATCH = decode(NODE_COUNT_MISMATCH);
        NODE_COUNT_MISSING = decode(NODE_COUNT_MISSING);
        NODES_MISSING = decode(NODES_MISSING);
        TREES_SECTION = decode(TREES_SECTION);
        MAPPING_KEYWORD = decode(MAPPING_KEYWORD);
        MAPPINGS_INCOMPLETE = decode(MAPPINGS_INCOMPLETE);
        MAPPINGS_MISSING = decode(MAPPINGS_MISSING);
        LAYOUT_SECTION = decode(LAYOUT_SECTION);
        LAYOUT_KEYWORD = decode(LAYOUT_KEYWORD);
        LAYOUT_SEPARATOR = decode(LAYOUT_SEPARATOR);
        LAYOUT_INCOMPLETE = decode(LAYOUT_INCOMPLETE);
        LAYOUT_MISSING = decode(LAYOUT_MISSING);
        TREE_KEYWORD = decode(TREE_KEYWORD);
        TREE_LIST_MISSING = decode(TREE_LIST_MISSING);
        TREE_NOT_FOUND = decode(TREE_NOT_FOUND);
        TREES_MISSING = decode(TREES_MISSING);
        UNMAPPED_NAME_PREFIX = decode(UNMAPPED_NAME_PREFIX);
        UNMAPPED_NAME_INFIX = decode(UNMAPPED_NAME_INFIX);
        BAD_TREE_SEPARATOR = decode(BAD_TREE_SEPARATOR);
        UNPARSABLE_TREE = decode(UNPARSABLE_TREE);
        UNMAPPED_ALIAS_PREFIX = decode(UNMAPPED_ALIAS_PREFIX);
        UNMAPPED_ALIAS_SUFFIX = decode(UNMAPPED_ALIAS_SUFFIX);
        INVALID_TREE_PREFIX = decode(INVALID_TREE_PREFIX);
        UNBALANCED_SUFFIX = decode(UNBALANCED_SUFFIX);
        INVALID_SEQUENCE_SUFFIX = decode(INVALID_SEQUENCE_SUFFIX);
        INVALID_SEQUENCE_DETAIL = decode(INVALID_SEQUENCE_DETAIL);
        ITEM_PREFIX = decode(ITEM_PREFIX);
        LINK_KEYWORD = decode(LINK_KEYWORD);
        LINKS_INCOMPLETE = decode(LINKS_INCOMPLETE);
        LINKS_MISSING = decode(LINKS_MISSING);
        FIELD_SEPARATOR = decode(FIELD_SEPARATOR);
        LINK_SUFFIX = decode(LINK_SUFFIX);
    }

    /**
     * Replaces each character with its XOR against a fixed 16-bit mask, so the length is kept, and
     * applying the method twice gives back the input.
     */
    private static String decode(String str) {
        int len = str.length();
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            chars[i] = (char) (str.charAt(i) ^ 0xE7C4);
        }
        return new String(chars);
    }

// ―― construction ――――――――――――――――――――――――――――――――――――――――

    public ConfigFile(File file) {
        // Constructor for loading; no graphs are set, so save returns false until graphs exist.
        this.file = file;
        delimiters = genDelimiters();
    }

    /**
     * Constructor for saving; it keeps the graph and edge references that the BipartiteGraph hands
     * out and does not build its own copies.
     */
    public ConfigFile(File file, BipartiteGraph m) {
        this.file = file;
        left = m.getLeft();
        right = m.getRight();
        rightEdges = m.getRightEdges();
        delimiters = genDelimiters();
    }

    /**
     * Built per instance from the static strings, which are already transformed because the static
     * block runs before any constructor. Delimiters that are equal collapse into one key.
     */
    private HashMap<String, String> genDelimiters() {
        HashMap<String, String> ret = new HashMap<>();
        ret.put(OPEN, OPEN);
        ret.put(CLOSE, CLOSE);
        ret.put(DELIMITER_1, DELIMITER_1);
        ret.put(DELIMITER_2, DELIMITER_2);
        ret.put(DELIMITER_3, DELIMITER_3);
        ret.put(DELIMITER_4, DELIMITER_4);
        ret.put(DELIMITER_5, DELIMITER_5);
        ret.put(SEPARATOR, SEPARATOR);
        ret.put(TERMINATOR, TERMINATOR);
        ret.put(LABEL_SEPARATOR, LABEL_SEPARATOR);
        ret.put(ASSIGN, ASSIGN);
        ret.put(SIDE_PREFIX, SIDE_PREFIX);
        ret.put(DELIMITER_6, DELIMITER_6);
        ret.put(DELIMITER_7, DELIMITER_7);
        ret.put(DELIMITER_8, DELIMITER_8);
        return ret;
    }

    // ―― utilities ――――――――――――――――――――――――――――――――――――――――

    private boolean isPlainWord(String s) {
        // Any string that is not exactly one delimiter counts as plain, so a multi-character token
        // is plain even when it contains delimiter characters.
        if (delimiters.get(s) != null) {
            return false;
        }
        return true;
    }

    private boolean isPlainChar(char c) {
        char[] str = {c};
        return isPlainWord(new String(str));
    }

    /**
     * Only space, tab and newline separate tokens; every other character, including any other
     * whitespace, is treated as part of a word.
     */
    private boolean isSpace(char c) {
        if (c == ' '
                || c == '\t'
                || c == '\n') {
            return true;
        }
        return false;
    }

    /**
     * Looks only at the last character, which matches readToken: a token can end with at most one
     * delimiter and never holds one in the middle. An empty argument would make substring throw.
     */
    private boolean isDelimiter(String s) {
        if (delimiters.get(s.substring(s.length() - 1, s.length())) != null) {
            return true;
        }
        return false;
    }

// ―― save ―――――――――――――――――――――――――――――――――――――――――

    public boolean save() {
        // With no graph there is nothing to write, so the file is left untouched and the method
        // returns false.
        if (left == null && right == null) {
            return false;
        } else try (FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter out = new OutputStreamWriter(fos)) {
// header of file
            out.write(HEADER);
            out.write(NODES_BEGIN);
            // The node count adds the leaf counts of both sides, with a missing side counted as 0;
            // for example, 3 left leaves and 4 right leaves write 7.
            out.write(NODE_COUNT_PREFIX + new Integer((left == null ? 0 : left.countLeaves()) + (right == null ? 0 : right.countLeaves())).toString() + TERMINATOR);
            out.write(NODE_NAMES_PREFIX);
            // Names of both sides are written back to back, left first, which is the order of the
            // leaf ids in the table written below.
            out.write((left == null ? EMPTY : joinNames(left.getRoot())) + (right == null ? EMPTY : joinNames(right.getRoot())) + LIST_END);
            out.write(BLOCK_END);
// nodes of tree
            out.write(TREES_BEGIN);
            out.write(LEAF_TABLE_PREFIX);
            // SEPARATOR is written between the two leaf tables even when one side is missing, so
            // that side leaves an empty slot.
            out.write((left == null ? EMPTY : serializeNode(left.getRoot())) + SEPARATOR + (right == null ? EMPTY : serializeNode(right.getRoot())) + LIST_END);
// structure of tree
            if (left != null)
                out.write(LEFT_TREE_PREFIX + serializeTree(left.getRoot()) + TERMINATOR);
            if (right != null)
                out.write(RIGHT_TREE_PREFIX + serializeTree(right.getRoot()) + TERMINATOR);
            out.write(BLOCK_END);
            out.write(LAYOUT_BEGIN);
            out.write(LAYOUT_TITLE);
            out.write(LAYOUT_FORMAT);
            out.write(LAYOUT_PREFIX);
            // Layout values of both sides are written in one list, separated by SEPARATOR like the
            // leaf tables.
            out.write((left == null ? EMPTY : serializeSection(left)) + SEPARATOR);
            out.write((right == null ? EMPTY : serializeSection(right)) + LIST_END);
            out.write(LAYOUT_END);
// links
            out.write(LINKS_BEGIN);
            // Reads rightEdges, which only the BipartiteGraph constructor sets; the early return
            // above keeps this line from running for an instance built to load.
            out.write(LINKS_PREFIX + serializeLinks() + LIST_END);
            out.write(LINKS_END);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            System.out.println(SAVE_ERROR + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public boolean saveSection(String side) {
        // Only the two side names the loader matches against are accepted; any other string is
        // refused before the file is opened.
        if (!side.equals(LEFT_SIDE) && !side.equals(RIGHT_SIDE)) {
            return false;
        }
        // Placeholder that is always replaced by the chosen graph, or the method returns first.
        Graph m = new Graph();
        if (side.equals(LEFT_SIDE)) {
            if (left != null) {
                m = left;
            } else {
                return false;
            }
        } else {
            if (right != null) {
                m = right;
            } else {
                return false;
            }
        }

        // Overwrites the whole file and writes only the header, node and tree blocks, so no layout
        // values or links are saved for this side.
        try (FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter out = new OutputStreamWriter(fos)) {
// header of file
            out.write(HEADER);
            out.write(NODES_BEGIN);
            out.write(NODE_COUNT_PREFIX + new Integer(m.countLeaves()).toString() + TERMINATOR);
            out.write(NODE_NAMES_PREFIX);
            out.write(joinNames(m.getRoot()) + LIST_END);
            out.write(BLOCK_END);
// nodes of tree
            out.write(TREES_BEGIN);
            out.write(LEAF_TABLE_PREFIX);
            out.write(serializeNode(m.getRoot()) + LIST_END);
// structure of tree
            out.write(SIDE_TREE_PREFIX + side + SIDE_TREE_INFIX + serializeTree(m.getRoot()) + TERMINATOR);
            out.write(BLOCK_END);
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            System.out.println(SAVE_SECTION_ERROR + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

// ―― load ―――――――――――――――――――――――――――――――――――――――――

    public BipartiteGraph loadConfig() {
        // Reuses the cached statements if an earlier call already parsed the file; the three
        // tables below are read again on every call.
        if (lines == null) {
            lines = parseFile();
        }
        names = readNames();
        mapping = readMappings();
        renames = readRenames();
        // Resetting the counter before both trees are built makes the generated names of nodes
        // that have no usable name start from the same point on each load.
        TreeNode.resetCounter();
        Graph left = loadSection(LEFT_SIDE);
        Graph right = loadSection(RIGHT_SIDE);
        // If either tree cannot be found or built, no links are applied and null is returned.
        if (left == null || right == null) {
            return null;
        }
        BipartiteGraph m = new BipartiteGraph(left, right);
        // Links come last because they look up nodes by name in both finished trees.
        return applyLinks(m);
    }

    // ―― parse ―――――――――――――――――――――――――――――――――――――――――

    public ArrayList<ArrayList<String>> parseFile() {
        // Empty result is what the readers see when the header is wrong or reading fails, so each
        // of them then reports its section as missing.
        ArrayList<ArrayList<String>> ret = new ArrayList<>();
        try (BufferedReader f = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String word = readToken(f);
            // Header is matched case-insensitively and stored as a one-token first statement.
            if (word.toUpperCase().equals(HEADER)) {
                ArrayList<String> line = new ArrayList<>();
                line.add(word.toUpperCase());
                ret.add(line);
            } else {
                System.out.println(BAD_HEADER);
                return ret;
            }
            ArrayList<String> line = new ArrayList<>();
            // readToken returns EMPTY, its starting value, only when it appended nothing, which
            // happens at end of input.
            while ((!(word = readToken(f)).equals(EMPTY))) {
                // A token whose last character is a delimiter is split into the word and the
                // delimiter; for example, a word w followed directly by TERMINATOR gives the two
                // tokens w and TERMINATOR and closes the statement.
                if (isDelimiter(word)) {
                    if (word.length() > 1) {
                        line.add(word.substring(0, word.length() - 1));
                    }
                    String delimiter = word.substring(word.length() - 1, word.length());
                    line.add(delimiter);
                    // Only TERMINATOR ends a statement, so tokens after the last terminator are
                    // never added to the result.
                    if (delimiter.equals(TERMINATOR)) {
                        ret.add(line);
                        line = new ArrayList<>();
                    }
                } else {
                    line.add(word);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing makes a failed read look like an empty file rather than a partial one.
            ret.clear();
        }
        return ret;
    }

    /**
     * Reads one token: it skips leading spaces, then gathers plain characters until a space or a
     * delimiter. A delimiter is already consumed by then, so it is appended to the token and
     * parseFile splits it off again.
     */
    private String readToken(BufferedReader f) {
        String ret = EMPTY;
        try {
            char c = readChar(f);
            // readChar returns (char) -1, the character 0xFFFF, at end of input, and that value is
            // used as the stop marker here.
            while (c != (char) (-1) && isSpace(c)) {
                c = readChar(f);
            }
            while (c != (char) (-1)) {
                if (isPlainChar(c)) {
                    // spaces end a token unless it is an open quoted one
                    if (isSpace(c)) {
                        // A token opened with either quote keeps the spaces it reads until it ends
                        // with a quote, so quoted text with spaces becomes one token.
                        if (ret.startsWith(QUOTE) || ret.startsWith(ALT_QUOTE)) {
                            if (ret.endsWith(QUOTE) || ret.endsWith(ALT_QUOTE)) {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    break;
                }
                ret = ret + c;
                c = readChar(f);
            }
            // The character that stopped the loop is kept only if it is a delimiter; a space that
            // ended a token is consumed and dropped.
            if (!isPlainChar(c)) {
                ret = ret + c;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    // reads one character, skipping bracketed comments, which may be nested
    private char readChar(BufferedReader f) {
        char c = (char) (-1);
        int depth = 0;
        try {
            // Casting read()'s -1 to char gives 0xFFFF, which callers compare against (char) -1 as
            // end of input.
            c = (char) f.read();
            // A '[' starts a comment that runs to its matching ']'; inner brackets raise and lower
            // depth, so "[a[b]c]x" yields 'x'.
            if (c == '[') {
                depth++;
                while (depth != 0 && c != (char) (-1)) {
                    c = (char) f.read();
                    if (c == '[')
                        depth++;
                    else if (c == ']')
                        depth--;
                }
                // Returns the character after the comment in place of the bracket, so callers
                // never see comment text.
                c = (char) f.read();
                if (c == (char) (-1) && depth != 0)
                    System.out.println(UNCLOSED_COMMENT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Reads the node block in three steps, each continuing from where the last one stopped: find
     * the nodes section, then the count statement, then the name list. A step that fails prints a
     * message and returns what has been collected, which is an empty map for every failure.
     */
    public HashMap<String, String> readNames() {
        HashMap<String, String> m = new HashMap<>();
        int condition = 0;
        if (lines == null) {
            lines = parseFile();
        }
        Iterator<ArrayList<String>> it = lines.iterator();
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() > 1) {
                if (line.get(0).toUpperCase().equals(SECTION_BEGIN)
                        && line.get(1).toUpperCase().equals(NODES_SECTION)) {
                    condition = 1;
                    break;
                }
            }
        }
        if (condition != 1) {
            System.out.println(NODES_MISSING);
            return m;
        }
        int nodeNumber = 0;
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            // Short statements can only be a section end, which means the count statement never
            // came; longer ones are checked for the COUNT_KEYWORD COUNT_NAME ASSIGN value pattern.
            if (line.size() <= 4) {
                if ((line.get(0).toUpperCase().equals(SECTION_END)
                        || line.get(0).toUpperCase().equals(SECTION_END_ALT))
                        && line.get(1).equals(TERMINATOR)) {
                    System.out.println(NODES_INCOMPLETE);
                    return m;
                }
            } else {
                if (line.get(0).toUpperCase().equals(COUNT_KEYWORD)
                        && line.get(1).toUpperCase().equals(COUNT_NAME)
                        && line.get(2).equals(ASSIGN)) {
                    // The fourth token must be an integer; otherwise NumberFormatException leaves
                    // the method, since nothing here catches it.
                    nodeNumber = new Integer(line.get(3));
                    condition = 2;
                    break;
                }
            }
        }
        if (condition != 2) {
            System.out.println(NODE_COUNT_MISSING);
            return m;
        }
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() > 0) {
                if (line.get(0).toUpperCase().equals(NODE_LIST_KEYWORD)) {
                    // Every token between the keyword and the final terminator is taken as a name;
                    // a statement of keyword, a, b, c and terminator has size 5 and adds three
                    // names.
                    for (int i = 1; i < line.size() - 1; i++) {
                        m.put(line.get(i), line.get(i));
                    }
                    // A count mismatch is only reported; the names that were read are still
                    // returned.
                    if (line.size() - 2 != nodeNumber) {
                        System.out.println(NODE_COUNT_MISMATCH);
                    }
                    return m;
                }
            }
        }
        return m;
    }

    /**
     * Finds the trees section, then the first mapping statement in it, and stops early with a
     * message if the section ends first.
     */
    public HashMap<String, String> readMappings() {
        HashMap<String, String> m = new HashMap<>();
        int condition = 0;
        if (lines == null) {
            lines = parseFile();
        }
        Iterator<ArrayList<String>> it = lines.iterator();
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() > 1) {
                if (line.get(0).toUpperCase().equals(SECTION_BEGIN)
                        && line.get(1).toUpperCase().equals(TREES_SECTION)) {
                    condition = 1;
                    break;
                }
            }
        }
        if (condition != 1) {
            System.out.println(MAPPINGS_MISSING);
            return m;
        }
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() <= 2) {
                if ((line.get(0).toUpperCase().equals(SECTION_END)
                        || line.get(0).toUpperCase().equals(SECTION_END_ALT))
                        && line.get(1).equals(TERMINATOR)) {
                    System.out.println(MAPPINGS_INCOMPLETE);
                    return m;
                }
            } else {
                if (line.get(0).toUpperCase().equals(MAPPING_KEYWORD)) {
                    // Entries come in groups of three: key, value and one skipped token. With
                    // eight tokens (keyword, k1, v1, x, k2, v2, x, terminator), i is 1 and then 4,
                    // storing k1 to v1 and k2 to v2, and stops at 7.
                    for (int i = 1; i < line.size() - 1; i += 3) {
                        m.put(line.get(i), line.get(i + 1));
                    }
                    break;
                }
            }
        }
        return m;
    }

    /**
     * Reads per-node low and high values from the first layout statement in the layout section;
     * applyLinks scans the same section for its link statement.
     */
    public HashMap<String, String> readRenames() {
        HashMap<String, String> m = new HashMap<>();
        int condition = 0;
        if (lines == null) {
            lines = parseFile();
        }
        Iterator<ArrayList<String>> it = lines.iterator();
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() > 1) {
                if (line.get(0).toUpperCase().equals(SECTION_BEGIN)
                        && line.get(1).toUpperCase().equals(LAYOUT_SECTION)) {
                    condition = 1;
                    break;
                }
            }
        }
        if (condition != 1) {
            System.out.println(LAYOUT_MISSING);
            return m;
        }
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() <= 3) {
                if ((line.get(0).toUpperCase().equals(SECTION_END)
                        || line.get(0).toUpperCase().equals(SECTION_END_ALT))
                        && line.get(1).equals(TERMINATOR)) {
                    System.out.println(LAYOUT_INCOMPLETE);
                    return m;
                }
            } else {
                if (line.get(0).toUpperCase().equals(LAYOUT_KEYWORD)) {
                    // Groups of four tokens: name, low, high and a skipped token. Low and high are
                    // joined with LAYOUT_SEPARATOR so that applyLayout can split them again.
                    for (int i = 1; i < line.size() - 1; i += 4) {
                        m.put(line.get(i), line.get(i + 1) + LAYOUT_SEPARATOR + line.get(i + 2));
                    }
                    break;
                }
            }
        }
        return m;
    }

    /**
     * Lists the name token of each tree statement in the trees section, in file order, stopping at
     * the section end; no tree is built.
     */
    public String[] readList() {
        ArrayList<String> ret = new ArrayList<>();
        int condition = 0;
        if (lines == null) {
            lines = parseFile();
        }
        Iterator<ArrayList<String>> it = lines.iterator();
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() > 1) {
                if (line.get(0).toUpperCase().equals(SECTION_BEGIN)
                        && line.get(1).toUpperCase().equals(TREES_SECTION)) {
                    condition = 1;
                    break;
                }
            }
        }
        if (condition != 1) {
            System.out.println(TREE_LIST_MISSING);
            return ret.toArray(new String[ret.size()]);
        }
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() > 2) {
                if (line.get(0).toUpperCase().equals(TREE_KEYWORD)) {
                    // An optional SIDE_PREFIX token before the name is skipped, the same way
                    // loadSection drops it.
                    if (line.get(1).equals(SIDE_PREFIX)) {
                        ret.add(line.get(2));
                    } else {
                        ret.add(line.get(1));
                    }
                }
            } else {
                if ((line.get(0).toUpperCase().equals(SECTION_END)
                        || line.get(0).toUpperCase().equals(SECTION_END_ALT))
                        && line.get(1).equals(TERMINATOR)) {
                    break;
                }
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Loads any missing table first, because buildNode needs names, mapping and renames while it
     * builds the tree.
     */
    public Graph loadSection(String side) {
        if (lines == null) {
            lines = parseFile();
        }
        if (names == null) {
            names = readNames();
        }
        if (mapping == null) {
            mapping = readMappings();
        }
        if (renames == null) {
            renames = readRenames();
        }
        int condition = 0;
        Iterator<ArrayList<String>> it = lines.iterator();
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() > 1) {
                if (line.get(0).toUpperCase().equals(SECTION_BEGIN)
                        && line.get(1).toUpperCase().equals(TREES_SECTION)) {
                    condition = 1;
                    break;
                }
            }
        }
        if (condition != 1) {
            System.out.println(TREES_MISSING);
            return null;
        }
        while (it.hasNext()) {
            // The statement is copied because tokens are removed below, and the cached lines must
            // stay whole for later calls.
            ArrayList<String> line = new ArrayList<>(it.next());
            if (line.size() > 2) {
                if (line.get(0).toUpperCase().equals(TREE_KEYWORD)) {
                    if (line.get(1).equals(SIDE_PREFIX)) {
                        line.remove(1);
                    }
                    // Only a statement whose second token (after any SIDE_PREFIX is dropped)
                    // equals side is built; others are passed over until the section ends.
                    if (line.get(1).equals(side)) {
                        if (!validateEntry(line)) {
                            return null;
                        } else {
                            // Drops the keyword, the side and the token after it, plus the final
                            // terminator, leaving only the tree expression; the checks in
                            // validateEntry skip the same first three tokens.
                            line.remove(0);
                            line.remove(0);
                            line.remove(0);
                            line.remove(line.size() - 1);
                            TreeNode base = buildNode(line);
                            if (base == null) {
                                return null;
                            }
                            // buildNode gives children to each parent but sets no parent links, so
                            // fixParents is needed before the tree is used.
                            base.fixParents();
                            Graph ret = new Graph();
                            ret.setRoot(base);
                            ret.printSummary();
                            return ret;
                        }
                    }
                }
            } else {
                if ((line.get(0).toUpperCase().equals(SECTION_END)
                        || line.get(0).toUpperCase().equals(SECTION_END_ALT))
                        && line.get(1).equals(TERMINATOR)) {
                    System.out.println(TREE_NOT_FOUND);
                    // Reaching the section end without a matching side means this tree is absent,
                    // which makes loadConfig return null.
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Lookup order is mapping, then names; a token found in neither gets the current TreeNode
     * counter value as its name, and a message is printed.
     */
    public String resolveName(String s) {
        String ret = mapping.get(s);
        if (ret == null) {
            ret = names.get(s);
            if (ret == null) {
                ret = new Integer(TreeNode.getCounter()).toString();
                System.out.println(UNMAPPED_NAME_PREFIX + s + UNMAPPED_NAME_INFIX + ret);
            }
            return ret;
        }
        return ret;
    }

    /**
     * Turns a token list into a node, recursing on the two halves of each OPEN left SEPARATOR
     * right CLOSE name group. It returns null if any part cannot be split. Layout values are
     * applied by the name the node ends up with.
     */
    private TreeNode buildNode(ArrayList<String> keyList) {
        TreeNode ret = null;
        String name = EMPTY;
        if (keyList.size() == 1
                && isPlainWord(keyList.get(0))) {
            ret = new TreeNode(resolveName(keyList.get(0)));
            applyLayout(ret);
            return ret;
        }
        // A label form (word, LABEL_SEPARATOR, word) is also a leaf; only the first word is
        // resolved, and the label is not used.
        if (keyList.size() == 3
                && isPlainWord(keyList.get(0))
                && keyList.get(1).equals(LABEL_SEPARATOR)
                && isPlainWord(keyList.get(2))) {
            ret = new TreeNode(resolveName(keyList.get(0)));
            applyLayout(ret);
            return ret;
        }
        int depth = 0;
        int pos = -1;
        int end = -1;
        ArrayList<String> left = new ArrayList<>();
        ArrayList<String> right = new ArrayList<>();
        // split "(left,right)name" at the top-level separator
        for (int i = 0; i < keyList.size(); i++) {
            String token = keyList.get(i);
            if (depth > 0 && pos == -1) {
                left.add(token);
            }
            if (depth > 0 && pos != -1) {
                right.add(token);
            }
            if (token.equals(OPEN)) {
                depth++;
            }
            if (token.equals(CLOSE)) {
                depth--;
            }
            // A second separator at the top level means more than two children, which the format
            // does not allow; the exception is not caught in this class.
            if (token.equals(SEPARATOR) && depth == 1 && pos != -1) {
                throw new RuntimeException(BAD_TREE_SEPARATOR);
            }
            if (depth == 0 && pos != -1) {
                end = i - 1;
                right.remove(right.size() - 1);
                break;
            }
            // The separator was already added to left above because depth was positive, so it is
            // removed here.
            if (token.equals(SEPARATOR) && depth == 1 && pos == -1) {
                left.remove(left.size() - 1);
                pos = i - 1;
            }
        }
        // With no top-level separator or no closing bracket, the list is neither a leaf form nor a
        // pair, so building fails.
        if (pos == -1 || end == -1) {
            System.out.println(UNPARSABLE_TREE);
            return null;
        }
        TreeNode leftNode = buildNode(left);
        TreeNode rightNode = buildNode(right);
        if (leftNode == null || rightNode == null) {
            return null;
        }
        applyLayout(leftNode);
        applyLayout(rightNode);
        // Any token after the closing bracket is ignored unless it is plain; a delimiter there, or
        // no token at all, makes the node take the counter value as its name.
        if (keyList.size() > end + 2) {
            name = keyList.get(end + 2);
            if (!isPlainWord(name)) {
                name = new Integer(TreeNode.getCounter()).toString();
            }
        } else {
            name = new Integer(TreeNode.getCounter()).toString();
        }
        ret = new TreeNode(name, leftNode, rightNode, null);
        applyLayout(ret);
        return ret;
    }

    private String resolveAlias(String s) {
        String ret = mapping.get(s);
        if (ret == null) {
            System.out.println(UNMAPPED_ALIAS_PREFIX + s + UNMAPPED_ALIAS_SUFFIX);
            return s;
        }
        return ret;
    }

    /**
     * Does nothing when no layout table is loaded or the node's name has no entry, so such nodes
     * keep their default values.
     */
    private void applyLayout(TreeNode f) {
        if (renames == null) {
            return;
        }
        String layout = renames.get(f.getName());
        if (layout == null) {
            return;
        }
        int pos = layout.indexOf(LAYOUT_SEPARATOR);
        // Text after the separator becomes high and text before it becomes low; for a stored value
        // of 3, the separator and 7, low is 3 and high is 7. Text that is not a number throws
        // NumberFormatException.
        f.setHigh(new Integer(layout.substring(pos + LAYOUT_SEPARATOR.length())).intValue());
        f.setLow(new Integer(layout.substring(0, pos)));
    }

    /**
     * Both checks print the tree's side, which is token 1 at this point, and a failure makes
     * loadSection return null.
     */
    private boolean validateEntry(ArrayList<String> line) {
        if (!isBracketBalanced(line)) {
            System.out.println(INVALID_TREE_PREFIX + line.get(1) + UNBALANCED_SUFFIX);
            return false;
        }
        if (!isValidSequence(line)) {
            System.out.println(INVALID_TREE_PREFIX + line.get(1) + INVALID_SEQUENCE_SUFFIX + INVALID_SEQUENCE_DETAIL);
            return false;
        }
        return true;
    }

    /**
     * Checks each adjacent pair of tokens after the first three and rejects: an empty group, an
     * OPEN after anything but SEPARATOR or OPEN, two separators in a row, OPEN followed by
     * SEPARATOR, and SEPARATOR followed by CLOSE. With fewer than two tokens left to compare, it
     * accepts.
     */
    private boolean isValidSequence(ArrayList<String> line) {
        Iterator<String> it = line.iterator();
        String s1 = EMPTY;
        String s2 = EMPTY;
        for (int i = 0; i < 3; i++) {
            if (it.hasNext()) {
                it.next();
            }
        }
        if (it.hasNext()) {
            s1 = it.next();
        }
        while (it.hasNext()) {
            s2 = it.next();
            if ((s1.equals(OPEN) && s2.equals(CLOSE))
                    || ((!s1.equals(SEPARATOR)) && (!s1.equals(OPEN)) && s2.equals(OPEN))
                    || (s1.equals(SEPARATOR) && s2.equals(SEPARATOR))
                    || (s1.equals(OPEN) && s2.equals(SEPARATOR))
                    || (s1.equals(SEPARATOR) && s2.equals(CLOSE))
                    ) {
                return false;
            }
            s1 = s2;
        }
        return true;
    }

    /**
     * Only the net count of OPEN minus CLOSE after the first three tokens is checked, so the order
     * of brackets is not tested here.
     */
    private boolean isBracketBalanced(ArrayList<String> line) {
        int depth = 0;
        Iterator<String> it = line.iterator();
        for (int i = 0; i < 3; i++) {
            if (it.hasNext()) {
                it.next();
            }
        }
        while (it.hasNext()) {
            String token = it.next();
            if (token.equals(OPEN)) {
                depth++;
            } else if (token.equals(CLOSE)) {
                depth--;
            }
        }
        if (depth == 0) {
            return true;
        }
        return false;
    }

    // ―― utilities ――――――――――――――――――――――――――――――――――――――――

    public String joinNames(TreeNode n) {
        // Names are joined with ITEM_PREFIX before each one and nothing between them, in the order
        // collectLeaves returns the leaves.
        String ret = EMPTY;
        Iterator<TreeNode> it = n.collectLeaves(null).iterator();
        while (it.hasNext()) {
            TreeNode f = it.next();
            ret = ret + ITEM_PREFIX + f.getName();
        }
        return ret;
    }

    /**
     * Always parses the new file again, unlike the lazy readers, and adds its links to the given
     * graph. The name, mapping and layout tables are not reloaded.
     */
    public BipartiteGraph loadFrom(BipartiteGraph m, File file) {
        this.file = file;
        lines = parseFile();
        m = applyLinks(m);
        return m;
    }

    /**
     * Scans the layout section for the first link statement and adds one Link for each entry to m,
     * returning the same graph even when no links are found.
     */
    private BipartiteGraph applyLinks(BipartiteGraph m) {
        Graph left = m.getLeft();
        Graph right = m.getRight();
        int condition = 0;
        if (lines == null) {
            lines = parseFile();
        }
        Iterator<ArrayList<String>> it = lines.iterator();
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() > 1) {
                if (line.get(0).toUpperCase().equals(SECTION_BEGIN)
                        && line.get(1).toUpperCase().equals(LAYOUT_SECTION)) {
                    condition = 1;
                    break;
                }
            }
        }
        if (condition != 1) {
            System.out.println(LINKS_MISSING);
            return m;
        }
        while (it.hasNext()) {
            ArrayList<String> line = it.next();
            if (line.size() <= 3) {
                if ((line.get(0).toUpperCase().equals(SECTION_END)
                        || line.get(0).toUpperCase().equals(SECTION_END_ALT))
                        && line.get(1).equals(TERMINATOR)) {
                    System.out.println(LINKS_INCOMPLETE);
                    return m;
                }
            } else {
                if (line.get(0).toUpperCase().equals(LINK_KEYWORD)) {
                    // Each entry is seven tokens long: source name at i + 1, target name at i + 3
                    // and link type at i + 5. For i = 1 these are tokens 2, 4 and 6, and the next
                    // entry starts at 8.
                    for (int i = 1; i < line.size() - 1; i += 7) {
                        String sourceName = line.get(i + 1);
                        String targetName = line.get(i + 3);
                        // Source names are looked up in the right graph and target names in the
                        // left graph; an entry naming a node that is not there is skipped without
                        // a message.
                        if (!right.containsName(sourceName)
                                || !left.containsName(targetName)) {
                            continue;
                        }
                        TreeNode from = right.findNode(sourceName);
                        TreeNode to = left.findNode(targetName);
                        // The type token must be an integer, or NumberFormatException leaves the
                        // method.
                        int type = new Integer(line.get(i + 5));
                        m.addEdge(new Link(from, to, type));
                    }
                    break;
                }
            }
        }
        return m;
    }

// ―― write output to file ―――――――――――――――――――――――――――――――

    public String serializeNode(TreeNode node) {
        // Writes one entry per leaf of the subtree, as ITEM_PREFIX, id, FIELD_SEPARATOR and name,
        // with SEPARATOR only between entries.
        String ret = EMPTY;
        Iterator<TreeNode> it = node.collectLeaves(null).iterator();
        while (it.hasNext()) {
            TreeNode f = it.next();
            ret = ret + ITEM_PREFIX + f.getId() + FIELD_SEPARATOR + f.getName();
            if (it.hasNext()) {
                ret = ret + SEPARATOR;
            }
        }
        return ret;
    }

    /**
     * Writes leaves as their ids and each inner node as OPEN left SEPARATOR right CLOSE name; a
     * root with leaves 1 and 2 named r becomes OPEN 1 SEPARATOR 2 CLOSE r. buildNode reads the
     * same shape, sending leaf tokens through resolveName.
     */
    public String serializeTree(TreeNode node) {
        String ret = EMPTY;
        if (node.isLeaf()) {
            ret = new Integer(node.getId()).toString();
            return ret;
        } else {
            String left = EMPTY;
            String right = EMPTY;
            if (node.getLeft().isLeaf()) {
                left = new Integer(node.getLeft().getId()).toString();
            } else {
                left = serializeTree(node.getLeft());
            }
            if (node.getRight().isLeaf()) {
                right = new Integer(node.getRight().getId()).toString();
            } else {
                right = serializeTree(node.getRight());
            }
            ret = OPEN + left + SEPARATOR + right + CLOSE + node.getName();
        }
        return ret;
    }

    public String serializeSection(Graph m) {
        String ret = EMPTY;
        // Entries follow the iteration order of the map that copyNodes returns, so the order may
        // differ from tree order.
        Map<String, TreeNode> nodes = m.copyNodes();
        Iterator<String> it = nodes.keySet().iterator();
        while (it.hasNext()) {
            TreeNode f = nodes.get(it.next());
            // Each entry is name, low and high; readRenames reads them back in that order, taking
            // the first number as low and the second as high.
            ret = ret + ITEM_PREFIX + f.getName() + FIELD_SEPARATOR + new Integer(f.getLow()).toString()
                    + FIELD_SEPARATOR + new Integer(f.getHigh()).toString();
            if (it.hasNext()) {
                ret = ret + SEPARATOR;
            }
        }
        return ret;
    }

    public String serializeLinks() {
        String ret = EMPTY;
        // Writes one entry per key of the raw map, giving each link's source and target names; the
        // order follows the map's iteration.
        Set<TreeNode> keys = rightEdges.keySet();
        for (TreeNode key : keys) {
            Link link = (Link) rightEdges.get(key);
            String entry = OPEN + link.getSource().getName() + SEPARATOR + link.getTarget().getName() + LINK_SUFFIX;
            ret = ret + ITEM_PREFIX + entry;
        }
        return ret;
    }

}
