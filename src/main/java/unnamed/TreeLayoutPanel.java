/*
 * Lays out and draws a binary tree of TreeNodes together with Slot records keyed by Link, and
 * shows hover labels for the points it placed. The constructor runs two recursive passes from the
 * root link's slot. assignDepth numbers chains of TYPE_2 links that share a target into indexMap
 * and maxIndexMap. computeRank then fills weightMap and heightMap with integer levels, raising
 * them through propagateDepth and propagateMin. updateLayout derives spacing from the current
 * bounds, positions leaves, then inner nodes, then each link's source point, paints nodes, tree
 * edges and link paths, and refills labelMap. mouseMoved and findNodeAt read the points and labels
 * left by the most recent updateLayout.
 */
package unnamed;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class TreeLayoutPanel extends Tool
{
    /**
     * Maps each Link to its Slot; it is the caller's map, stored as given and only read by every
     * pass.
     */
    private HashMap nodeMap;
    /**
     * Link whose slot starts every recursive pass; updateLayout also climbs from its target to
     * find the tree root.
     */
    private Link rootSignal;

    /**
     * Squared pick radius, compared against squared distances in findNodeAt so no square root is
     * needed; setHandleSize recomputes it from the handle size.
     */
    private int hitRadiusSquared = 5 * 5;

    /**
     * Pointer position at the previous mouseMoved call, used as one corner of the repaint
     * rectangle.
     */
    private Point lastMousePos;

    /**
     * Maps TreeNodes to the largest level recorded for links aiming at or passing through them;
     * written by computeRank, propagateDepth and propagateMin.
     */
    private HashMap weightMap;
    /**
     * Maps a target node to the highest chain index assignDepth gave any TYPE_2 link aiming at it;
     * placeNodes divides edge widths by this plus one.
     */
    private HashMap maxIndexMap;
    /**
     * Each level is multiplied by ySpacing to push a link point or path corner downward.
     */
    private HashMap heightMap; // maps links to their vertical offset level
    /**
     * Maps each TYPE_2 link to its position, counted from 1, in a chain of consecutive links on
     * the same target; propagateMin reads it to match links.
     */
    private HashMap indexMap;
    private HashMap labelMap; // maps nodes to the label to display on mouse-over
    /**
     * Number of leaves under the tree root, recomputed on each layout; divides the vertical space
     * into leaf rows.
     */
    private int     leafCount;
    /**
     * Largest value in weightMap after construction; decides how many ySpacing steps each leaf row
     * must hold.
     */
    private int     maxCount;

    private int xSpacing = 0;
    private int ySpacing;
    
    /**
     * Tree-node points in placement order: leaves top to bottom first, then inner nodes in
     * postorder; drawn and hit-tested in this order.
     */
    private ArrayList   layoutNodes;
    /**
     * Maps each placed Link to the point of its source node, filled by placeNodes.
     */
    private HashMap     nodePointMap;
    /**
     * Maps TreeNodes to points; placeNodes replaces each link source's entry with the link point,
     * so lookups made after it see that position.
     */
    private HashMap     pointByNode;
    
    /**
     * Needs a non-null slot map that contains the root link's slot. assignDepth must run before
     * computeRank because propagateMin, called from computeRank, reads indexMap.
     */
    public TreeLayoutPanel(HashMap slots, Link rootLink)
    {
        super();
        if (slots == null)
            throw new RuntimeException(constructorErrorText);

        nodeMap = slots;
        rootSignal = rootLink;

        weightMap = new HashMap();
        heightMap = new HashMap();
        indexMap = new HashMap();
        labelMap = new HashMap();
        layoutNodes = new ArrayList();
        nodePointMap = new HashMap();
        pointByNode = new HashMap();
        maxIndexMap = new HashMap();
        // Only slot 0 is used in this class, holding the point currently under the pointer.
        selection = new TaggedPoint[2];
        lastMousePos = new Point(0, 0);

        assignDepth((Slot) nodeMap.get(rootSignal), 1);
        computeRank((Slot) nodeMap.get(rootSignal));

        // maxCount is the largest level any node reached; for weights 1, 3 and 2 it becomes 3.
        maxCount = 0;
        for (Iterator i = weightMap.values().iterator(); i.hasNext(); )
        {
            int count = ((Integer) i.next()).intValue();
            if (count > maxCount) maxCount = count;
        }
    }

    /**
     * Integer halving: a handle size of 7 gives radius 3 and hitRadiusSquared 9.
     */
    public void setHandleSize(int hs)
    {
        handleSize = hs;
        hitRadiusSquared = (hs / 2) * (hs / 2);
    }

    /**
     * Assigns a depth value to each split link, counting consecutive
     * split links that share a target. Also fills indexMap and
     * maxIndexMap.
     */
    private void assignDepth(Slot s, int depth)
    {
        Link p = s.getPrimaryKey();
        Link y = s.getSecondaryKey();
        Link x = s.getTertiaryKey();

        // Only TYPE_2 links receive an index; for other types both children restart their chains
        // at 1.
        if (p.getType() == Link.TYPE_2)
        {
            indexMap.put(p, new Integer(depth));
            // Keep the largest index per target; a chain of three TYPE_2 links into one node
            // stores 1, 2 and 3 and leaves maxIndexMap at 3.
            if (maxIndexMap.get(p.getTarget()) == null ||
                ((Integer) maxIndexMap.get(p.getTarget())).intValue() < depth)
                maxIndexMap.put(p.getTarget(), new Integer(depth));
            // A leaf source ends the walk, so this slot's secondary and tertiary links are not
            // visited.
            if (p.getSource().isLeaf()) return;
            // With yOffset set, each child continues the chain when it targets the same node as p,
            // and otherwise starts again at 1.
            if (s.yOffset > 0)
            {
                if (y.getTarget() == p.getTarget())
                    assignDepth((Slot) nodeMap.get(y), depth + 1);
                else
                    assignDepth((Slot) nodeMap.get(y), 1);
                if (x.getTarget() == p.getTarget())
                    assignDepth((Slot) nodeMap.get(x), depth + 1);
                else
                    assignDepth((Slot) nodeMap.get(x), 1);
            }
            else
            {
                // When y's target lies under p's target, x restarts at 1 and y may continue the
                // chain; otherwise y restarts and x may continue.
                Link a;

                if (p.getTarget().isAncestorOf(y.getTarget()))
                    a = x;
                else
                    a = y;

                Link b = (a == y) ? x : y;
                assignDepth((Slot) nodeMap.get(a), 1);
                if (p.getTarget() == b.getTarget())
                    assignDepth((Slot) nodeMap.get(b), depth + 1);
                else
                    assignDepth((Slot) nodeMap.get(b), 1);
            }
        }
        else
        {
            // Non-TYPE_2 slots start both children at index 1.
            assignDepth((Slot) nodeMap.get(y), 1);
            assignDepth((Slot) nodeMap.get(x), 1);
        }
    }

    /**
     * Computes the rank of each link in the subtree, recording the
     * largest rank per node in weightMap and the rank per link in
     * heightMap. Returns the rank of this slot.
     */
    private int computeRank(Slot s)
    {
        Link p = s.getPrimaryKey();

        // Leaf source: the rank is one more than the count already stored for the target, so the
        // k-th leaf link reaching a target gets rank k; the second one reads 1 and stores 2.
        if (p.getSource().isLeaf())
        {
            Integer ii = (Integer) weightMap.get(p.getTarget());
            Integer ti;
           
            if (ii != null)
                ti = new Integer(ii.intValue() + 1);
            else
                ti = new Integer(1);

            weightMap.put(p.getTarget(), ti);
            heightMap.put(p, ti);

            return ti.intValue();
        }

        Link y = s.getSecondaryKey();
        Link x = s.getTertiaryKey();
        int co = 0; // current offset

        // co is the level already on p's target, or -1 when none is stored, so any child rank
        // beats it.
        if (weightMap.get(p.getTarget()) != null)
            co = ((Integer) weightMap.get(p.getTarget())).intValue();
        else
            co = -1;

        // Both children are ranked, and the largest of co, r1 and r2 is pushed down both subtrees
        // and up both target paths; co -1, r1 2 and r2 3 give 3.
        if (s.xOffset > 0 && s.heightUnits == 0)
        {
            int r1 = computeRank((Slot) nodeMap.get(y));
            int r2 = computeRank((Slot) nodeMap.get(x));
            int depth;
           
            if (co > r1) depth = co; else depth = r1;
            if (depth < r2) depth = r2;

            propagateMin((Slot) nodeMap.get(y), depth);
            propagateMin((Slot) nodeMap.get(x), depth);

            propagateDepth(p.getTarget(), y.getTarget(), new Integer(depth));
            propagateDepth(p.getTarget(), x.getTarget(), new Integer(depth));

            weightMap.put(p.getTarget(), new Integer(depth));
            heightMap.put(p, new Integer(depth));
            
            return depth;
        }
        else if (s.yOffset > 0)
        {
            // A level co above 1 first lifts both subtrees and paths to co - 1, before the
            // secondary subtree is ranked.
            if (co > 1)
            {
                propagateMin((Slot) nodeMap.get(y), co - 1);
                propagateMin((Slot) nodeMap.get(x), co - 1);

                propagateDepth(p.getTarget(), y.getTarget(),
                               new Integer(co - 1));
                propagateDepth(p.getTarget(), x.getTarget(),
                               new Integer(co - 1));
            }

            // r ends as the larger of the secondary rank and co; when the rank wins, both subtrees
            // and paths are lifted to it before it becomes p's height.
            int r = computeRank((Slot) nodeMap.get(y));
            if (r > co)
            {
                propagateMin((Slot) nodeMap.get(y), r);
                propagateMin((Slot) nodeMap.get(x), r);

                propagateDepth(p.getTarget(), y.getTarget(),
                               new Integer(r));
                propagateDepth(p.getTarget(), x.getTarget(),
                               new Integer(r));
                    
                heightMap.put(p, new Integer(r));
            }
            else
            {
                heightMap.put(p, new Integer(co));
                r = co;
            }

            // The secondary target's level, read after its ranking, becomes the floor for the
            // tertiary subtree before that subtree is ranked.
            int y_depth = ((Integer) weightMap.get(y.getTarget())).intValue();

            propagateMin((Slot) nodeMap.get(x), y_depth);
            propagateDepth(p.getTarget(), x.getTarget(), new Integer(y_depth));

            int x_depth = computeRank((Slot) nodeMap.get(x));

            // p's target keeps the larger of its current level and the deeper child level, while
            // the return value stays r.
            if (y_depth > x_depth)
            {
                if (((Integer) weightMap.get(p.getTarget())).intValue() < y_depth)
                    weightMap.put(p.getTarget(), new Integer(y_depth));
            }
            else
            {
                if (((Integer) weightMap.get(p.getTarget())).intValue() < x_depth)
                    weightMap.put(p.getTarget(), new Integer(x_depth));
            }
            
            return r;
        }
        else if (s.widthUnits > 0)
        {
            // Both children are ranked, then p takes exactly one rank: the secondary for TYPE_3,
            // the tertiary for TYPE_4, else the secondary if its target lies under p's target,
            // otherwise the tertiary. That rank overwrites p's target level outright rather than
            // raising it.
            int y_depth = computeRank((Slot) nodeMap.get(y));
            int x_depth = computeRank((Slot) nodeMap.get(x));
            
            if (p.getType() == Link.TYPE_3)
            {
                weightMap.put(p.getTarget(), new Integer(y_depth));
                heightMap.put(p, new Integer(y_depth));
                return y_depth;
            }
            else if (p.getType() == Link.TYPE_4)
            {
                weightMap.put(p.getTarget(), new Integer(x_depth));
                heightMap.put(p, new Integer(x_depth));
                return x_depth;
            }
            else if (p.getTarget().isAncestorOf(y.getTarget()))
            {
                weightMap.put(p.getTarget(), new Integer(y_depth));
                heightMap.put(p, new Integer(y_depth));
                return y_depth;
            }
            else
            {
                weightMap.put(p.getTarget(), new Integer(x_depth));
                heightMap.put(p, new Integer(x_depth));
                return x_depth;
            }
        }
        else
        {
            // A non-leaf slot that matches none of the cases above aborts construction with a
            // RuntimeException.
            throw new RuntimeException(rankErrorText);
        }
    }

    /**
     * ### HELPER ###
     * Raises the weightMap entries from the context node up to the
     * signal node to at least the given depth.
     */
    private void propagateDepth(TreeNode signal, TreeNode context, Integer depth)
    {
        // Walks from context up through parents, raising each level to depth, and stops after
        // updating signal or at a null parent; depth 3 over levels 1, 4 and 2 leaves 3, 4 and 3.
        if (context == null)
            return;
        else
        {
            Integer i = (Integer) weightMap.get(context);
            if (i == null || i.intValue() < depth.intValue())
                weightMap.put(context, depth);

            if (signal != context)
                propagateDepth(signal, context.getParent(), depth);
        }
    }

    /**
     * ### HELPER ###
     * Raises the recorded depth of this slot and of its children to
     * at least the given depth.
     */
    private void propagateMin(Slot s, int depth)
    {
        // Recursion ends at links that have no slot in nodeMap.
        if (s == null) return;
        
        Link p = s.getPrimaryKey();
        Integer maxHeight = (Integer) heightMap.get(p);        
        Integer maxDepth = (Integer) weightMap.get(p.getTarget());
        Integer d = new Integer(depth);

        // The target's level is raised first, so maxDepth is at least depth when the height check
        // below runs.
        if (maxDepth == null || maxDepth.intValue() < depth)   
        {
            weightMap.put(p.getTarget(), d);
            maxDepth = d;
        }

        // Only an existing height below depth is lifted; links with no height yet stay unset.
        if (maxHeight != null && maxHeight.intValue() < depth)
        {
            if (depth <= maxDepth.intValue())
            {
                // hand the old height to a matching link that held this depth
                for (Iterator i = heightMap.keySet().iterator(); i.hasNext(); )
                {
                    Link l = (Link) i.next();

                    // A match has the same target and type and either no index or the same index
                    // as p; the first match in HashMap iteration order takes p's old height.
                    if (l.getTarget() != p.getTarget() ||
                        l.getType() != p.getType()) continue;
                    
                    if (indexMap.get(l) == null ||
                        ((Integer) indexMap.get(l)).intValue() ==
                        ((Integer) indexMap.get(p)).intValue())
                    {
                        if (((Integer) heightMap.get(l)).intValue() == depth)
                        {
                            heightMap.put(l, maxHeight);
                            break;
                        }
                    }
                }
            }
            // Together with the swap above, p and the matching link exchange levels: p at 1 lifted
            // to 3 while a sibling held 3 leaves the sibling at 1.
            heightMap.put(p, d);
        }
        
        // For widthUnits slots only one child is followed: the secondary if its target lies under
        // p's target, else the tertiary; other slots pass depth to both children.
        if (s.widthUnits > 0)
        {
            if (p.getTarget().isAncestorOf(s.getSecondaryKey().getTarget()))
                propagateMin((Slot) nodeMap.get(s.getSecondaryKey()), depth);
            else
                propagateMin((Slot) nodeMap.get(s.getTertiaryKey()), depth);
        }
        else
        {
            propagateMin((Slot) nodeMap.get(s.getSecondaryKey()), depth);
            propagateMin((Slot) nodeMap.get(s.getTertiaryKey()), depth);
        }
    }

    /**
     * ### PASS 3, PART 1 ###
     * Places all the leaf nodes into layoutNodes
     */
    private int placeLeaves(TreeNode n, Rectangle bounds, int h)
    {
        // h counts the leaves placed so far, and the left subtree goes first, so leaves fill rows
        // 0 to leafCount - 1 in order, all at the right edge of bounds.
        if (n.isLeaf())
        {
            // With bounds.y 10, height 300 and 3 leaves, the rows land at y 10, 110 and 210.
            TaggedPoint tp = new TaggedPoint(bounds.x + bounds.width,
                                             bounds.y + ((bounds.height * h) / leafCount),
                                             n);
            layoutNodes.add(tp);
            pointByNode.put(n, tp);

            return h + 1;
        }
        else
        {
            // The right subtree starts counting where the left one stopped.
            return placeLeaves(n.getRight(), bounds,
                               placeLeaves(n.getLeft(), bounds, h));
        }
    }

    /**
     * ### PASS 3, PART 2 ###
     * Postorder traversal that spans each inner node over its leaves
     * and places it into layoutNodes by its leaf count.
     */
    private int[] measureSubtree(TreeNode n, Rectangle bounds)
    {
        // Returns {y of the subtree's last leaf, y of its first leaf, leaf count}; leaf points
        // must already be in pointByNode from placeLeaves.
        if (n.isLeaf())
        {
            TaggedPoint tp = (TaggedPoint) pointByNode.get(n);
            return new int[] { tp.y, tp.y, 1 };
        }
        else
        {
            // Both children are measured and their arrays merged into the right one before the
            // parent point is added, so inner nodes enter layoutNodes in postorder.
            int[] rightSub = measureSubtree(n.getRight(), bounds);
            int[] leftSub = measureSubtree(n.getLeft(), bounds);
            rightSub[1] = leftSub[1];
            rightSub[2] += leftSub[2];
            
            // x steps left from the right edge by xSpacing per leaf beyond the first, and y is
            // midway between the first and last leaf; right edge 500, xSpacing 50 and 3 leaves
            // give x 400.
            TaggedPoint tp = new TaggedPoint(bounds.x + bounds.width -
                                             (rightSub[2] -1) * xSpacing,
                                             (rightSub[1] + rightSub[0]) / 2, n);
            layoutNodes.add(tp);
            pointByNode.put(n, tp);
            
            return rightSub;
        }
    }

    /**
     * ### PASS 3, PART 3 ###
     * Places the source point of each link into nodePointMap and
     * pointByNode.
     */
    private void placeNodes(Slot s, Rectangle b)
    {
        // Recursion stops at links without a slot.
        if (s == null) return;

        Link p = s.getPrimaryKey();
        int x;
        int y;

        // Non-TYPE_2 links sit at their target's point, pushed down by height times ySpacing.
        if (p.getType() != Link.TYPE_2) // non split link
        {
            x = ((TaggedPoint) pointByNode.get(p.getTarget())).x;
            y = ((TaggedPoint) pointByNode.get(p.getTarget())).y +
                (((Integer) heightMap.get(p)).intValue() * ySpacing);
        }
        else // normal split link
        {
            // TYPE_2 links spread along the edge into their target: index k of maximum m sits
            // k/(m+1) of the way from the parent's x, or bounds.x for the root, to the target's x;
            // parent x 100, target x 400 and index 2 of 2 give x 300.
            if (p.getTarget().getParent() == null) // root is special case
            {
                x = b.x + (((Integer) indexMap.get(p)).intValue() * (((TaggedPoint) pointByNode.get(p.getTarget())).x - b.x) / (((Integer) maxIndexMap.get(p.getTarget())).intValue() + 1));
            }
            else
            {
                int nw = ((TaggedPoint) pointByNode.get(p.getTarget())).x -
                    ((TaggedPoint) pointByNode.get(p.getTarget().getParent())).x;
                x = (((TaggedPoint) pointByNode.get(p.getTarget())).x - nw)
                    + ((((Integer) indexMap.get(p)).intValue() * nw) / (((Integer) maxIndexMap.get(p.getTarget())).intValue() + 1));
            }

            TaggedPoint parentPoint = (TaggedPoint) pointByNode.get(p.getTarget().getParent());
            TaggedPoint ownPoint = (TaggedPoint) pointByNode.get(p.getTarget());
            
            // For the root a virtual parent is made at bounds.x by extending the line from the
            // root's left child through the root.
            if (parentPoint == null) // target is the root
            {
                TaggedPoint sibPoint = (TaggedPoint) pointByNode.get(p.getTarget().getLeft());
                parentPoint = new TaggedPoint(b.x,
                                              ownPoint.y + ((ownPoint.y - sibPoint.y) * (ownPoint.x - b.x) / (sibPoint.x - ownPoint.x)), null);
            }

            // y follows the parent-to-target edge linearly at this x, then adds the height offset;
            // parent (100, 50), target (400, 200) and x 300 give 150 before the offset.
            y = parentPoint.y -
                ((parentPoint.y - ownPoint.y) * (x - parentPoint.x) /
                 (ownPoint.x - parentPoint.x)) +
                (((Integer) heightMap.get(p)).intValue() * ySpacing);
        }
        
        // The point is tagged with the link's source and replaces that node's pointByNode entry,
        // which later slots and updateLayout then read.
        TaggedPoint tp = new TaggedPoint(x, y, p.getSource());
        nodePointMap.put(p, tp);
        pointByNode.put(p.getSource(), tp);

        // Preorder: a slot's point is stored before its children are placed, so their lookups see
        // the entries it replaced.
        placeNodes((Slot) nodeMap.get(s.getSecondaryKey()), b);
        placeNodes((Slot) nodeMap.get(s.getTertiaryKey()), b);
    }

    /**
     * Lays out the tree and draws it on the canvas.
     */
    public void updateLayout()
    {
        // Does nothing until a canvas is set.
        if (nodeMap == null || canvas == null) return;
        
        // A fresh list keeps points from an earlier layout out of drawing and hit tests; the maps
        // are overwritten key by key instead.
        layoutNodes = new ArrayList(); 

        TreeNode rootNode = rootSignal.getTarget();
        while (rootNode.getParent() != null)
            rootNode = rootNode.getParent();

        leafCount = rootNode.leafCount();
        
        // The inner area leaves handleSize + 10 at the left, top and bottom and handleSize + 90 at
        // the right.
        Rectangle bounds = new Rectangle(this.bounds.x + handleSize + 10, this.bounds.y + handleSize + 10,
                                         this.bounds.width - 2 * handleSize - 100, this.bounds.height - 2 * handleSize - 20);

        // Width 500, 5 leaves, height 300 and maxCount 2 give xSpacing 100 and ySpacing 300 / 30 =
        // 10.
        xSpacing = bounds.width / leafCount;
        ySpacing = bounds.height / (2 * leafCount * (maxCount + 1));

        // The passes must run in this order: inner nodes read leaf points, and link points read
        // node points.
        placeLeaves(rootNode, bounds, 0);
        measureSubtree(rootNode, bounds);
        placeNodes((Slot) nodeMap.get(rootSignal), bounds);

        Iterator i = layoutNodes.iterator();
        TaggedPoint sp;
        TaggedPoint ep;

        // First pass draws tree nodes in black with their names and lines to any placed children.
        canvas.clear();
        canvas.setDrawColor(Color.black);

        while (i.hasNext())
        {
            sp = (TaggedPoint) i.next();
            canvas.drawHandle(sp.x, sp.y);
            canvas.drawAlignedText(((TreeNode) sp.tag).getName(), sp.x + canvas.getHandleSize(), sp.y + canvas.getHandleSize(), DrawingCanvas.ANCHOR_START);

            // A child may resolve to a link point, because placeNodes replaced pointByNode entries
            // for link sources.
            ep = (TaggedPoint) pointByNode.get(((TreeNode) sp.tag).getLeft());
            if (ep != null)
            {
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y);
            }
            
            ep = (TaggedPoint) pointByNode.get(((TreeNode) sp.tag).getRight());
            if (ep != null)
            {
                canvas.drawLine(sp.x, sp.y, ep.x, ep.y);
            }
        }
            
        canvas.setDrawColor(Color.blue);

        Iterator j = nodeMap.values().iterator();
        Point w = new Point();
        Point v = new Point();
        Slot s;

        while (j.hasNext())
        {
            s = (Slot) j.next();
            sp = (TaggedPoint) nodePointMap.get(s.getPrimaryKey());
            
            // Link points are green for TYPE_3 and TYPE_4, magenta when the slot is selected, and
            // blue otherwise.
            if (s.getPrimaryKey().getType() == Link.TYPE_4 ||
                s.getPrimaryKey().getType() == Link.TYPE_3)
                canvas.setDrawColor(Color.green);
            else if (s.selected)
                canvas.setDrawColor(Color.magenta);
            else
                canvas.setDrawColor(Color.blue);

            canvas.drawHandle(sp.x, sp.y);
            canvas.drawAlignedText(((TreeNode) sp.tag).getName(), sp.x, sp.y, DrawingCanvas.ANCHOR_CENTER);

            // Secondary path: from the child's point climb parent by parent toward p's target,
            // each corner shifted down by the child's height, then join p's point.
            ep = (TaggedPoint) nodePointMap.get(s.getSecondaryKey());

            if (ep != null)
            {
                int offset;

                offset = ySpacing * ((Integer) heightMap.get(s.getSecondaryKey())).intValue();

                w.x = ep.x;
                w.y = ep.y;

                TreeNode a = s.getPrimaryKey().getTarget();
                TreeNode b = s.getSecondaryKey().getTarget();

                // The climb ends at p's target or when the child target is not under it, and is
                // skipped for TYPE_4.
                while (b != a && a.isAncestorOf(b) &&
                       s.getPrimaryKey().getType() != Link.TYPE_4)
                {
                    ep = (TaggedPoint) pointByNode.get(b.getParent());
                    v.x = ep.x;
                    v.y = ep.y + offset;

                    canvas.drawLine(w.x, w.y, v.x, v.y);

                    b = b.getParent();
                    w.x = v.x;
                    w.y = v.y;
                }

                if (s.getPrimaryKey().getType() == Link.TYPE_2)
                {
                    sp = (TaggedPoint) nodePointMap.get(s.getPrimaryKey());
                    canvas.drawLine(w.x, w.y, sp.x, sp.y);
                }

                // A child whose target lies outside p's target subtree gets an arrow and hover
                // labels for both end points, built from their tags, the separators and the slot's
                // texts.
                if (!a.isAncestorOf(s.getSecondaryKey().getTarget()))
                {
                    canvas.drawArrow(w.x, w.y, sp.x, sp.y);

                    String labelPart1 =
                        sp.tag.toString() + firstLabelSeparator;
                    String labelPart2 =
                        ep.tag.toString() + secondLabelSeparator;

                    labelPart1 += s.labelText;
                    labelPart2 += s.hintText;

                    labelMap.put(sp.tag, labelPart1);
                    labelMap.put(ep.tag, labelPart2);
                }

                // draw the incoming signal lines in
                if (s.getPrimaryKey().getType() == Link.TYPE_4)
                {
                    // A short stub leaves p's point along the vector from p's target to one of its
                    // children, chosen by whether the common ancestor of the child targets is a
                    // right child; a vector (100, -50) ends the stub at (30, -15) from p's point
                    // and puts the arrow tip at (20, -10).
                    TreeNode source = s.getPrimaryKey().getTarget();
                    TreeNode common = s.getSecondaryKey().getTarget().
                        lowestCommonAncestor(s.getTertiaryKey().getTarget());

                    TaggedPoint rt = (TaggedPoint) pointByNode.get(source);
                    TaggedPoint tp;

                    if (common.getParent().getRight() == common)
                        tp = (TaggedPoint) pointByNode.get(s.getPrimaryKey().getTarget().getLeft());
                    else
                        tp = (TaggedPoint) pointByNode.get(s.getPrimaryKey().getTarget().getRight());

                    canvas.drawLine(sp.x, sp.y, sp.x + (int) ((tp.x - rt.x) * 0.3),
                                    sp.y + (int) ((tp.y - rt.y) * 0.3));
                    canvas.drawArrow(ep.x, ep.y, sp.x + (int) ((tp.x - rt.x) * 0.2),
                                    sp.y + (int) ((tp.y - rt.y) * 0.2));
                    canvas.drawLine(ep.x, ep.y, sp.x + (int) ((tp.x - rt.x) * 0.2),
                                    sp.y + (int) ((tp.y - rt.y) * 0.2));
                }
            }

            // Tertiary path mirrors the secondary one, skipping the climb for TYPE_3 instead.
            ep = (TaggedPoint) nodePointMap.get(s.getTertiaryKey());
            
            if (ep != null)
            {
                int offset = ySpacing * ((Integer) heightMap.get(s.getTertiaryKey())).intValue();

                w.x = ep.x;
                w.y = ep.y;

                TreeNode a = s.getPrimaryKey().getTarget();
                TreeNode b = s.getTertiaryKey().getTarget();

                while (b != a && a.isAncestorOf(b) &&
                       s.getPrimaryKey().getType() != Link.TYPE_3)
                {
                    ep = (TaggedPoint) pointByNode.get(b.getParent());
                    v.x = ep.x;
                    v.y = ep.y + offset;

                    canvas.drawLine(w.x, w.y, v.x, v.y);

                    b = b.getParent();
                    w.x = v.x;
                    w.y = v.y;
                }

                sp = (TaggedPoint) nodePointMap.get(s.getPrimaryKey());

                if (s.getPrimaryKey().getType() == Link.TYPE_2)
                {
                    // With yOffset the join bends: straight down from p's point by the tertiary
                    // height minus the primary height, then across to the climb end; heights 3 and
                    // 1 with ySpacing 10 bend 20 below p's point.
                    if (s.yOffset == 0)
                    {
                        canvas.drawLine(w.x, w.y, sp.x, sp.y);
                    }
                    else
                    {
                        v.x = sp.x;
                        v.y = sp.y + ySpacing *
                            (((Integer) heightMap.get(s.getTertiaryKey())).
                             intValue() -
                             ((Integer) heightMap.get(s.getPrimaryKey())).intValue());

                        canvas.drawLine(sp.x, sp.y, v.x, v.y);
                        canvas.drawLine(v.x, v.y, w.x, w.y);
                    }
                }

                // Labels set here replace any set by the secondary branch for the same tags.
                if (!a.isAncestorOf(s.getTertiaryKey().getTarget()))
                {
                    canvas.drawArrow(w.x, w.y, sp.x, sp.y);

                    String labelPart1 =
                        sp.tag.toString() + firstLabelSeparator;
                    String labelPart2 =
                        ep.tag.toString() + secondLabelSeparator;

                    labelPart1 += s.labelText;
                    labelPart2 += s.hintText;

                    labelMap.put(sp.tag, labelPart1);
                    labelMap.put(ep.tag, labelPart2);
                }

                // The TYPE_3 stub mirrors the TYPE_4 one, with the arrow drawn from the tertiary
                // point.
                if (s.getPrimaryKey().getType() == Link.TYPE_3)
                {
                    TreeNode source = s.getPrimaryKey().getTarget();
                    TreeNode common = s.getSecondaryKey().getTarget().
                        lowestCommonAncestor(s.getTertiaryKey().getTarget());

                    TaggedPoint rt = (TaggedPoint) pointByNode.get(source);
                    TaggedPoint tp;
                        
                    if (common.getParent().getRight() == common)
                        tp = (TaggedPoint) pointByNode.get(s.getPrimaryKey().getTarget().getLeft());
                    else
                        tp = (TaggedPoint) pointByNode.get(s.getPrimaryKey().getTarget().getRight());

                    canvas.drawLine(sp.x, sp.y, sp.x + (int) ((tp.x - rt.x) * 0.3),
                                    sp.y + (int) ((tp.y - rt.y) * 0.3));
                    canvas.drawArrow(ep.x, ep.y, sp.x + (int) ((tp.x - rt.x) * 0.2),
                                    sp.y + (int) ((tp.y - rt.y) * 0.2));
                    canvas.drawLine(ep.x, ep.y, sp.x + (int) ((tp.x - rt.x) * 0.2),
                                    sp.y + (int) ((tp.y - rt.y) * 0.2));
                }
            }
        }
    }

    /**
     * Shows the detail text of the node under the mouse and repaints
     * the area the pointer moved over.
     */
    public void mouseMoved(MouseEvent evt)
    {
        TaggedPoint tp = findNodeAt(evt.getX(), evt.getY());
            
        // Work is done only when the hovered point changes: the label is shown or cleared, and the
        // rectangle spanning the old and new pointer, widened by the handle size on each side, is
        // repainted.
        if (tp != selection[0])
        {
            selection[0] = tp;
            
            if (tp != null && labelMap.containsKey(tp.tag))
            {
                canvas.showLabel(
                    (String) labelMap.get(tp.tag));
            }
            else
            {
                canvas.updateLabel();
            }
            
            // Last x 40, new x 30 and handle size 4 give a rectangle x of 26 and width 19.
            int minX = lastMousePos.x;
            int maxX = minX;
            
            if (evt.getX() < minX)
                minX = evt.getX();
            else
                maxX = evt.getX();
            
            Rectangle clipping = new Rectangle(minX - handleSize, 0, maxX - minX + 1 + 2 * handleSize, 0);
            
            int minY = lastMousePos.y;
            int maxY = minY;

            if (evt.getY() < minY)
                minY = evt.getY();
            else
                maxY = evt.getY();
            
            clipping.y = minY - handleSize;
            clipping.height = maxY - minY + 1 + 2 * handleSize;
            
            canvas.repaint(clipping); // dirty rectangle
        }
        
        // Stored on every move, so the next rectangle starts from here even when nothing was
        // repainted.
        lastMousePos.x = evt.getX();
        lastMousePos.y = evt.getY();
    }

    public void mouseClicked(MouseEvent evt)
    {
        // Clicks only zoom, in or out by the canvas mode; other modes ignore them.
        if (canvas.getMode() == DrawingCanvas.MODE_ZOOM_IN)
            canvas.zoom(true);
        else if (canvas.getMode() == DrawingCanvas.MODE_ZOOM_OUT)
            canvas.zoom(false);
    }

    /**
     * Link points are checked before tree-node points, and the first point within the radius wins;
     * with hitRadiusSquared 9 an offset (2, 2) hits at 8 but (3, 1) misses at 10.
     */
    private TaggedPoint findNodeAt(int x, int y)
    {
        for (Iterator i = nodePointMap.values().iterator(); i.hasNext(); )
        {
            TaggedPoint tp = (TaggedPoint) i.next();

            int deltaX = tp.x - x;
            int deltaY = tp.y - y;

            if (deltaX * deltaX + deltaY * deltaY <= hitRadiusSquared)
                return tp;
        }

        for (Iterator i = layoutNodes.iterator(); i.hasNext(); )
        {
            TaggedPoint tp = (TaggedPoint) i.next();

            int deltaX = tp.x - x;
            int deltaY = tp.y - y;

            if (deltaX * deltaX + deltaY * deltaY <= hitRadiusSquared)
                return tp;
        }

        return null;
    }

    // Encoded strings, decoded when the class is loaded
    private static String constructorErrorText =
        "";
    private static String rankErrorText =
        "";
    private static String firstLabelSeparator =
        "";
    private static String secondLabelSeparator =
        "";

    /**
     * Maps every char through XOR with a fixed constant, so applying it twice returns the input.
     */
    private static String decode(String s)
    {
        char[] decode = new char[s.length()];

        for (int i = 0; i < decode.length; i++)
            decode[i] = (char) (s.charAt(i) ^ 56217);

        return new String(decode);
    }

    /**
     * Declared after the string fields, so it runs once at class load on their initial values and
     * replaces each with its decoded form before any instance uses them.
     */
    static
    {
        constructorErrorText = decode(constructorErrorText);
        rankErrorText = decode(rankErrorText);
        firstLabelSeparator = decode(firstLabelSeparator);
        secondLabelSeparator = decode(secondLabelSeparator);
    }
}
