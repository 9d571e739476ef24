/*
 * Lays out two binary trees from a BipartiteGraph side by side, with each tree's leaves on the
 * edge nearest the other tree, and lets mouse clicks split, swap, delete, rename, set depths on
 * and link their nodes. updateLayout is the hub: it rebuilds the nodes list and the
 * node-to-position cache from the rectangles made in setBounds, then paints link edges, handles,
 * labels and child lines. Every editing branch of mouseClicked calls updateLayout again after
 * changing the model. mouseMoved keeps selection[0] on the hovered node, and selection[1] on a
 * link target, so that clicks act on whatever the pointer is over. setBounds and setModel must run
 * before updateLayout, and dialogOpen makes the mouse handlers drop events while a click is being
 * handled.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TreeEditor extends Tool
{
    /**
     * Holds both trees and the link edges between their leaves; while it is null the mouse
     * handlers and updateLayout do nothing.
     */
    private BipartiteGraph model;
    /**
     * Every placed node's position, in placement order: left-tree leaves, then left-tree inner
     * nodes bottom-up, then the same for the right tree. findNodeAt searches in this order, so
     * where handles overlap the earliest one wins.
     */
    private ArrayList nodes;
    /**
     * Leaf chosen as the start of a link; while non-null a second click is awaited and the guide
     * line follows the pointer.
     */
    private TaggedPoint selected = null;
    /**
     * Squared pick radius in pixels, compared with squared distance so no square root is needed;
     * 25 means a radius of 5.
     */
    private int hitRadiusSq = 25;
    /**
     * Leaf count of the tree being placed, reassigned before each placeNodes call because
     * placeNodes reads it to space the leaves.
     */
    private int leafCount; 
    /**
     * Drawing areas of the left and right tree, made in setBounds; updateLayout needs them set
     * first.
     */
    private Rectangle leftBounds, rightBounds;
    /**
     * Whether the link's start leaf is in the left tree, so the second click can require a leaf
     * from the other tree.
     */
    private boolean dragOnLeft;
    /**
     * Pointer position at the previous mouseMoved, used to widen the repaint area so the old hover
     * and guide drawing get erased.
     */
    private Point lastMouse = new Point();
    private InputDialog inputDialog;
    private InputDialog nodeDialog;
    /**
     * True while a click is being handled, including while an input dialog is up, so mouse events
     * arriving meanwhile are ignored.
     */
    private boolean dialogOpen;
    private JFrame frame;
    
    /**
     * Each static string below is replaced once, during class initialisation, by the output of
     * decodeString.
     */
    private static String inputTitle = "";
    static {
    	inputTitle = decodeString(inputTitle);
    }
    
    private static String inputPrompt = "";
    static {
        inputPrompt = decodeString(inputPrompt);
    }
    
    private static String debugPrefixA = "";
    static {
        debugPrefixA = decodeString(debugPrefixA);
    }
    private static String debugSeparatorA = "";
    static {
        debugSeparatorA = decodeString(debugSeparatorA);
    }
    private static String debugPrefixB = "";
    static {
        debugPrefixB = decodeString(debugPrefixB);
    }
    private static String debugSeparatorB = "";
    static {
        debugSeparatorB = decodeString(debugSeparatorB);
    }
    private static String missingNodeMessage = "";
    static {
        missingNodeMessage = decodeString(missingNodeMessage);
    }
    
    private static String depthPrefix = "";
    static {
    	depthPrefix = decodeString(depthPrefix);
    }
    private static String depthSuffix = "";
    static {
    	depthSuffix = decodeString(depthSuffix);
    }
    
    private static String debugKeyText = "";
    static {
    	debugKeyText = decodeString(debugKeyText);
    }
    private static String newNodeName = "";
    static {
    	newNodeName = decodeString(newNodeName);
    }
    private static String conflictMessage = "";
    static {
    	conflictMessage = decodeString(conflictMessage);
    }
    private static String errorTitle = "";
    static {
    	errorTitle = decodeString(errorTitle);
    }
    private static String nodeDialogTitle = "";
    static {
    	nodeDialogTitle = decodeString(nodeDialogTitle);
    }
    private static String nodeDialogPrompt = "";
    static {
    	nodeDialogPrompt = decodeString(nodeDialogPrompt);
    }
    private static String invalidSubstring = "";
    static {
    	invalidSubstring = decodeString(invalidSubstring);
    }
    private static String invalidNumberMessage = "";
    static {
    	invalidNumberMessage = decodeString(invalidNumberMessage);
    }
    private static String missingFirstNodeMessage = "";
    static {
    	missingFirstNodeMessage = decodeString(missingFirstNodeMessage);
    }
    private static String missingFirstNodeRefMessage = "";
    static {
    	missingFirstNodeRefMessage = decodeString(missingFirstNodeRefMessage);
    }
    private static String missingSecondNodeMessage = "";
    static {
    	missingSecondNodeMessage = decodeString(missingSecondNodeMessage);
    }
    private static String missingSecondNodeRefMessage = "";
    static {
    	missingSecondNodeRefMessage = decodeString(missingSecondNodeRefMessage);
    }

    /**
     * selection has two slots: slot 0 is the hovered node or the link start, slot 1 the hovered
     * link target.
     */
    public TreeEditor(JFrame frame)
    {
        this.frame = frame;
        inputDialog = new InputDialog(frame, inputTitle, inputPrompt);
        selection = new TaggedPoint[2];
    }

    /**
     * Splits the area into two halves with margins for handles and labels. Example: bounds
     * (0,0,800,600) with handleSize 10 gives left (40,20,330,560) and right (435,20,335,560).
     */
    public void setBounds(Rectangle bounds)
    {
        super.setBounds(bounds);
        leftBounds = new Rectangle(bounds.x + handleSize + 30, bounds.y + handleSize + 10,
                bounds.width/2 - handleSize - 60, bounds.height - 2*handleSize - 20);
        rightBounds =  new Rectangle(bounds.x + bounds.width/2 + handleSize/2 + 30, bounds.y + handleSize + 10,
                bounds.width/2 - handleSize/2 - 60, bounds.height - 2*handleSize - 20);
        dialogOpen = false;
    }
    
    public void setModel(BipartiteGraph model)
    {
        this.model = model;
    }
    
    public BipartiteGraph getModel()
    {
        return model;
    }
    
    /**
     * With no model set the call does nothing.
     */
    public void saveTo(File path)
    {
        if (model != null)
            model.save(path);
    }
    
    /**
     * Example: size 10 gives 5*5 = 25; integer division makes size 7 give 3*3 = 9.
     */
    public void setHandleSize(int size)
    {
        handleSize = size;
        hitRadiusSq = (size/2)*(size/2);
    }
    
    /**
     * Leaves are placed before inner nodes because layoutSubtree reads leaf positions from the
     * cache. Side 1 for the left tree and side 0 for the right put each tree's leaves on the edge
     * of its rectangle facing the other tree.
     */
    public void updateLayout()
    {
        if (model == null)
            return;
        Graph leftTree = model.getLeft();
        Graph rightTree = model.getRight();
        if (leftTree == null || rightTree == null)
            return;

        // New list and map on every call, so nodes removed from the model leave no stale handles
        // or positions.
        nodes = new ArrayList();
        cache = new HashMap();


        leafCount = leftTree.countLeaves();
        placeNodes(leftTree.getRoot(), 0, leftBounds, 1);
        layoutSubtree(leftTree.getRoot(), leftTree.countLeaves(), leftBounds, 1);

        leafCount = rightTree.countLeaves();
        placeNodes(rightTree.getRoot(), 0, rightBounds, 0);
        layoutSubtree(rightTree.getRoot(), rightTree.countLeaves(), rightBounds, 0);

        
        canvas.clear();
        canvas.setDrawColor(Color.blue);
        Link l;
        TaggedPoint t1, t2;
        // Each link edge must join two nodes placed above. If either end has no position, both
        // ends are printed and a RuntimeException stops the redraw, which is why delete removes
        // edges before removing nodes.
        for (Iterator it = model.rightEdgeIterator(); it.hasNext(); )
        {
            l = (Link) it.next();
            t1 = (TaggedPoint) cache.get(l.getTarget());
            t2 = (TaggedPoint) cache.get(l.getSource());
            if (t1 == null || t2 == null)
            {
            	System.out.println(debugPrefixA+t1+debugSeparatorA + t2);
            	System.out.println(debugPrefixB+ l.getTarget().getName() +debugSeparatorB+l.getSource().getName());
                throw new RuntimeException(missingNodeMessage);
            }
            canvas.drawLine(t1.x, t1.y, t2.x, t2.y);
        }
        
        String label;
        Point p;
        canvas.setDrawColor(Color.black);
        for (Iterator it = nodes.iterator(); it.hasNext(); )
        {
            t1 = (TaggedPoint) it.next();
            canvas.drawHandle(t1.x, t1.y);
            label = t1.tag.toString();
            // A node's depth is added to its label only when the model reports depths.
            if (model.hasDepths())
                label = label + depthPrefix + ((TreeNode) t1.tag).formatDepth() + depthSuffix;
            // The two trees' labels use opposite text anchors, chosen by the same left-tree test
            // this class uses everywhere to tell the trees apart.
            if (model.getLeft().checkConsistency((TreeNode) t1.tag))
                canvas.drawAlignedText(label, t1.x, t1.y, DrawingCanvas.ANCHOR_END);
            else
                canvas.drawAlignedText(label, t1.x, t1.y, DrawingCanvas.ANCHOR_START);

            // A line is drawn only to a child that has a cached position. Leaves have no such
            // children, so they get no child lines.
            p = (TaggedPoint) cache.get(((TreeNode) t1.tag).getLeft());
            if (p != null)
                canvas.drawLine(t1.x, t1.y, p.x, p.y);
            p = (TaggedPoint) cache.get(((TreeNode) t1.tag).getRight());
            if (p != null)
                canvas.drawLine(t1.x, t1.y, p.x, p.y);
        }
    }
    
    /**
     * Places the subtree's leaves in left-to-right order and returns the next free slot. x sits on
     * the rectangle's left edge (side 0) or right edge (side 1). y spreads the slots from top to
     * bottom, dividing by leafCount-1 so the last leaf lands on the bottom edge, and by 1 for a
     * lone leaf to avoid dividing by zero. Example: 3 leaves with height 560 get y offsets 0, 280
     * and 560.
     */
    private int placeNodes(TreeNode node, int pos, Rectangle bounds, int side)
    {
        if (node.isLeaf())
        {
            TaggedPoint anchor = new TaggedPoint(bounds.x + (side * bounds.width), 
                bounds.y + (int) ((bounds.height * pos)/(leafCount == 1 ? leafCount : leafCount - 1)), node);
            nodes.add(anchor);
            cache.put(node, anchor);
            return pos + 1;
        }
        // The slot returned by the left subtree becomes the starting slot of the right subtree,
        // which keeps the leaves in order.
        return placeNodes(node.getRight(), placeNodes(node.getLeft(), pos, bounds, side), bounds, side);
    }
     
    /**
     * Returns {y of last leaf, y of first leaf, leaf count} for the subtree. Each inner node is
     * placed midway down its leaf span, and moved away from the leaf edge by (count-1)/leafCount
     * of the width, so bigger subtrees sit farther out.
     */
    private int[] layoutSubtree(TreeNode node, int leafCount, Rectangle bounds, int side)
    {
        if (node.isLeaf())
        {
            Point p = (TaggedPoint) cache.get(node);
            return new int[] {p.y, p.y, 1};
        }
        int[] l, r;
        r = layoutSubtree(node.getRight(), leafCount, bounds, side);
        l = layoutSubtree(node.getLeft(), leafCount, bounds, side);
        // r[0] already holds the last leaf of the right half; taking the first leaf of the left
        // half makes r cover the whole subtree.
        r[1] = l[1];
        r[2] += l[2]; 
        TaggedPoint t;
        // Trace for ((A,B),C) with leaves at y 0, 280 and 560, bounds x 40, width 330, side 1:
        // (A,B) gets {280,0,2}, so y 140 and x 370-110 = 260; the root gets {560,0,3}, so y 280
        // and x 150.
        if (side == 1)
            t = new TaggedPoint(bounds.x + bounds.width - ((r[2]-1) * bounds.width)/leafCount, (r[1]+r[0])/2, node);
        else
            t = new TaggedPoint(bounds.x + ((r[2]-1) * bounds.width)/leafCount, (r[1]+r[0])/2, node);
        nodes.add(t);
        cache.put(node, t);
        return r;
    }
    
    /**
     * Drops any pending link start so a half-made link doesn't carry into the new mode.
     */
    public void onModeChanged()
    {
        selected = null;
        canvas.setGuideVisible(false);
    }
    
    /**
     * Linear scan that returns the first node whose centre lies within the pick radius, or null.
     */
    private TaggedPoint findNodeAt(int x, int y)
    {
        TaggedPoint anchor;
        int xd, yd;
        for (Iterator it = nodes.iterator(); it.hasNext(); )
        {
            anchor = (TaggedPoint) it.next();
            xd = anchor.x - x;
            yd = anchor.y - y;
            if (xd*xd + yd*yd <= hitRadiusSq)
                return anchor;
        }
        return null;
    }
    
    public void keyPressed(KeyEvent e)
    {
        System.out.println(debugKeyText);
    }
    
    public void mouseMoved(MouseEvent e)
    {
        if (model == null || dialogOpen)
            return;
        // Plain hover applies unless a link drag is in progress, in which case the guide-line
        // branch below runs instead.
        if (canvas.getMode() != DrawingCanvas.MODE_LINK || selected == null)
        {
            TaggedPoint t = findNodeAt(e.getX(), e.getY());
            // Outside a link drag there is no target, so slot 1 is cleared.
            selection[1] = null;
            if (selection[0] != t)
            {
                selection[0] = t;
                canvas.updateLabel();
                // Repaints only a box spanning the old and new pointer positions, padded by
                // handleSize. Example: last (100,50), now (90,60), handleSize 10 gives x 80, width
                // 31, y 40, height 31.
                int left = lastMouse.x;
                int right = left;
                if (e.getX() < left)
                    left = e.getX();
                else
                    right = e.getX();
                Rectangle r = new Rectangle(left - handleSize, 0, right - left + 1 + 2*handleSize, 0);
                int top = lastMouse.y;
                int bottom = top;
                if (e.getY() < top)
                    top = e.getY();
                else
                    bottom = e.getY();
                r.y = top - handleSize;
                r.height = bottom - top + 1 + 2*handleSize;
                canvas.repaint(r);
            }
        }
        else 
        {
            // selection[0] stays on the start leaf during the drag; only the target slot tracks
            // the pointer.
            canvas.setGuide(selected.x, selected.y, e.getX(), e.getY());
            TaggedPoint t = findNodeAt(e.getX(), e.getY());
            if (selection[1] != t)
            {
                selection[1] = t;
                canvas.updateLabel();
            }
            // The box covers the start leaf and both pointer positions, so the previous guide line
            // is fully erased.
            int left = lastMouse.x;
            int right = left;
            if (selected.x < left)
                left = selected.x;
            else
                right = selected.x;
            if (e.getX() < left)
                left = e.getX();
            else if (e.getX() > right)
                right = e.getX();
            Rectangle r = new Rectangle(left - handleSize, 0, right - left + 1 + 2*handleSize, 0);
            int top = lastMouse.y;
            int bottom = top;
            if (selected.y < top)
                top = selected.y;
            else
                bottom = selected.y;
            if (e.getY() < top)
                top = e.getY();
            else if (e.getY() > bottom)
                bottom = e.getY();            
            r.y = top - handleSize;
            r.height = bottom - top + 1 + 2*handleSize;
            canvas.repaint(r);            
        }
        // Saved for the next event's repaint box.
        lastMouse.x = e.getX();
        lastMouse.y = e.getY();
    }
    
    public void mouseClicked(MouseEvent e)
    {
        if (model == null || dialogOpen)
            return;
        // Zoom works wherever the click lands, even with no hovered node.
        if (canvas.getMode() == DrawingCanvas.MODE_ZOOM_IN)
        {
        	canvas.zoom(true);
        	return;
        }
        else if (canvas.getMode() == DrawingCanvas.MODE_ZOOM_OUT)
        {
        	canvas.zoom(false);
        	return;
        }
        
        // Every other mode acts on the hovered node.
        if (selection[0] == null)
            return;

        if (canvas.getMode() == DrawingCanvas.MODE_SPLIT)
        {
            // Only a node with no children can be split.
            if (((TreeNode) selection[0].tag).getLeft() != null || ((TreeNode) selection[0].tag).getRight() != null)
                return;
            TreeNode tn1 = new TreeNode(newNodeName);
            TreeNode tn2 = new TreeNode(newNodeName);
            // The new children go into the same tree as the node being split.
            if (model.getLeft().checkConsistency((TreeNode) selection[0].tag))
            {
                model.getLeft().addNode(tn1);
                model.getLeft().addNode(tn2);
            }
            else
            {
                model.getRight().addNode(tn1);
                model.getRight().addNode(tn2);
            }
            ((TreeNode) selection[0].tag).setChildren(tn1, tn2);
            // Link edges join leaves only, and this node has stopped being a leaf, so its edges
            // are dropped.
            model.removeEdgesOf((TreeNode) selection[0].tag);
            updateLayout();

            // Positions have changed, so the click point is tested again to keep the hover
            // selection in step with the new layout.
            selection[0] = findNodeAt(e.getX(), e.getY());
            canvas.repaint();
        }
        else if (canvas.getMode() == DrawingCanvas.MODE_SWAP)
        {
            ((TreeNode) selection[0].tag).swapChildren();
            updateLayout();
            
            selection[0] = findNodeAt(e.getX(), e.getY());
            canvas.updateLabel();
            canvas.repaint();
        }
        else if (canvas.getMode() == DrawingCanvas.MODE_DELETE)
        {
            // Edges of every leaf under the node go first; otherwise updateLayout would throw on
            // an edge whose end no longer has a position.
            for (Iterator it = ((TreeNode) selection[0].tag).collectLeaves(null).iterator(); it.hasNext(); )
            {
                model.removeEdgesOf((TreeNode) it.next());
            }
            if (model.getLeft().checkConsistency((TreeNode) selection[0].tag))
            {
                model.getLeft().deleteNode((TreeNode) selection[0].tag);
            }
            else
            {
                model.getRight().deleteNode((TreeNode) selection[0].tag);
            }
            updateLayout();
            
            selection[0] = findNodeAt(e.getX(), e.getY());
            canvas.updateLabel();
            canvas.repaint();
        }
        else if (canvas.getMode() == DrawingCanvas.MODE_RENAME)
        {
            dialogOpen = true;
            Point p = canvas.getLocationOnScreen();
            inputDialog = new InputDialog(frame, inputTitle, inputPrompt);
            // The dialog opens 10 px left of and 50 px above the node, in screen coordinates.
            inputDialog.setLocation(p.x + selection[0].x - 10, p.y + selection[0].y - 50);
            inputDialog.setInput(selection[0].tag.toString());
            inputDialog.show();
            if (inputDialog.closeAndGetResult() != null)
            {
                // A name already used in either tree is refused with an error. Otherwise the node
                // is renamed in its own tree, found by its current name.
                if (model.getLeft().containsName(inputDialog.closeAndGetResult()) || model.getRight().containsName(inputDialog.closeAndGetResult()))
                    JOptionPane.showMessageDialog(frame, conflictMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
                else if (model.getLeft().checkConsistency((TreeNode) selection[0].tag))
                    model.getLeft().renameNode(selection[0].tag.toString(), inputDialog.closeAndGetResult());
                else
                    model.getRight().renameNode(selection[0].tag.toString(), inputDialog.closeAndGetResult());
            }
            updateLayout();
            canvas.repaint();
            dialogOpen = false;
        }
        else if (canvas.getMode() == DrawingCanvas.MODE_DEPTH)
        {
            dialogOpen = true;
            Point p = canvas.getLocationOnScreen();
            nodeDialog = new InputDialog(frame, nodeDialogTitle, nodeDialogPrompt);
            nodeDialog.setLocation(p.x + selection[0].x - 10, p.y + selection[0].y - 50);
            nodeDialog.setInput(((TreeNode) selection[0].tag).formatDepth());
            nodeDialog.show();
            if (nodeDialog.closeAndGetResult() != null)
            {
                // For a left-tree node, input containing invalidSubstring is skipped. setDepth
                // parses the text, and a NumberFormatException shows an error instead of escaping.
                if (nodeDialog.closeAndGetResult().indexOf(invalidSubstring) == -1 && model.getLeft().checkConsistency((TreeNode) selection[0].tag))
                {
                    try
                    {
                        model.getLeft().setDepth(nodeDialog.closeAndGetResult(), selection[0].tag.toString());
                    }
                    catch (NumberFormatException ee)
                    {
                        JOptionPane.showMessageDialog(frame, invalidNumberMessage, errorTitle, JOptionPane.ERROR_MESSAGE);                        
                    }
                }
                // The right tree is tested on its own, not as an else of the left-tree test.
                if (model.getRight().checkConsistency((TreeNode) selection[0].tag))
                {
                    try
                    {
                        model.getRight().setDepth(nodeDialog.closeAndGetResult(), selection[0].tag.toString());
                    }
                    catch (NumberFormatException ee)
                    {
                        JOptionPane.showMessageDialog(frame, invalidNumberMessage, errorTitle, JOptionPane.ERROR_MESSAGE);                        
                    }
                }
            }
            updateLayout();
            canvas.repaint();
            dialogOpen = false;
        }
        else if (canvas.getMode() == DrawingCanvas.MODE_LINK)
        {
            // A link takes two clicks: the first picks a leaf, the second picks a leaf in the
            // other tree.
            dialogOpen = true;
            
            if (selected == null)
            {        
                selected = findNodeAt(e.getX(), e.getY());
                if (selected != null)
                {
                    // Only a leaf can start a link; its side is recorded for checking the second
                    // click.
                    if (!((TreeNode) selected.tag).isLeaf())
                        selected = null;
                    else
                        dragOnLeft = model.getLeft().checkConsistency((TreeNode) selected.tag);
                }
                if (selected != null)
                {                
                    canvas.setGuide(selected.x, selected.y, selected.x, selected.y);
                    canvas.setGuideVisible(true);
                }
            }
            else
            {
                TaggedPoint t = findNodeAt(e.getX(), e.getY());
                // Clicking empty space cancels the pending link and clears the hover.
                if (t == null)
                {
                  selected = null;
                  canvas.setGuideVisible(false);
                  selection[0] = null;
                  canvas.updateLabel();
                }
                else if (model.getLeft().checkConsistency((TreeNode) t.tag) != dragOnLeft && ((TreeNode) t.tag).isLeaf())
                {                
                    // mouseMoved fills both slots during a drag, so slot 0 should hold the start
                    // leaf and slot 1 the target here.
                    if (selection[0] == null)
                        throw new RuntimeException(missingFirstNodeMessage);
                    else if (selection[0].tag == null)
                        throw new RuntimeException(missingFirstNodeRefMessage);
                    else if (selection[1] == null)
                        throw new RuntimeException(missingSecondNodeMessage);
                    else if (selection[1].tag == null)
                        throw new RuntimeException(missingSecondNodeRefMessage);
                                       
                    // An edge is added only when the leaf that is not in the left tree has no edge
                    // yet. That leaf is always the first constructor argument, and the left-tree
                    // leaf the second.
                    if ((dragOnLeft && model.getEdge((TreeNode) selection[1].tag) == null)
                        || (!dragOnLeft && model.getEdge((TreeNode) selection[0].tag) == null))
                    {
                        if (dragOnLeft)
                            model.addEdge(new Link((TreeNode) selection[1].tag, (TreeNode) selection[0].tag, Link.TYPE_2));
                        else
                            model.addEdge(new Link((TreeNode) selection[0].tag, (TreeNode) selection[1].tag, Link.TYPE_2));
                        // The pointer is over the target, so it becomes the hovered node and the
                        // drag ends.
                        selection[0] = selection[1];
                        selection[1] = null;
                        canvas.updateLabel();
                        selected = null;
                        canvas.setGuideVisible(false);
                    }
                }
            }
            // Redraws even when nothing changed, so the guide line appears or disappears.
            updateLayout();
            canvas.repaint();
            dialogOpen = false;
        }
    }
    /**
     * XORs each char with a fixed constant, giving a string of the same length; applying it twice
     * returns the input.
     */
    private static String decodeString(String codedString) {
    	int codedLength = codedString.length();
    	char[] decodedArray = new char[codedLength];
    	for(int i = 0; i < codedLength; i++) {
    		decodedArray[i] = (char)(codedString.charAt(i) ^ 54496);
    	}
    	return new String(decodedArray);
    }
    
    
}
