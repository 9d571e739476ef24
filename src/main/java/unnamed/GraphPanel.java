/*
 * Lays out and draws a tree of key sets on a canvas, and tracks which drawn point the mouse is
 * over. updateLayout walks the analyzer's tree twice. collectEdges gathers each tree node's
 * primary keys and maps each key to its secondary and tertiary keys; layoutLevel then gives each
 * key a screen point, one row per tree depth. drawTree draws lines, handles and labels from these
 * maps, colouring red the links named in the highlight map. Mouse movement picks a point within
 * the pick radius and repaints only the area the pointer crossed.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class GraphPanel extends Tool {

    /**
     * Horizontal inset in pixels kept free on both sides when updateLayout sets the layout bounds.
     */
    public static final int MARGIN = 10;

    private TreeCostAnalyzer model;

    /**
     * Squared pick distance, compared against dx*dx+dy*dy in nodeAt so that no square root is
     * needed.
     */
    private int hitRadius;

    /**
     * Vertical spacing between tree depths, recomputed from the tool's height on each
     * updateLayout.
     */
    private int levelHeight;

    /**
     * Maps each TreeNode to the HashSet of primary keys collected for it; this map and the next
     * two are rebuilt from scratch on every updateLayout.
     */
    private HashMap nodesByLevel;

    /**
     * Maps each primary key to every secondary and tertiary key seen with it, accumulated across
     * all tree nodes; the sets may hold null entries, which drawTree skips.
     */
    private HashMap adjacency;

    /**
     * Maps each key to its TaggedPoint screen position; layoutLevel fills it, and drawTree and
     * nodeAt read it.
     */
    private HashMap positions;

    /**
     * Pointer position from the previous mouseMoved, used to bound the repaint area.
     */
    private Point lastMouse;

    /**
     * Optional map from a key to the Slot whose links are drawn red; null means no highlighting.
     */
    private HashMap highlights = null;

    private static String errorMessage = "";

    static {
        errorMessage = decode(errorMessage);
    }

    public GraphPanel(TreeCostAnalyzer model) {
        hitRadius = 25;
        // A null analyzer is rejected at once with a RuntimeException carrying the decoded
        // message.
        if (model == null) throw new RuntimeException(errorMessage);
        this.model = model;
        // Two-slot selection array; only slot 0 is written here, and it holds the hovered point.
        selection = new TaggedPoint[2];
        lastMouse = new Point(0, 0);
    }

    public void setHandleSize(int size) {
        // The pick radius is half the handle size, squared with integer division: size 10 gives
        // 5*5=25, and size 7 gives 3*3=9.
        handleSize = size;
        // hitRadius holds the squared pick radius
        hitRadius = size / 2 * (size / 2);
    }

    /**
     * For each edge returned for this tree node, records the edge's primary key in this node's set
     * and merges its secondary and tertiary keys into that key's target set. It then recurses into
     * whichever children exist.
     */
    private void collectEdges(TreeNode root) {
        HashSet nodes = new HashSet(13);
        Iterator iter = model.getEdges(root).iterator();

        while (iter.hasNext()) {
            Slot next = (Slot) iter.next();
            Link from = next.getPrimaryKey();
            HashSet targets = (HashSet) adjacency.get(from);
            // A key seen for the first time gets a new set; put stores the set either way, so
            // later edges with the same primary key add to the same set.
            if (targets == null) targets = new HashSet(13);
            targets.add(next.getSecondaryKey());
            targets.add(next.getTertiaryKey());
            adjacency.put(from, targets);
            if (!nodes.contains(from)) nodes.add(from);
        }

        nodesByLevel.put(root, nodes);
        if (root.getLeft() != null) collectEdges(root.getLeft());
        if (root.getRight() != null) collectEdges(root.getRight());
    }

    /**
     * Places this node's keys evenly across the band from leftBound to rightBound on the row for
     * level, then splits the band between the children in proportion to their key counts.
     */
    private void layoutLevel(TreeNode root, int level, int leftBound, int rightBound) {
        int width = rightBound - leftBound;
        int index = 0;
        float leftShare = 0.0F;
        int x;
        int y;

        int num = ((HashSet) nodesByLevel.get(root)).size();
        Iterator iter = ((HashSet) nodesByLevel.get(root)).iterator();
        while (iter.hasNext()) {
            Link cur = (Link) iter.next();
            // Each key sits at the centre of an equal slice: with leftBound 10, width 100 and 4
            // keys, x is 22, 47, 72 and 97, since the double result is truncated.
            x = (int) (leftBound + (index + 0.5) * width / num);
            // Rows start 30 pixels from the top and are levelHeight apart.
            y = 30 + levelHeight * level;
            index++;
            positions.put(cur, new TaggedPoint(x, y, cur));
        }

        // Children are laid out only when both of them exist.
        if (root.getLeft() != null && root.getRight() != null) {

            int l = ((HashSet) nodesByLevel.get(root.getLeft())).size();
            int r = ((HashSet) nodesByLevel.get(root.getRight())).size();
            // width*l/(l+r) is integer arithmetic done before the float is stored, so the split is
            // truncated: width 100 with l=2 and r=3 gives 40. If neither child has keys, the
            // division by zero throws an ArithmeticException.
            leftShare = width * l / (l + r);
            layoutLevel(root.getLeft(), level + 1, leftBound, leftBound + (int) leftShare);

            layoutLevel(root.getRight(), level + 1, leftBound + (int) leftShare, rightBound);
        }
    }

    /**
     * Draws each key's edge lines, then its handle and label on top of those lines, and recurses
     * when both children exist; it draws nothing while no canvas is set.
     */
    private void drawTree(TreeNode root) {

        if (canvas == null) return;

        Iterator iter = ((HashSet) nodesByLevel.get(root)).iterator();
        TaggedPoint nodePos;

        TaggedPoint childPos;
        HashSet adjacencyList;

        while (iter.hasNext()) {
            Link node = (Link) iter.next();

            nodePos = (TaggedPoint) positions.get(node);
            adjacencyList = (HashSet) adjacency.get(node);
            Iterator iter2 = adjacencyList.iterator();
            Slot assoc;
            while (iter2.hasNext()) {
                Link target = (Link) iter2.next();
                if (target == null) continue;

                childPos = (TaggedPoint) positions.get(target);

                // A line is red only when the highlight Slot for its source key has the target,
                // compared by reference, as its secondary or tertiary key; the colour goes back to
                // black after that line.
                if ((highlights != null) && (highlights.containsKey(node))) assoc = (Slot) highlights
                        .get(node);
                else assoc = null;
                if ((assoc != null)
                        && ((assoc.getSecondaryKey() == target) || (assoc.getTertiaryKey() == target))) {
                    canvas.setDrawColor(Color.red);
                    canvas.drawLine(nodePos.x, nodePos.y, childPos.x, childPos.y);
                    canvas.setDrawColor(Color.black);
                } else {
                    canvas.drawLine(nodePos.x, nodePos.y, childPos.x, childPos.y);

                }
            }

            canvas.drawHandle(nodePos.x, nodePos.y);
            canvas.drawAlignedText(node.toString(), nodePos.x, nodePos.y, DrawingCanvas.ANCHOR_CENTER);

        }

        if ((root.getLeft() != null) && (root.getRight() != null)) {
            drawTree(root.getLeft());

            drawTree(root.getRight());
        }

    }

    public void updateLayout() {
        if (model == null) return;

        // Row spacing is the height minus 40, divided by the root height, and a root height of
        // zero throws an ArithmeticException. The maps are then rebuilt, laid out between the
        // margins and drawn onto a cleared canvas.
        levelHeight = (bounds.height - 40) / model.getRootHeight();
        TreeNode root = model.getRoot();
        nodesByLevel = new HashMap();
        positions = new HashMap();
        adjacency = new HashMap();
        collectEdges(root);
        layoutLevel(root, 0, MARGIN, bounds.width - MARGIN);
        canvas.clear();

        drawTree(root);
    }

    /**
     * Returns the first stored point within the pick radius, or null if none is close enough; when
     * points overlap, HashMap iteration order decides which one wins.
     */
    private TaggedPoint nodeAt(int x, int y) {

        Iterator iter = positions.values().iterator();
        TaggedPoint cur;

        while (iter.hasNext()) {
            cur = (TaggedPoint) iter.next();
            int dx = cur.x - x;
            int dy = cur.y - y;
            if (dx * dx + dy * dy <= hitRadius) return cur;
        }
        return null;
    }

    public void mouseMoved(MouseEvent e) {
        TaggedPoint cur = nodeAt(e.getX(), e.getY());

        // The label update and repaint run only when the hovered point changes by reference, not
        // on every move.
        if (cur != selection[0]) {
            selection[0] = cur;
            canvas.updateLabel();
            int leftBound = lastMouse.x;
            int rightBound = lastMouse.x;

            if (e.getX() < leftBound) leftBound = e.getX();
            else rightBound = e.getX();

            // The repaint rectangle spans the old and new pointer positions, padded by handleSize
            // on each side: a move from x 100 to 90 with handleSize 6 starts the rectangle at 84
            // and makes it 10+1+12=23 wide.
            Rectangle r = new Rectangle(leftBound - handleSize, 0,
                    rightBound
                            - leftBound
                            + 1 + 2 * handleSize, 0);

            int topBound = lastMouse.y;
            int bottomBound = lastMouse.y;

            if (e.getY() < topBound) topBound = e.getY();
            else bottomBound = e.getY();

            r.y = topBound - handleSize;
            r.height = bottomBound - topBound + 1 + 2 * handleSize;
            canvas.repaint(r);
        }
        // The position is stored after any repaint, so the next event measures from here.
        lastMouse.x = e.getX();
        lastMouse.y = e.getY();
    }

    public void mouseClicked(MouseEvent e) {

        // Clicks only zoom, in or out according to the canvas mode; in any other mode they do
        // nothing.
        if (canvas.getMode() == DrawingCanvas.MODE_ZOOM_IN) {
            canvas.zoom(true);
        } else if (canvas.getMode() == DrawingCanvas.MODE_ZOOM_OUT) {
            canvas.zoom(false);
        }
    }

    /**
     * Replacing the highlight map triggers a full relayout and repaint, so the red links show at
     * once.
     */
    public void setHighlights(HashMap h) {
        highlights = h;
        updateLayout();
        canvas.repaint();
    }

    /**
     * Uses the same XOR scheme with its own key: the length is unchanged, and applying it twice
     * gives back the input.
     */
    private static String decode(String x) {
        int len = x.length();
        char buf[] = new char[len];
        char key = (char) 0xd087;
        for (int i = 0; i < len; i++) {
            buf[i] = (char) (x.charAt(i) ^ key);
        }
        return new String(buf);
    }
}
