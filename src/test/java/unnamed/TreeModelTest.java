/*
 * Checks Graph renaming and lookup by name, a BipartiteGraph built from a list of links, and the
 * ancestor queries that walk TreeNode parents.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;

public class TreeModelTest {

    @Test
    public void renamingToATakenNameIsRefused() {
        TreeNode root = new TreeNode("");
        TreeNode left = new TreeNode("");
        TreeNode right = new TreeNode("");
        Graph graph = TreeCostAnalyzerTest.tree(root, left, right);
        String leftName = left.getName();

        // Renaming onto the name that right holds is refused, and left stays under its own name.
        assertFalse(graph.renameNode(leftName, right.getName()));
        assertSame(left, graph.findNode(leftName));

        // A free name succeeds: left is found under it, and its old name is gone.
        assertTrue(graph.renameNode(leftName, "renamed"));
        assertSame(left, graph.findNode("renamed"));
        assertFalse(graph.containsName(leftName));
    }

    @Test
    public void renamesLeaveTheOtherNodesInPlace() {
        // The analyzer test's fixture is built by calling buildPair directly.
        TreeCostAnalyzerTest pair = new TreeCostAnalyzerTest();
        pair.buildPair();
        Graph graph = pair.model.getLeft();
        HashMap remap = new HashMap();
        remap.put(pair.a.getName(), "renamed");

        // Only the node keyed in the map is renamed; b and p are still found under their own
        // names.
        graph.applyRenames(remap);
        assertSame(pair.a, graph.findNode("renamed"));
        assertSame(pair.b, graph.findNode(pair.b.getName()));
        assertSame(pair.p, graph.findNode(pair.p.getName()));
    }

    @Test
    public void aPairTakesTheEdgesOfItsList() {
        TreeCostAnalyzerTest pair = new TreeCostAnalyzerTest();
        pair.buildPair();
        Link link = new Link(pair.x, pair.a, 2);
        ArrayList edges = new ArrayList();
        edges.add(link);

        // The list's single link is found from both of its ends, x and a, while y, which no link
        // in the list names, has none.
        BipartiteGraph linked = new BipartiteGraph(pair.model.getLeft(), pair.model.getRight(), edges);
        assertSame(link, linked.getEdge(pair.x));
        assertSame(link, linked.getEdge(pair.a));
        assertNull(linked.getEdge(pair.y));
    }

    @Test(expected = RuntimeException.class)
    public void renamingAMissingNodeFails() {
        // Renaming a name the graph does not hold throws rather than returning false.
        new Graph(new TreeNode("root")).renameNode("missing", "renamed");
    }

    @Test
    public void ancestorsAreFoundThroughTheParents() {
        // r(p(a, b), c)
        TreeNode r = new TreeNode("");
        TreeNode p = new TreeNode("");
        TreeNode c = new TreeNode("");
        TreeNode a = new TreeNode("");
        TreeNode b = new TreeNode("");
        r.setChildren(p, c);
        p.setChildren(a, b);

        // a and b meet at p, b and c meet at r, and a paired with its parent p gives p.
        assertSame(p, a.lowestCommonAncestor(b));
        assertSame(r, b.lowestCommonAncestor(c));
        assertSame(p, a.lowestCommonAncestor(p));
        assertNull(a.lowestCommonAncestor(r));

        // isAncestorOf counts a node as its own ancestor, but it is false from a child upward and
        // between the siblings p and c.
        assertTrue(r.isAncestorOf(a));
        assertTrue(p.isAncestorOf(p));
        assertFalse(a.isAncestorOf(p));
        assertFalse(p.isAncestorOf(c));
    }
}
