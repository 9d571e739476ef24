package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

/**
 * The solver on a right tree q(x, y) whose leaves are linked to the two
 * sibling leaves of a left tree p(a, b), costed by hand from the analyzer's
 * rules and Chromosome's default weights (-1, 1, 2, 3, 3).
 */
public class TreeCostAnalyzerTest {

    TreeNode p, a, b, q, x, y;
    BipartiteGraph model;

    @Before
    public void buildPair() {
        Chromosome.resetTypes();
        p = new TreeNode("");
        a = new TreeNode("");
        b = new TreeNode("");
        q = new TreeNode("");
        x = new TreeNode("");
        y = new TreeNode("");
        model = new BipartiteGraph(tree(p, a, b), tree(q, x, y));
        model.addEdge(new Link(x, a, 2));
        model.addEdge(new Link(y, b, 2));
    }

    static Graph tree(TreeNode root, TreeNode left, TreeNode right) {
        Graph graph = new Graph(root);
        graph.addNode(left);
        graph.addNode(right);
        root.setChildren(left, right);
        return graph;
    }

    @Test
    public void siblingsCollapseOntoTheirParentAtTheLeastCost() {
        TreeCostAnalyzer analyzer = new TreeCostAnalyzer(model);
        Object[][] rows = analyzer.buildSolutionRows();

        // the collapse onto p has x offset 2: cost -1 * 2 / 2; either sibling on
        // top of the other has width 1 and costs 3
        assertEquals(1, rows.length);
        Link root = (Link) rows[0][1];
        assertSame(q, root.getSource());
        assertSame(p, root.getTarget());
        assertEquals(1, root.getType());
        assertEquals(new Integer(1), rows[0][2]);
        assertEquals(new Float(-1.0f), rows[0][7]);
    }

    @Test
    public void equalCostsKeepEverySolution() {
        // q must sit at depth 2, where only a and b are: no collapse onto p
        q.setDepth(2);
        a.setDepth(2);
        b.setDepth(2);
        TreeCostAnalyzer analyzer = new TreeCostAnalyzer(model);
        Object[][] rows = analyzer.buildSolutionRows();

        assertEquals(2, rows.length);
        assertNotSame(((Link) rows[0][1]).getTarget(), ((Link) rows[1][1]).getTarget());
        for (int i = 0; i < rows.length; i++) {
            assertEquals(new Integer(1), rows[i][5]);
            assertEquals(new Float(3.0f), rows[i][7]);
        }

        HashMap[] solutions = analyzer.getSolutionMaps();
        for (int i = 0; i < solutions.length; i++) {
            assertTrue(new ChainResolver(solutions[i], (Link) rows[i][1], model).isConsistent());
        }
    }

    @Test
    public void targetsAboveTheLowBoundAreNotProjected() {
        // r(s(a, b), t(c, d)) with c at depth 2; q must sit at depth 2, where a is not
        TreeNode r = new TreeNode(""), s = new TreeNode(""), t = new TreeNode(""), c = new TreeNode(""), d = new TreeNode("");
        Graph left = tree(r, s, t);
        for (TreeNode node : new TreeNode[] {a, b, c, d}) left.addNode(node);
        s.setChildren(a, b);
        t.setChildren(c, d);
        c.setDepth(2);
        q.setDepth(2);
        for (boolean xOnA : new boolean[] {true, false}) {
            BipartiteGraph pair = new BipartiteGraph(left, model.getRight());
            pair.addEdge(new Link(x, xOnA ? a : c, 2));
            pair.addEdge(new Link(y, xOnA ? c : a, 2));
            Object[][] rows = new TreeCostAnalyzer(pair).buildSolutionRows();
            assertEquals(1, rows.length);
            assertSame(c, ((Link) rows[0][1]).getTarget());
        }
    }

    @Test
    public void slotsWithTheSameKeysAreOneSlot() {
        Link top = new Link(q, p, 1);
        Slot collapse = new Slot(top, model.getEdge(x), model.getEdge(y), 2, 0, 0, 0);
        HashSet slots = new HashSet();
        slots.add(collapse);
        assertTrue(slots.contains(new Slot(top, model.getEdge(x), model.getEdge(y), 0, 2, 1, 0)));
        assertFalse(collapse.equals(new Slot(top, null, null)));
    }

    @Test(expected = RuntimeException.class)
    public void anUnlinkedRightLeafIsRefused() {
        model.removeEdgesOf(y);
        new TreeCostAnalyzer(model);
    }
}
