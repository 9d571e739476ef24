package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TreeModelTest {

    @Test
    public void renamingToATakenNameIsRefused() {
        TreeNode root = new TreeNode("");
        TreeNode left = new TreeNode("");
        TreeNode right = new TreeNode("");
        Graph graph = TreeCostAnalyzerTest.tree(root, left, right);
        String leftName = left.getName();

        assertFalse(graph.renameNode(leftName, right.getName()));
        assertSame(left, graph.findNode(leftName));

        assertTrue(graph.renameNode(leftName, "renamed"));
        assertSame(left, graph.findNode("renamed"));
        assertFalse(graph.containsName(leftName));
    }

    @Test(expected = RuntimeException.class)
    public void renamingAMissingNodeFails() {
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

        assertSame(p, a.lowestCommonAncestor(b));
        assertSame(r, b.lowestCommonAncestor(c));
        assertSame(p, a.lowestCommonAncestor(p));
        assertNull(a.lowestCommonAncestor(r));

        assertTrue(r.isAncestorOf(a));
        assertTrue(p.isAncestorOf(p));
        assertFalse(a.isAncestorOf(p));
        assertFalse(p.isAncestorOf(c));
    }
}
