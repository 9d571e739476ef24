/*
 * Exercises the command-line tools: TreeExporter writing a pair to a file, and RandomTreeSampler
 * building random pairs and measuring a fixed one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Iterator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theExporterSavesAPairThatMeetsTheBounds() throws Exception {
        // Clears the static types that earlier tests may have set, as in a new command-line run.
        Chromosome.setTypes(null); // as in a new command-line run
        File file = new File(folder.getRoot(), "pair");
        new TreeExporter().generateUntil(4, 4, 1, 0, file.getPath());
        assertTrue(file.length() > 0);
    }

    @Test
    public void randomPairsLinkEveryRightLeafOnce() {
        // With three left leaves and five right leaves, the five links mean each right leaf starts
        // exactly one link, and each left leaf is linked at least once.
        BipartiteGraph pair = new RandomTreeSampler().randomBipartite(3, 5);
        assertEquals(3, pair.getLeft().countLeaves());
        assertEquals(5, pair.getRight().countLeaves());
        assertEquals(5, pair.getRightEdges().size());
        Iterator nodes = pair.getRight().copyNodes().values().iterator();
        while (nodes.hasNext()) {
            TreeNode node = (TreeNode) nodes.next();
            if (node.isLeaf()) {
                assertSame(node, pair.getEdge(node).getSource());
            }
        }
        nodes = pair.getLeft().copyNodes().values().iterator();
        while (nodes.hasNext()) {
            TreeNode node = (TreeNode) nodes.next();
            if (node.isLeaf()) {
                assertNotNull(pair.getEdge(node));
            }
        }
        // Five left leaves cannot all be linked when only three right leaves each start one link,
        // so the sampler returns null.
        assertNull(new RandomTreeSampler().randomBipartite(5, 3));
        assertEquals(1, new RandomTreeSampler().randomBipartite(1, 2).getLeft().countLeaves());
    }

    @Test
    public void measureCountsEveryWayOfMappingThePair() {
        // The analyzer test's fixture is built by calling buildPair directly, because JUnit does
        // not run it here.
        TreeCostAnalyzerTest pair = new TreeCostAnalyzerTest();
        pair.buildPair();
        // q onto a, onto b, or collapsed onto p
        assertEquals(3, new RandomTreeSampler().measure(pair.model));
    }
}
