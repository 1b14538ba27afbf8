/*
 * Runs LightsOut inside a started JavaFX toolkit and checks it the way a user would. Each test
 * opens the size window through start and fires controls found by style class and text, then reads
 * size, lightStats and lightsPane back. Every UI step goes through fx, which blocks until that
 * step has run on the JavaFX thread.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.RadioButton;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.Window;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Drives the real program on the JavaFX thread, one test a job, through the controls a user presses.
class LightsOutTest {
    /**
     * Lets a JavaFX step throw checked exceptions, which Runnable would not allow.
     */
    interface FxAction { void run() throws Exception; }

    LightsOut app = new LightsOut();
    /**
     * Set by startSizeStage inside fx and null until then.
     */
    Stage sizeStage;

    @BeforeAll
    static void startToolkit() {
        // Platform.startup may run only once per JVM, so it sits in a static BeforeAll. Implicit
        // exit is turned off so that hiding every window after a test does not shut the toolkit
        // down for the next test.
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Copies the list first, because hiding a window removes it from the live list being
        // walked.
        fx(() -> new ArrayList<>(Window.getWindows()).forEach(Window::hide));
    }

    static void fx(FxAction action) throws Exception {
        FutureTask<Void> task = new FutureTask<>(() -> { action.run(); return null; });
        Platform.runLater(task);
        // Blocks until the step has run. A failure inside the step comes back from get wrapped in
        // an ExecutionException, and a step that takes longer than ten seconds ends in a
        // TimeoutException.
        task.get(10, TimeUnit.SECONDS);
    }

    static List<Node> controls(Node root, String styleClass) {
        // Copies the matches into a list so callers can index and stream them.
        return new ArrayList<>(root.lookupAll("." + styleClass));
    }

    static Button button(Node root, String text) {
        // Throws NoSuchElementException, which fails the test, when no button carries that text.
        return (Button) controls(root, "button").stream()
                .filter(node -> text.equals(((Button) node).getText())).findFirst().orElseThrow();
    }

    void startSizeStage() throws Exception {
        fx(() -> { sizeStage = new Stage(); app.start(sizeStage); });
    }

    void createPuzzle() throws Exception {
        startSizeStage();
        fx(() -> button(sizeStage.getScene().getRoot(), "Create Puzzle").fire());
    }

    void fireOnBoard(String text) throws Exception {
        fx(() -> button(app.lightsPane.getScene().getRoot(), text).fire());
    }

    Button light(int row, int col) {
        return (Button) app.lightsPane.getChildren().stream()
                .filter(node -> GridPane.getRowIndex(node) == row && GridPane.getColumnIndex(node) == col)
                .findFirst().orElseThrow();
    }

    void assertColoursMatchStats() {
        for (Node node : app.lightsPane.getChildren()) {
            int row = GridPane.getRowIndex(node);
            int col = GridPane.getColumnIndex(node);
            // A light counts as lit exactly when its style string equals colorOn, and that must
            // agree with its lightStats entry.
            assertEquals(app.lightStats[row][col], app.colorOn.equals(node.getStyle()),
                    "colour of light at row " + row + ", column " + col);
        }
    }

    @Test
    void startOffersSizesThreeToNineWithFiveSelected() throws Exception {
        startSizeStage();
        assertEquals("Lights Out Size", sizeStage.getTitle());
        assertTrue(sizeStage.isShowing());
        List<String> texts = new ArrayList<>();
        String selected = null;
        for (Node node : controls(sizeStage.getScene().getRoot(), "radio-button")) {
            RadioButton radio = (RadioButton) node;
            texts.add(radio.getText());
            if (radio.isSelected()) selected = radio.getText();
        }
        assertEquals(List.of("3", "4", "5", "6", "7", "8", "9"), texts);
        assertEquals("5", selected);
        assertEquals(5, app.size);
    }

    @Test
    void createPuzzleOpensChosenSizeAllOffAndClosesSizeStage() throws Exception {
        startSizeStage();
        // The first radio button is the one labelled 3, as the start test shows, so the board must
        // come out 3 by 3 with 9 lights.
        fx(() -> ((RadioButton) controls(sizeStage.getScene().getRoot(), "radio-button").get(0)).fire());
        fx(() -> button(sizeStage.getScene().getRoot(), "Create Puzzle").fire());

        // The board window is reached through the pane's scene, since the test holds no other
        // reference to it.
        Stage board = (Stage) app.lightsPane.getScene().getWindow();
        assertEquals("Lights Out", board.getTitle());
        assertTrue(board.isShowing());
        assertFalse(sizeStage.isShowing());
        assertEquals(3, app.size);
        assertEquals(9, app.lightsPane.getChildren().size());
        for (Node node : app.lightsPane.getChildren()) {
            assertEquals("-fx-background-color: #000; ", node.getStyle());
        }
        PressRulesTest.assertAllOff(app);
    }

    @Test
    void pressingALightFlipsItAndItsNeighboursOnly() throws Exception {
        createPuzzle();
        // On the default 5 by 5 board, a press at row 0, column 1 should light (0,0), (0,1), (0,2)
        // and (1,1) and nothing else.
        fx(() -> light(0, 1).fire());

        PressRulesTest.assertLit(app, 0, 1);
        assertEquals("-fx-background-color: #FFFF33; ", light(0, 1).getStyle());
        assertColoursMatchStats();
    }

    @Test
    void randomizeRedrawsTheBoardFromItsStates() throws Exception {
        createPuzzle();
        fireOnBoard("Randomize");
        assertColoursMatchStats();
    }

    @Test
    void chaseLightsLeavesOnlyTheBottomRowLit() throws Exception {
        createPuzzle();
        fx(() -> light(0, 1).fire());
        // After the press above lights (0,0), (0,1), (0,2) and (1,1), chasing is expected to leave
        // rows 0 to 3 dark and to light columns 0 to 2 of the bottom row.
        fireOnBoard("Chase Lights");

        for (int row = 0; row < 4; row++) {
            assertArrayEquals(new Boolean[] {false, false, false, false, false}, app.lightStats[row]);
        }
        assertArrayEquals(new Boolean[] {true, true, true, false, false}, app.lightStats[4]);
        assertColoursMatchStats();
    }
}
