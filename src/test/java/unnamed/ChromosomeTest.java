/*
 * Checks how Chromosome orders and adds cost values, building each chromosome through
 * computeValues with only the width argument varied.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;

public class ChromosomeTest {

    /**
     * The types are static in Chromosome, so any setTypes a test makes is undone here to keep
     * later tests on the defaults.
     */
    @After
    public void restoreTypes() {
        Chromosome.resetTypes();
    }

    private static Chromosome cost(int width, Chromosome left, Chromosome right) {
        Chromosome chromosome = new Chromosome();
        chromosome.computeValues(0, 0, 0, width, 0, left, right);
        return chromosome;
    }

    @Test
    public void oddGeneTypesRankTheHigherValueFirst() {
        Chromosome.resetTypes();
        assertTrue(cost(0, null, null).isLessThan(cost(1, null, null)));

        ArrayList types = new ArrayList();
        types.add(new Short((short) 1));
        Chromosome.setTypes(types);
        // With type 1 set the order flips, and width 1 now ranks below width 0.
        assertTrue(cost(1, null, null).isLessThan(cost(0, null, null)));
        assertTrue(cost(1, null, null).isEqualTo(cost(1, null, null)));
    }

    @Test
    public void parentsValuesAreAdded() {
        Chromosome.resetTypes();
        Chromosome sum = cost(1, cost(1, null, null), cost(0, null, null));
        // The chromosome's own width of 1 plus its parents' widths of 1 and 0 gives 2, each
        // counted at the getWeightD weight.
        assertEquals(new Float(2 * Chromosome.getWeightD()), sum.getValues().get(0));
    }

    @Test(expected = RuntimeException.class)
    public void parentsWithoutValuesAreRefused() {
        Chromosome.resetTypes();
        cost(1, new Chromosome(), new Chromosome());
    }
}
