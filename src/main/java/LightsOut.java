/*
 * Runs a Lights Out puzzle in JavaFX: a first window picks a board size from 3 to 9, and "Create
 * Puzzle" opens a game window of size-by-size square buttons, then closes the first window. Board
 * state lives in lightStats, indexed [row][column], and every change goes through
 * changeLightStats, which flips a cell and its up, down, left and right neighbours. changeLight
 * then repaints all buttons from that array. Button clicks, Randomize and Chase Lights each change
 * the state first and repaint after. The size field must be set before startGame runs, since it
 * sizes both the array and the button grid.
 */
import java.util.Random;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.geometry.HPos;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class LightsOut extends Application {
    /**
     * Board width and height, written only by the toggle-group listener; startGame reads it once
     * to build the board.
     */
    public int size;

    /**
     * These are compared with == later; that works because autoboxing a boolean always yields the
     * shared Boolean.TRUE or Boolean.FALSE instance, and the negations in changeLightStats rebox
     * the same way.
     */
    public Boolean OFF = false;
    public Boolean ON = true;

    /**
     * Indexed [row][column], matching the row and column a click reports from the grid.
     */
    public Boolean[][] lightStats;
    public GridPane lightsPane = new GridPane();

    public int clickRow;
    public int clickCol;

    public String colorOn;
    private String colorOff;

    // Let the user select a board size.
    @Override
    public void start(Stage primaryStage) throws Exception {
        GridPane radioPane = new GridPane();
        radioPane.setVgap(5);

        // Buttons
        RadioButton rb3 = new RadioButton();
        RadioButton rb4 = new RadioButton();
        RadioButton rb5 = new RadioButton();
        RadioButton rb6 = new RadioButton();
        RadioButton rb7 = new RadioButton();
        RadioButton rb8 = new RadioButton();
        RadioButton rb9 = new RadioButton();

        // Button Text
        rb3.setText("3");
        rb4.setText("4");
        rb5.setText("5");
        rb6.setText("6");
        rb7.setText("7");
        rb8.setText("8");
        rb9.setText("9");

        // 3 ~ 9 Button Group
        final ToggleGroup group = new ToggleGroup();
        // Listen button that was pushed.
        group.selectedToggleProperty().addListener(observable -> {
            // The selected toggle can be null when a selection is cleared, so it is checked before
            // the cast.
            if (group.getSelectedToggle() != null) {
                RadioButton button = (RadioButton)group.getSelectedToggle();
                size = Integer.parseInt(button.getText());
            }
        });

        // Add the buttons to the group, 5 selected by default
        rb3.setToggleGroup(group);
        rb4.setToggleGroup(group);
        rb5.setToggleGroup(group);
        // This must come after rb5 joins the group and after the listener is added: selecting it
        // fires the listener, so size starts at 5 even if the user picks nothing.
        rb5.setSelected(true);
        rb6.setToggleGroup(group);
        rb7.setToggleGroup(group);
        rb8.setToggleGroup(group);
        rb9.setToggleGroup(group);

        radioPane.add(rb3,0,1);
        radioPane.add(rb4,0,2);
        radioPane.add(rb5,0,3);
        radioPane.add(rb6,0,4);
        radioPane.add(rb7,0,5);
        radioPane.add(rb8,0,6);
        radioPane.add(rb9,0,7);

        // Align Center
        ColumnConstraints center = new ColumnConstraints();
        center.setHalignment(HPos.CENTER);
        radioPane.getColumnConstraints().add(center);

        Label text = new Label();
        text.setText("Please select a size: ");
        radioPane.add(text,0,0);

        Button startGame = new Button("Create Puzzle");
        // startGame shows the game stage before this stage closes, so a window stays open
        // throughout.
        startGame.setOnAction(event -> {
            startGame();
            primaryStage.close();
        });
        radioPane.add(startGame,0,8);

        Scene selectionScene = new Scene(radioPane);
        primaryStage.setTitle("Lights Out Size");
        primaryStage.setScene(selectionScene);
        primaryStage.show();

    }

    // Create a light button size of chosen size by user.
    public void startGame() {

        colorOn = "-fx-background-color: " +
                "#FFFF33; ";
        colorOff = "-fx-background-color: " +
                "#000; ";

        // GameBoard stage
        Stage gameBoardStage = new Stage();
        gameBoardStage.setTitle("Lights Out");
        gameBoardStage.setResizable(false);

        // Pane for the randomize and chase lights buttons
        GridPane lowerButtonPane = new GridPane();

        lightsPane.setHgap(5);
        lightsPane.setVgap(5);

        lightStats = new Boolean[size][size];

        // add Buttons to lightsPane
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                lightStats[i][j] = OFF;

                Button light = new Button();
                light.setMaxSize(50,50);
                light.setMinSize(50,50);

                light.setStyle(colorOff);

                // The loop counters are not effectively final and cannot be captured here, so the
                // handler reads the clicked button's position back from its grid constraints.
                light.setOnAction( event -> {

                    clickCol = GridPane.getColumnIndex((Node) event.getSource());
                    clickRow = GridPane.getRowIndex((Node) event.getSource());

                    changeLightStats(clickRow,clickCol);
                    changeLight(lightStats);
                });
                // GridPane.add takes column then row, so i is the column and j the row; children
                // are therefore added column by column, the order changeLight relies on.
                lightsPane.add(light, i, j);
            }
        }

        // chase lights, randomize button
        Button randomize = new Button("Randomize");
        Button chaseLights = new Button("Chase Lights");

        randomize.setOnAction( event -> randomize());
        chaseLights.setOnAction(event -> chaseLights());

        lowerButtonPane.add(randomize,0,0);
        lowerButtonPane.add(chaseLights,1,0);
        lowerButtonPane.setAlignment(Pos.CENTER);

        // Lights in the center, buttons at the bottom
        BorderPane borderPane = new BorderPane();
        lightsPane.setAlignment(Pos.CENTER);
        lightsPane.setStyle("-fx-background-color: " +
                "#A9A9A9 ");
        lightsPane.setPrefWidth(250);
        borderPane.setCenter(lightsPane);
        borderPane.setBottom(lowerButtonPane);

        // GameBoard Scene
        Scene gameBoardScene = new Scene(borderPane);
        gameBoardStage.setScene(gameBoardScene);
        gameBoardStage.show();
    }

    // Update the color of every light from the given states.
    public void changeLight(Boolean[][] stats) {
        // Children come in insertion order, column by column, so child k sits at row k % size and
        // column k / size. i counts rows and wraps into j, the column. For size 3, child 5 is
        // reached with i = 2 and j = 1, which paints from stats[2][1], row 2 and column 1.
        int i = 0;
        int j = 0;
        for (Node node : lightsPane.getChildren()) {
            if (i > size-1) {
                i = 0;
                j++;
            }
            if (j > size-1)
                j = 0;

            if (stats[i][j] == ON) {
                node.setStyle(colorOn);
            } else if (stats[i][j] == OFF) {
                node.setStyle(colorOff);
            }
            i++;
        }
    }

    // Toggle the given light and its neighbours
    public void changeLightStats(int row, int col) {
        // Each branch below flips only neighbours that exist. A corner flips 3 cells, an edge 4
        // and an interior cell 5. For size 5, pressing (0, 2) flips (0, 2), (1, 2), (0, 1) and (0,
        // 3). Flipping the same cell twice restores the board.
        lightStats[row][col] = !lightStats[row][col];

        if (row == 0) {
            if (col == 0) {
                lightStats[row+1][col] = !lightStats[row+1][col];
                lightStats[row][col+1] = !lightStats[row][col+1];
            }
            else if (col == size-1) {
                lightStats[row+1][col] = !lightStats[row+1][col];
                lightStats[row][col-1] = !lightStats[row][col-1];
            }
            else {
                lightStats[row + 1][col] = !lightStats[row + 1][col];
                lightStats[row][col - 1] = !lightStats[row][col - 1];
                lightStats[row][col + 1] = !lightStats[row][col + 1];
            }
        }
        else if (row == size-1) {
            if (col == 0) {
                lightStats[row-1][col] = !lightStats[row-1][col];
                lightStats[row][col+1] = !lightStats[row][col+1];
            }
            else if (col == size-1) {
                lightStats[row-1][col] = !lightStats[row-1][col];
                lightStats[row][col-1] = !lightStats[row][col-1];
            }
            else {
                lightStats[row - 1][col] = !lightStats[row - 1][col];
                lightStats[row][col - 1] = !lightStats[row][col - 1];
                lightStats[row][col + 1] = !lightStats[row][col + 1];
            }
        }
        else {
            if (col == 0) {
                lightStats[row - 1][col] = !lightStats[row - 1][col];
                lightStats[row + 1][col] = !lightStats[row + 1][col];
                lightStats[row][col + 1] = !lightStats[row][col + 1];
            }
            else if (col == size - 1) {
                lightStats[row - 1][col] = !lightStats[row - 1][col];
                lightStats[row + 1][col] = !lightStats[row + 1][col];
                lightStats[row][col - 1] = !lightStats[row][col - 1];
            }
            else {
                lightStats[row - 1][col] = !lightStats[row - 1][col];
                lightStats[row + 1][col] = !lightStats[row + 1][col];
                lightStats[row][col - 1] = !lightStats[row][col - 1];
                lightStats[row][col + 1] = !lightStats[row][col + 1];
            }
        }
    }

    // On button clicked, chase lights
    public void chaseLights() {
        // The last row is skipped because there is no row below it to press.
        for (int i=0; i < size-1; i++) {
            for (int j=0; j < size; j++) {
                if (lightStats[i][j] == ON) {
                    // Pressing the cell directly below a lit light flips that light off. It
                    // changes nothing else in row i, so once row i is scanned it is dark and
                    // lights move down a row at a time. Only the bottom row can stay lit at the
                    // end. The repaint after each press redraws the whole board.
                    changeLightStats(i+1,j);
                    changeLight(lightStats);
                }
            }
        }
    }

    // On button clicked, randomly press the lights
    public void randomize() {
        Random random = new Random();
        for (int i =0; i < size; i++) {
            for (int j =0; j < size; j++) {
                // The board is built only from presses on an all-off board, so pressing the same
                // cells again turns it off, which means every generated puzzle has a solution.
                if (random.nextInt(2) == 0) { //Determines randomly whether or not to press this light.
                    changeLightStats(i,j);
                }
            }
        }
        // The board is repainted once after all the random presses, not once per press.
        changeLight(lightStats);
    }

    public static void main(String[] args) {
        launch(args);
    }
}
