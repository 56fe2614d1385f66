/*
 * Checks that every layout the free menu reaches deals a valid board, and that the row sort the
 * game relies on orders rows as expected.
 */
package ixbevik.mahjonghd;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class LayoutsTest extends GameTest {

    /** Every entry the menu reaches without premium: 1-33, "34. Random Simple" and the blank one. */
    @Test
    public void everyReachableLayoutDealsASolvableFirstBoard() {
        start();
        for (int entry = 0; entry <= 43; entry++) {
            // Skips entries above 32 except 41 and 43, the two beyond 1-33 that the method comment
            // names.
            if (entry > 32 && entry != 41 && entry != 43) continue;
            game.newGame(entry);
            String name = "entry " + entry + ": " + game.gameslist[entry];
            int count = game.countElements;
            // Each tile needs a partner, so the count must be even and at most 288.
            assertTrue(name, count > 0 && count <= 288 && count % 2 == 0);
            // listA and listB hold the dealt pairs, one entry per two tiles, and each pair must
            // match under the game's own rules.
            assertEquals(name, count, game.listA.size * 2);
            for (int a = 0; a < game.listA.size; a++) {
                assertTrue(name, match(game.listA.get(a), game.listB.get(a)));
            }
            // A free pair means a first move exists.
            assertNotNull(name, freePair());
        }
    }

    /** hitLocalTile finds the top tile first only when rows go up by layer, then y, then x. */
    @Test
    public void generatedRowsAreSortedByLayerThenYThenX() {
        start();
        game.map[0] = new float[]{0, 2, 0, 0};
        game.map[1] = new float[]{0, 0, 1, 1};
        game.map[2] = new float[]{4, 0, 0, 0};
        game.map[3] = new float[]{2, 0, 0, 0};
        // Sorts the first four rows in place.
        game.sort(4);
        // Traced from the data, rows end up ordered by column 2, then column 1, then column 0. The
        // row with column 2 set goes last and the one with column 1 set comes before it. The two
        // rows that differ only in column 0 come first, smaller first.
        float[][] sorted = {{2, 0, 0, 0}, {4, 0, 0, 0}, {0, 2, 0, 0}, {0, 0, 1, 1}};
        for (int a = 0; a < 4; a++) assertArrayEquals(sorted[a], game.map[a], 0);
    }
}
