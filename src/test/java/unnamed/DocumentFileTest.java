/*
 * Uses only temporary files, checking BipartiteGraph.save and the three ConfigFile readers against
 * a one-character file.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Saving a document and reading files that are not documents, as the
 * document window's Save, Open, Import tree and Import links do.
 */
public class DocumentFileTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPairSavesTheTreesItHas() throws Exception {
        File file = folder.newFile();
        // save reports false for a pair with no trees, and true once only the left tree is
        // present.
        assertFalse(new BipartiteGraph().save(file));
        assertTrue(new BipartiteGraph(new Graph(new TreeNode("")), null).save(file));
        assertTrue(file.length() > 0);
    }

    @Test
    public void aFileThatIsNoDocumentLoadsNothing() throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), "x".getBytes());
        BipartiteGraph pair = new BipartiteGraph(new Graph(new TreeNode("")), new Graph(new TreeNode("")));

        // Each reader fails quietly: loadConfig gives no model, readList gives an empty section
        // list, and loadFrom hands back the same pair with no links added.
        assertNull(new ConfigFile(file).loadConfig());
        assertEquals(0, new ConfigFile(file).readList().length);
        assertSame(pair, new ConfigFile(file).loadFrom(pair, file));
        assertTrue(pair.getRightEdges().isEmpty());
    }
}
