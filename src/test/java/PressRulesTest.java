/*
 * Checks LightsOut's press logic without any window. allOff builds an app by hand, and the tests
 * call changeLightStats or chaseLights directly. assertLit and assertAllOff read lightStats back,
 * and LightsOutTest uses them too.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

// The rules the jobs rest on: a press flips the on-board cross around a light, and nothing more.
class PressRulesTest {
    static LightsOut allOff(int size) {
        LightsOut app = new LightsOut();
        app.size = size;
        // A new Boolean array holds nulls, so each row is filled with false before any assertion
        // compares entries with true or false.
        app.lightStats = new Boolean[size][size];
        for (Boolean[] row : app.lightStats) {
            Arrays.fill(row, false);
        }
        return app;
    }

    static void assertLit(LightsOut app, int pressedRow, int pressedCol) {
        for (int row = 0; row < app.size; row++) {
            for (int col = 0; col < app.size; col++) {
                // A Manhattan distance of at most 1 covers the pressed light and its four
                // neighbours, clipped at the edge. Pressing (0,0) on a 5 by 5 board expects only
                // (0,0), (0,1) and (1,0) to be lit.
                boolean inCross = Math.abs(row - pressedRow) + Math.abs(col - pressedCol) <= 1;
                assertEquals(inCross, app.lightStats[row][col],
                        "press at " + pressedRow + "," + pressedCol + ": light " + row + "," + col);
            }
        }
    }

    static void assertAllOff(LightsOut app) {
        for (Boolean[] row : app.lightStats) {
            assertFalse(Arrays.asList(row).contains(true), Arrays.toString(row));
        }
    }

    @Test
    void pressAtCornersEdgesAndMiddleFlipsExactlyTheOnBoardCross() {
        for (int row = 0; row < 5; row++) {
            for (int col = 0; col < 5; col++) {
                // A fresh board for each of the 25 presses keeps one press from leaking into the
                // next check.
                LightsOut app = allOff(5);
                app.changeLightStats(row, col);
                assertLit(app, row, col);
            }
        }
    }

    @Test
    void pressingTheSameLightTwiceGivesTheBoardBack() {
        LightsOut app = allOff(4);
        app.changeLightStats(1, 2);
        app.changeLightStats(1, 2);
        assertAllOff(app);
    }

    @Test
    void chaseLightsOnAnAllOffBoardLeavesItAllOff() {
        LightsOut app = allOff(5);
        app.chaseLights();
        assertAllOff(app);
    }
}
