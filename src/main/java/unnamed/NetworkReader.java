/*
 * Parses a sectioned text description of two trees and the links between them into a
 * BipartiteGraph. readNetwork expects, in order: the left tree rows, the left label map, the right
 * tree rows, the right label map, the edge pairs, then an optional depth section and an optional
 * bounds section. Each section starts with a header line and ends at a sectionEnd line or end of
 * input. All reads go through readContentLine, which skips comment lines, joins continued lines
 * and advances the shared lineNumber used in error messages. Any format error prints a message and
 * makes readNetwork return null.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class NetworkReader {
    private String text;
    private BufferedReader reader;
    /**
     * Counts physical lines read so far, including the final read that returns null at end of
     * input.
     */
    private int lineNumber;
    private static String commentPrefix = "";
    private static String sectionEnd = "";
    private static String lineContinuation = "";
    private static String noChild = "";
    private static String childMismatchPrefix = "";
    private static String childMismatchSuffix = "";
    private static String missingChildPrefix = "";
    private static String missingChildSeparator = "";
    private static String lineErrorPrefix = "";
    private static String rowErrorSuffix = "";
    private static String valueSeparator = "";
    private static String labelErrorSuffix = "";
    private static String headerMismatchMiddle = "";
    private static String headerMismatchSuffix = "";
    private static String foundLinePrefix = "";
    private static String foundLineSuffix = "";
    private static String leftTreeHeader = "";
    private static String leftLabelsHeader = "";
    private static String leftTreeError = "";
    private static String rightTreeHeader = "";
    private static String rightLabelsHeader = "";
    private static String rightTreeError = "";
    private static String edgesHeader = "";
    private static String edgeErrorSuffix = "";
    private static String depthHeader = "";
    private static String depthError = "";
    private static String boundsHeader = "";
    private static String boundsSeparator = "";
    private static String boundsError = "";

    public NetworkReader(BufferedReader reader) {
        this.reader = reader;
        this.lineNumber = 0;
    }

    /**
     * Returns the next meaningful line, trimmed, or null at end of input. Comment lines are always
     * skipped. When required is true, lines equal to sectionEnd are skipped as well, so a header
     * lookup passes over stray terminators.
     */
    private String readContentLine(boolean required) throws IOException {
        String textLine = reader.readLine();
        lineNumber++;
        if (textLine == null) {
            return null;
        }
        String trimmedLine = textLine.trim();
        while ((trimmedLine.startsWith(commentPrefix)) || ((required) && (trimmedLine.equals(sectionEnd)))) {
            textLine = reader.readLine();
            lineNumber++;
            if (textLine == null) {
                return null;
            }
            trimmedLine = textLine.trim();
        }
        // Join continued lines: drop the trailing marker and append the next line
        while (trimmedLine.endsWith(lineContinuation) && (textLine = reader.readLine()) != null) {
            trimmedLine = trimmedLine.substring(0, trimmedLine.length() - 1) + textLine;
            lineNumber++;
        }
        return trimmedLine.trim();
    }

    /**
     * Turns rows of (name, left child, right child) into a Graph. The first row's name becomes the
     * root and every later row adds a node. Children are linked in a second pass, after every node
     * exists, so a row may name children defined further down. Precondition: entries is non-empty
     * and each row has three parts, as readTreeRows and readNetwork ensure.
     */
    private Graph buildGraph(ArrayList entries) {
        Iterator iterator = entries.iterator();
        Graph graph = null;
        boolean first = true;
        // The capacity is sized for the default 0.75 load factor so that entries.size() keys fit
        // without rehashing.
        HashMap leftLabels = new HashMap(entries.size() * 4 / 3);
        HashMap rightLabels = new HashMap(entries.size() * 4 / 3);
        String[] parts;
        while (iterator.hasNext()) {
            parts = (String[]) iterator.next();
            if (first) {
                TreeNode root = new TreeNode(parts[0]);
                graph = new Graph(root);
                first = false;
            } else {
                graph.addNode(new TreeNode(parts[0]));
            }
            // A leaf has noChild in both positions and is skipped. noChild in only one position is
            // rejected, because a node must have two children or none.
            if ((parts[1].equals(noChild)) || (parts[2].equals(noChild))) {
                if ((parts[1].equals(noChild)) && (parts[2].equals(noChild))) {
                    continue;
                }
                System.out.println(childMismatchPrefix + lineNumber + childMismatchSuffix);
                return null;
            } else {
                leftLabels.put(parts[0], parts[1]);
                rightLabels.put(parts[0], parts[2]);
            }
        }
        // Keys of this map are node names, as the lookups by child name below show.
        Map nodes = graph.copyNodes();
        Iterator nodeIterator = nodes.keySet().iterator();
        while (nodeIterator.hasNext()) {
            String name = (String) nodeIterator.next();
            if ((leftLabels.containsKey(name)) && (rightLabels.containsKey(name))) {
                String leftChild = (String) leftLabels.get(name);
                String rightChild = (String) rightLabels.get(name);
                // Both children must be known nodes. Otherwise a message is printed but the graph
                // is still returned, with that node left unlinked.
                if ((nodes.containsKey(leftChild)) && (nodes.containsKey(rightChild)))  {
                    ((TreeNode) nodes.get(name)).setChildren((TreeNode) nodes.get(leftChild), (TreeNode) nodes.get(rightChild));
                } else {
                    System.out.println(missingChildPrefix + leftChild + missingChildSeparator + rightChild);
                }
                leftLabels.remove(name);
                rightLabels.remove(name);
            }
        }
        return graph;
    }

    /**
     * Collects rows until sectionEnd or end of input. Each line needs at least three
     * whitespace-separated tokens, and extra tokens are ignored. A blank line or one with fewer
     * tokens prints an error and returns null. An empty section yields an empty list, which
     * readNetwork rejects.
     */
    private ArrayList readTreeRows() throws IOException {
        ArrayList rows = new ArrayList();
        String currentLine;
        while (((currentLine = readContentLine(false)) != null) && (!currentLine.equals(sectionEnd))) {
            StringTokenizer tokens = new StringTokenizer(currentLine);
            try {
                rows.add(new String[]
                        {
                                tokens.nextToken(), tokens.nextToken(), tokens.nextToken()
                        });
            } catch (NoSuchElementException e) {
                System.out.println(lineErrorPrefix + lineNumber + rowErrorSuffix);
                return null;
            }
        }
        return rows;
    }

    /**
     * Maps the first token of each line to the rest of that line. The value is built by adding
     * each remaining token followed by valueSeparator to the initial string, then trimmed. A later
     * line with the same key replaces the earlier one. A blank line is an error and returns null.
     */
    private HashMap readStringMap() throws IOException {
        HashMap labels = new HashMap();
        String currentLine;
        while (((currentLine = readContentLine(false)) != null) && (!currentLine.equals(NetworkReader.sectionEnd))) {
            StringTokenizer tokens = new StringTokenizer(currentLine);
            try {
                String mappedLabel = tokens.nextToken();
                String value;
                for (value = NetworkReader.sectionEnd; tokens.hasMoreTokens(); value = value + tokens.nextToken() + NetworkReader.valueSeparator) {}
                labels.put(mappedLabel, value.trim());
            } catch (NoSuchElementException e) {
                System.out.println(NetworkReader.lineErrorPrefix + lineNumber + NetworkReader.labelErrorSuffix);
                return null;
            }
        }
        return labels;
    }

    /**
     * Reads with required set to true, so comments and stray sectionEnd lines before the header
     * are skipped. On a mismatch it prints the expected text and the line found, which is "null"
     * at end of input.
     */
    private boolean expectHeader(String expected) throws IOException {
        String currentLine;
        if (((currentLine = readContentLine(true)) == null) || (!currentLine.equals(expected))) {
            System.out.println(lineErrorPrefix + lineNumber + headerMismatchMiddle + expected + headerMismatchSuffix);
            System.out.println(foundLinePrefix + currentLine + foundLineSuffix);
            return false;
        }
        return true;
    }

    /**
     * Each required section is checked in order, and the first failure returns null. A tree
     * section and its label section are both read before the tree is built.
     */
    public BipartiteGraph readNetwork() throws IOException {
        BipartiteGraph result = null;
        if (!expectHeader(leftTreeHeader)) {
            return null;
        }
        ArrayList leftRows = readTreeRows();
        if ((leftRows == null) || (leftRows.isEmpty())) {
            return null;
        }
        if (!expectHeader(leftLabelsHeader))
            return null;
        HashMap leftNames = readStringMap();
        if ((leftNames == null) || (leftNames.isEmpty())) {
            return null;
        }
        Graph leftGraph = buildGraph(leftRows);
        if (leftGraph == null) {
            System.out.println(leftTreeError);
            return null;
        }
        if (!expectHeader(rightTreeHeader)) {
            return null;
        }
        ArrayList rightRows = readTreeRows();
        if ((rightRows == null) || (rightRows.isEmpty())) {
            return null;
        }
        if (!expectHeader(rightLabelsHeader)) {
            return null;
        }
        HashMap rightNames = readStringMap();
        if ((rightNames == null) || (rightNames.isEmpty())) {
            return null;
        }
        Graph rightGraph = buildGraph(rightRows);
        if (rightGraph == null) {
            System.out.println(rightTreeError);
            return null;
        }
        if (!expectHeader(edgesHeader)) {
            return null;
        }
        // Edge pairs are only parsed here. They are turned into links after the depth and bounds
        // sections, once every node has been read.
        ArrayList edgeRows = new ArrayList();
        String currentLine;
        while (((currentLine = readContentLine(false)) != null) && (!currentLine.equals(sectionEnd))) {
            StringTokenizer tokens = new StringTokenizer(currentLine);
            try {
                edgeRows.add(new String[]
                        {
                                tokens.nextToken(), tokens.nextToken()
                        });
            } catch (NoSuchElementException e) {
                System.out.println(lineErrorPrefix + lineNumber + edgeErrorSuffix);
                return null;
            }
        }
        // the depth section is optional: a line that does not open it may open the bounds section
        if (depthHeader.equals(currentLine = readContentLine(true))) {
            while (((currentLine = readContentLine(false)) != null) && (!currentLine.equals(sectionEnd))) {
                StringTokenizer tokens = new StringTokenizer(currentLine);
                try {
                    // Depths apply to left-tree nodes. Any exception, such as a missing token, a
                    // non-numeric depth or an unknown node, aborts the whole read.
                    TreeNode node = leftGraph.findNode(tokens.nextToken());
                    node.setDepth(Integer.parseInt(tokens.nextToken()));
                } catch (Exception ex) {
                    System.out.println(depthError);
                    return null;
                }
            }
            // Reads the line after the depth section so the bounds check below sees the next
            // header.
            currentLine = readContentLine(true);
        }
        // Bounds apply to right-tree nodes and, like depths, abort the read on any exception.
        if (boundsHeader.equals(currentLine)) {
            while (((currentLine = readContentLine(false)) != null) && (!currentLine.equals(sectionEnd))) {
                StringTokenizer tokens = new StringTokenizer(currentLine);
                try {
                    String nodeName = tokens.nextToken();
                    String boundsValue = tokens.nextToken();
                    int dividerIndex;
                    // A single value sets both bounds, otherwise the value holds low and high parts
                    if ((dividerIndex = boundsValue.indexOf(boundsSeparator)) == -1) {
                        rightGraph.findNode(nodeName).setLow(Integer.parseInt(boundsValue));
                        rightGraph.findNode(nodeName).setHigh(Integer.parseInt(boundsValue));
                    } else {
                        rightGraph.findNode(nodeName).setLow(Integer.parseInt(boundsValue.substring(0, dividerIndex)));
                        rightGraph.findNode(nodeName).setHigh(Integer.parseInt(boundsValue.substring(dividerIndex + 1, boundsValue.length())));
                    }
                } catch (Exception ex) {
                    System.out.println(boundsError);
                    return null;
                }
            }
        }
        result = new BipartiteGraph(leftGraph, rightGraph);
        Iterator edgeIterator = edgeRows.iterator();
        while (edgeIterator.hasNext()) {
            String[] pair = (String[]) edgeIterator.next();
            // Pairs naming a node missing from either tree are skipped silently.
            if (!(leftGraph.containsName(pair[0])) || (!(rightGraph.containsName(pair[1]))))
                continue;
            // The Link takes the right-tree node first, then the left-tree node, with type TYPE_2.
            Link link = new Link(rightGraph.findNode(pair[1]), leftGraph.findNode(pair[0]), Link.TYPE_2);
            result.addEdge(link);
        }
        // Renaming happens last because the edge, depth and bounds lookups above find nodes by the
        // names used in the tree rows.
        leftGraph.applyRenames(leftNames);
        rightGraph.applyRenames(rightNames);
        leftGraph.printSummary();
        rightGraph.printSummary();
        return result;
    }

    // Decodes the obfuscated string constants
    private static String decodeString(String input) {
        int length = input.length();
        char[] characters = new char[length];
        for (int i = 0; i < length; i++) {
            characters[i] = (char) (input.charAt(i) ^ 0xfffe7fd3);
        }
        return new String(characters);
    }

    static {
        // Runs at class load, so every header and message is final before the first readNetwork
        // call.
        commentPrefix = decodeString(commentPrefix);
        sectionEnd = decodeString(sectionEnd);
        lineContinuation = decodeString(lineContinuation);
        noChild = decodeString(noChild);
        childMismatchPrefix = decodeString(childMismatchPrefix);
        childMismatchSuffix = decodeString(childMismatchSuffix);
        missingChildPrefix = decodeString(missingChildPrefix);
        missingChildSeparator = decodeString(missingChildSeparator);
        lineErrorPrefix = decodeString(lineErrorPrefix);
        rowErrorSuffix = decodeString(rowErrorSuffix);
        valueSeparator = decodeString(valueSeparator);
        labelErrorSuffix = decodeString(labelErrorSuffix);
        headerMismatchMiddle = decodeString(headerMismatchMiddle);
        headerMismatchSuffix = decodeString(headerMismatchSuffix);
        foundLinePrefix = decodeString(foundLinePrefix);
        foundLineSuffix = decodeString(foundLineSuffix);
        leftTreeHeader = decodeString(leftTreeHeader);
        leftLabelsHeader = decodeString(leftLabelsHeader);
        leftTreeError = decodeString(leftTreeError);
        rightTreeHeader = decodeString(rightTreeHeader);
        rightLabelsHeader = decodeString(rightLabelsHeader);
        rightTreeError = decodeString(rightTreeError);
        edgesHeader = decodeString(edgesHeader);
        edgeErrorSuffix = decodeString(edgeErrorSuffix);
        depthHeader = decodeString(depthHeader);
        depthError = decodeString(depthError);
        boundsHeader = decodeString(boundsHeader);
        boundsSeparator = decodeString(boundsSeparator);
        boundsError = decodeString(boundsError);
    }
}
