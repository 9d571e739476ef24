/*
 * Checks whether the edges implied by a set of slots, together with each tree node's child links,
 * form a cycle, and if so, how far each slot on that cycle can be shifted upward to break it.
 * collectPairs turns every usable slot into one forward and one backward edge, and buildAdjacency
 * merges both kinds into a single adjacency map. findCycle then runs a depth-first search from the
 * link's target over that map and the left and right child links. isConsistent must run before
 * buildReport, because only it fills cycleEdges. The pair maps, adjacency, visit states and search
 * parents are shared fields that each check rebuilds before searching.
 */
package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ChainResolver
{
    /**
     * Map whose values are Slot objects; collectPairs reads only the values.
     */
    private HashMap slots;
    private Link link;
    private TreeNode startNode;
    private TreeNode endNode;
    private int counter;
    private BipartiteGraph forest;
    /**
     * Only this graph's nodes get a visit state, so every node that findCycle can reach must
     * belong to it.
     */
    private Graph graph;
    /**
     * TreeNode to Integer visit state, as read and written by findCycle.
     */
    private HashMap visitState;
    /**
     * Search-tree parent of each node that findCycle reached through an unvisited edge;
     * collectCycleEdges walks it back to rebuild a cycle.
     */
    private HashMap parents;
    /**
     * Slot to TreeNode[2] {from, to}; buildReport edits these arrays in place while it tries
     * shifts.
     */
    private HashMap forwardPairs;
    /**
     * Slot to TreeNode[2] {from, to}; from is always the parent of the forward pair's to node, and
     * buildReport keeps it that way while shifting.
     */
    private HashMap backwardPairs;
    /**
     * Slots on the cycle found by the last failed isConsistent call.
     */
    private HashSet cycleEdges;
    /**
     * TreeNode to HashSet of TreeNodes, rebuilt from both pair maps.
     */
    private HashMap adjacency;
    /**
     * Text pieces for reports and debug printing, each passed through decode once in the static
     * block.
     */
    private static String output;
    private static String separator1;
    private static String separator2;
    private static String separator3;
    private static String emptyMarker;
    private static String indent;
    private static String arrow;
    private static String header;
    private static String banner;

    static
    {
        ChainResolver.output = "";
        ChainResolver.separator1 = "";
        ChainResolver.separator2 = "";
        ChainResolver.separator3 = "";
        ChainResolver.emptyMarker = "";
        ChainResolver.indent = "";
        ChainResolver.arrow = "";
        ChainResolver.header = "";
        ChainResolver.banner = "";
        // Because this runs at class load, every constant is decoded before any instance method
        // compares or prints it.
        ChainResolver.output = decode(ChainResolver.output);
        ChainResolver.separator1 = decode(ChainResolver.separator1);
        ChainResolver.separator2 = decode(ChainResolver.separator2);
        ChainResolver.separator3 = decode(ChainResolver.separator3);
        ChainResolver.emptyMarker = decode(ChainResolver.emptyMarker);
        ChainResolver.indent = decode(ChainResolver.indent);
        ChainResolver.arrow = decode(ChainResolver.arrow);
        ChainResolver.header = decode(ChainResolver.header);
        ChainResolver.banner = decode(ChainResolver.banner);
    }

    /**
     * The constructor only stores its arguments and sets up the maps; no pairs exist until
     * isConsistent is called.
     */
    public ChainResolver(final HashMap slots, final Link link, final BipartiteGraph forest) {
        super();
        this.slots = slots;
        this.link = link;
        this.startNode = link.getTarget();
        this.endNode = link.getSource();
        this.forest = forest;
        this.graph = forest.getLeft();
        this.visitState = new HashMap();
        this.parents = new HashMap();
        this.adjacency = new HashMap();
        this.resetVisits();
        this.forwardPairs = new HashMap();
        this.backwardPairs = new HashMap();
    }

    public void resetVisits() {
        // Each node in the map from copyNodes is set back to 0; state entries for nodes outside
        // the graph are left as they are.
        final Iterator iter = this.graph.copyNodes().values().iterator();
        while (iter.hasNext()) {
            this.visitState.put(iter.next(), new Integer(0));
        }
    }

    /**
     * Rebuilds both pair maps from scratch, so stale pairs from an earlier call never survive.
     */
    private void collectPairs() {
        final Iterator it = this.slots.values().iterator();
        TreeNode bNode = null;
        this.forwardPairs.clear();
        this.backwardPairs.clear();
        while (it.hasNext()) {
            final Slot slot = (Slot) it.next();
            // A slot with zero width or with no tertiary key adds no edges.
            if (slot.widthUnits == 0) {
                continue;
            }
            Link nearLink = slot.getPrimaryKey();
            Link otherLink = slot.getTertiaryKey();
            if (otherLink == null) {
                continue;
            }
            final int linkType = slot.getPrimaryKey().getType();
            // For TYPE_3 and TYPE_4, bNode is the child of the primary target on the side opposite
            // the common ancestor's place under its parent; if the common ancestor is a left
            // child, the right child is used.
            if (linkType == Link.TYPE_3 || linkType == Link.TYPE_4) {
                final TreeNode secondaryTarget = slot.getSecondaryKey().getTarget();
                final TreeNode tertiaryTarget = slot.getTertiaryKey().getTarget();
                final TreeNode common = secondaryTarget.lowestCommonAncestor(tertiaryTarget);
                if (common.getParent().getLeft() == common) {
                    bNode = slot.getPrimaryKey().getTarget().getRight();
                }
                else {
                    bNode = slot.getPrimaryKey().getTarget().getLeft();
                }
            }
            // The deeper of the two key targets wins, and ties go to the tertiary key; heights 4
            // and 4 pick tertiary, heights 3 and 5 pick secondary.
            if (linkType == Link.TYPE_3) {
                final TreeNode tertiaryTarget = slot.getTertiaryKey().getTarget();
                final TreeNode secondaryTarget = slot.getSecondaryKey().getTarget();
                if (tertiaryTarget.getHeight() >= secondaryTarget.getHeight()) {
                    otherLink = slot.getTertiaryKey();
                }
                else {
                    otherLink = slot.getSecondaryKey();
                }
            }
            // TYPE_4 picks its target by the same height rule as TYPE_3.
            if (linkType == Link.TYPE_4) {
                final TreeNode tertiaryTarget = slot.getTertiaryKey().getTarget();
                final TreeNode secondaryTarget = slot.getSecondaryKey().getTarget();
                if (tertiaryTarget.getHeight() >= secondaryTarget.getHeight()) {
                    otherLink = slot.getTertiaryKey();
                }
                else {
                    otherLink = slot.getSecondaryKey();
                }
            }
            // For TYPE_2, if the primary target lies above the tertiary target in the tree, the
            // secondary key's target is used instead.
            if (linkType == Link.TYPE_2) {
                nearLink = slot.getPrimaryKey();
                if (nearLink.getTarget().isAncestorOf(otherLink.getTarget())) {
                    otherLink = slot.getSecondaryKey();
                }
            }
            // The forward edge runs from the parent of the primary target (TYPE_2) or of bNode
            // (TYPE_3, TYPE_4) to the chosen target.
            final TreeNode[] forwardPair = new TreeNode[2];
            if (linkType == Link.TYPE_2) {
                forwardPair[0] = nearLink.getTarget().getParent();
            }
            else {
                forwardPair[0] = bNode.getParent();
            }
            forwardPair[1] = otherLink.getTarget();
            this.forwardPairs.put(slot, forwardPair);
            // The backward edge runs from the chosen target's parent back down to the primary
            // target or to bNode.
            final TreeNode[] backwardPair = new TreeNode[2];
            backwardPair[0] = otherLink.getTarget().getParent();
            if (linkType == Link.TYPE_2) {
                backwardPair[1] = nearLink.getTarget();
            }
            else {
                backwardPair[1] = bNode;
            }
            this.backwardPairs.put(slot, backwardPair);
        }
    }

    /**
     * Both maps feed one adjacency; edges that repeat the same source and destination collapse
     * into one set entry.
     */
    private void buildAdjacency() {
        this.adjacency.clear();
        for (final TreeNode[] fwrd : (Collection<TreeNode[]>) this.forwardPairs.values()) {
            HashSet dst = (HashSet) this.adjacency.get(fwrd[0]);
            if (dst == null) {
                dst = new HashSet();
            }
            dst.add(fwrd[1]);
            this.adjacency.put(fwrd[0], dst);
        }
        for (final TreeNode[] bwrd : (Collection<TreeNode[]>) this.backwardPairs.values()) {
            HashSet dst = (HashSet) this.adjacency.get(bwrd[0]);
            if (dst == null) {
                dst = new HashSet();
            }
            dst.add(bwrd[1]);
            this.adjacency.put(bwrd[0], dst);
        }
    }

    /**
     * Returns false and records the cycle's slots when a cycle is reachable from the link's
     * target; returns true when none is.
     */
    public boolean isConsistent() {
        this.collectPairs();
        this.buildAdjacency();
        // Visit states and parents must be cleared before every search, or nodes finished in an
        // earlier search would be skipped.
        this.resetVisits();
        this.parents.clear();
        final HashSet cycle = this.findCycle(this.link.getTarget());
        if (cycle != null) {
            this.cycleEdges = cycle;
            return false;
        }
        return true;
    }

    /**
     * Needs a prior isConsistent call that returned false; otherwise cycleEdges is not set.
     */
    public String buildReport() {
        final Iterator it = this.cycleEdges.iterator();
        String report = ChainResolver.output;
        while (it.hasNext()) {
            final Slot slot = (Slot) it.next();
            // bfrom is the backward pair's to node and bto is the forward pair's target.
            final TreeNode bfrom = ((TreeNode[]) this.backwardPairs.get(slot))[1];
            final TreeNode bto = ((TreeNode[]) this.forwardPairs.get(slot))[1];
            final TreeNode common = bfrom.lowestCommonAncestor(bto);
            // Number of one-level shifts to try; with bto at height 5 and the common ancestor at
            // height 2, offset is 2, and when offset is 0 or less no shift is tried.
            final int offset = bto.getHeight() - common.getHeight() - 1;
            for (int moves = 1; moves <= offset; ++moves) {
                TreeNode[] fwrd = (TreeNode[]) this.forwardPairs.get(slot);
                // Each shift moves the forward pair's target and the backward pair's source up one
                // level together, so the backward source stays the parent of the forward target.
                fwrd[1] = fwrd[1].getParent();
                this.forwardPairs.put(slot, fwrd);
                TreeNode[] bwrd = (TreeNode[]) this.backwardPairs.get(slot);
                bwrd[0] = bwrd[0].getParent();
                this.backwardPairs.put(slot, bwrd);
                this.buildAdjacency();
                this.resetVisits();
                this.parents.clear();
                HashSet cycle;
                // The first shift count that leaves no reachable cycle is added to the report with
                // the slot's primary key; larger counts are not tried.
                if ((cycle = this.findCycle(this.link.getTarget())) == null) {
                    report = report + ChainResolver.separator1 + slot.getPrimaryKey() + ChainResolver.separator2 + moves + ChainResolver.separator3;
                    break;
                }
            }
            // Both pairs return to their positions from collectPairs before the next slot, so
            // every slot is tested alone against the unshifted others.
            TreeNode[] fwrd = (TreeNode[]) this.forwardPairs.get(slot);
            fwrd[1] = bto;
            this.forwardPairs.put(slot, fwrd);
            TreeNode[] bwrd = (TreeNode[]) this.backwardPairs.get(slot);
            bwrd[0] = bto.getParent();
            this.backwardPairs.put(slot, bwrd);
            this.buildAdjacency();
        }
        // When no slot could be shifted out of the cycle, the report is replaced by emptyMarker.
        if (report.equals(ChainResolver.output)) {
            report = ChainResolver.emptyMarker;
        }
        return report;
    }

    /**
     * Prints every forward pair and then every backward pair, one edge per line.
     */
    public void printPairs() {
        for (final TreeNode[] fwrd : (Collection<TreeNode[]>) this.forwardPairs.values()) {
            System.out.println(ChainResolver.indent + fwrd[0] + ChainResolver.arrow + fwrd[1]);
        }
        for (final TreeNode[] bwrd : (Collection<TreeNode[]>) this.backwardPairs.values()) {
            System.out.println(ChainResolver.indent + bwrd[0] + ChainResolver.arrow + bwrd[1]);
        }
    }

    /**
     * Prints each adjacency source followed by all its destinations on one line.
     */
    public void printAdjacency() {
        for (final Object src : this.adjacency.keySet()) {
            System.out.print(ChainResolver.header + src + ChainResolver.indent);
            final Iterator iter = ((HashSet) this.adjacency.get(src)).iterator();
            while (iter.hasNext()) {
                System.out.print(ChainResolver.indent + iter.next());
            }
            System.out.println(ChainResolver.output);
        }
    }

    // Depth-first search; visit state 0 = unvisited, 1 = on the current path, 2 = finished.
    private HashSet findCycle(final TreeNode src) {
        // Pair edges are followed first, then the left and right child links; the first edge back
        // to a node still on the current path ends the whole search.
        this.visitState.put(src, new Integer(1));
        final HashSet dsts = (HashSet) this.adjacency.get(src);
        Iterator dstIt = null;
        if (dsts != null) {
            dstIt = dsts.iterator();
        }
        while (dstIt != null && dstIt.hasNext()) {
            final TreeNode dst = (TreeNode) dstIt.next();
            if (((Integer) this.visitState.get(dst)).intValue() == 0) {
                // Recording the parent before recursing lets collectCycleEdges walk from the
                // closing edge back to the cycle's start.
                this.parents.put(dst, src);
                final HashSet candidate;
                if ((candidate = this.findCycle(dst)) != null) {
                    return candidate;
                }
                continue;
            }
            else {
                if (((Integer) this.visitState.get(dst)).intValue() == 1) {
                    return this.collectCycleEdges(src, dst);
                }
                continue;
            }
        }
        // Child links are walked like edges, so a pair edge pointing back up the tree can close a
        // cycle.
        final TreeNode dst2 = src.getLeft();
        if (dst2 != null) {
            if (((Integer) this.visitState.get(dst2)).intValue() == 0) {
                this.parents.put(dst2, src);
                final HashSet candidate;
                if ((candidate = this.findCycle(dst2)) != null) {
                    return candidate;
                }
            }
            else if (((Integer) this.visitState.get(dst2)).intValue() == 1) {
                return this.collectCycleEdges(src, dst2);
            }
        }
        final TreeNode dst3 = src.getRight();
        if (dst3 != null) {
            if (((Integer) this.visitState.get(dst3)).intValue() == 0) {
                this.parents.put(dst3, src);
                final HashSet candidate;
                if ((candidate = this.findCycle(dst3)) != null) {
                    return candidate;
                }
            }
            else if (((Integer) this.visitState.get(dst3)).intValue() == 1) {
                return this.collectCycleEdges(src, dst3);
            }
        }
        // A node is marked finished only after all its edges are explored without finding a cycle.
        this.visitState.put(src, new Integer(2));
        return null;
    }

    /**
     * Gathers the slots whose forward or backward pair matches the closing edge src to dst, then
     * each search-tree edge from src back up to dst. Cycle steps made only through child links add
     * no slot.
     */
    private HashSet collectCycleEdges(final TreeNode src, final TreeNode dst) {
        TreeNode node = src;
        final HashSet edges = new HashSet();
        for (final Slot slot : (Set<Slot>) this.forwardPairs.keySet()) {
            final TreeNode[] fwrd = (TreeNode[]) this.forwardPairs.get(slot);
            if (fwrd[0] == src && fwrd[1] == dst) {
                edges.add(slot);
            }
            final TreeNode[] bwrd = (TreeNode[]) this.backwardPairs.get(slot);
            if (bwrd[0] == src && bwrd[1] == dst) {
                edges.add(slot);
            }
        }
        // Stops at dst, which started the cycle, or at a node with no recorded parent.
        while (node != dst && node != null) {
            final TreeNode parent = (TreeNode) this.parents.get(node);
            for (final Slot slot2 : (Set<Slot>) this.forwardPairs.keySet()) {
                final TreeNode[] fwrd2 = (TreeNode[]) this.forwardPairs.get(slot2);
                if (fwrd2[0] == parent && fwrd2[1] == node) {
                    edges.add(slot2);
                }
                final TreeNode[] bwrd2 = (TreeNode[]) this.backwardPairs.get(slot2);
                if (bwrd2[0] == parent && bwrd2[1] == node) {
                    edges.add(slot2);
                }
            }
            node = parent;
        }
        return edges;
    }

    /**
     * Prints dst, then the search path from src up to dst through parents, then the node where the
     * walk stopped.
     */
    private void printPath(final TreeNode src, final TreeNode dst) {
        System.out.println(ChainResolver.banner);
        TreeNode cur = src;
        System.out.println(ChainResolver.indent + dst);
        while (cur != dst && cur != null) {
            System.out.println(ChainResolver.indent + cur);
            cur = (TreeNode) this.parents.get(cur);
        }
        System.out.println(ChainResolver.indent + cur);
    }

    /**
     * XORs each character with a fixed mask, so the result always has the same length as the
     * input.
     */
    private static String decode(final String source) {
        char[] buffer;
        int length;
        int index;
        for (buffer = new char[length = source.length()], index = 0; index < length; ++index) {
            final char character = source.charAt(index);
            final int snippet = 0xfffeaf78;
            final int result = character ^ snippet;
            buffer[index] = (char)result;
        }
        return new String(buffer);
    }
}
