/*
 * Runs a card game of War against computer players on one Android screen, switching between a
 * setup menu and a game area. The start buttons read difficulty and speed from two spinners, deal
 * a fresh WarGame and draw the table. Each step then loops on uiHandler: playStep advances the
 * game, refreshTable parses the static WarGame.log to show the thrown card, and advanceTurn
 * redraws the hand, pile and opponent counts and posts the next playStep after stepDelay until it
 * is the human's turn. The paused flag and returnToMenu stop that loop by dropping every pending
 * task.
 */
package game.cards.war;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import game.cards.war.deck.Card;
import game.cards.war.deck.CardPile;
import game.cards.war.deck.Player;
import game.cards.war.deck.WarGame;
import game.cards.war.deck.error.SetupException;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends Activity {

    // Handler
    Handler uiHandler;
    Handler delayHandler;
    // Parameters used for layout
    LinearLayout.LayoutParams cardParams, pileParams, smallParams;
    // Delay between automatic steps in milliseconds
    int stepDelay = 1000;
    // View that triggered the last step
    View lastView;
    // Used for displaying
    TextView turnNote = null, scoreLabel = null, infoLabel = null;
    LinearLayout cardsArea = null, pileArea = null;
    TextView statusText = null;
    LinearLayout gameArea = null;
    ScrollView menuView = null;

    Button nextButton = null;
    ImageButton sortButton = null;
    LinearLayout spareArea = null;
    TextView player1Cards = null;
    TextView player2Cards = null;
    TextView player3Cards = null;
    TextView player4Cards = null;
    ImageView player1Image = null;
    ImageView player2Image = null;
    ImageView player3Image = null;
    ImageView player4Image = null;
    Spinner difficultySpinner = null;
    TextView difficultyLabel = null;
    /**
     * True while the setup menu is shown; onBackPressed, onConfigurationChanged and
     * onCreateOptionsMenu branch on it.
     */
    boolean inMenu = true;


    Context context = this;
    /**
     * Index into difficultyNames and the startGame switch, so it must stay within 0 to 3.
     */
    int difficulty = 1;
    String[] difficultyNames = new String[] { "Easy", "Normal", "Hard", "Very Hard" };
    /**
     * Index into speedNames and the switches in applySpeed and the speed listener.
     */
    int speedIndex = 2;
    String[] speedNames = new String[] { "Very Slow", "Slow", "Normal", "Fast" };
    // Discard pile as it was before the last step
    CardPile previousPile = null;
    // Human
    Player humanPlayer = null;
    // Message res
    int messageRes = Integer.MIN_VALUE;
    String selectPrompt = "Select card...";
    boolean paused = false;
    // Density
    double dpScale = -1;
    private Menu optionsMenu;

    //Game
    WarGame game;

    /**
     * Starts Game
     *
     * @param pCount number of players
     */
    private void startGame(int pCount) {
        // Resets per-game state first, so a new game never redraws the old pile or old human
        // player, and refreshTable is not blocked by a pause left over from returnToMenu.
        paused = false;
        inMenu = false;
        previousPile = null;
        humanPlayer = null;
        menuView.setVisibility(View.GONE);
        difficultyLabel.setVisibility(View.GONE);
        difficultySpinner.setVisibility(View.GONE);
        showGameMenuItems();
        gameArea.setVisibility(View.VISIBLE);
        // A new WarGame is built per game, but the discard pile and logs are static on WarGame and
        // are shared across games.
        game = new WarGame(pCount);
        // Shuffle the deck and deal it round-robin, starting at a random player
        try {
            // Dealing needs the full deck; otherwise a SetupException is thrown, printed and
            // caught, and the game goes on with hands as they are.
            if (game.cards.size() != 52) {
                throw new SetupException("Deck Size is not 52 - Please initialize (May have already been shuffled)");
            }
            // Each pass moves a random remaining card to the current player and sets its owner,
            // then moves to the next seat. With 52 cards and 3 players, starting at seat 2, seats
            // 2, 0 and 1 end with 18, 17 and 17 cards.
            Random random = new Random();
            int playerIndex = random.nextInt(game.players.size());
            while (game.cards.size() != 0) {
                Card card = game.cards.get(random.nextInt(game.cards.size()));
                game.players.get(playerIndex).cards.add(card);
                card.owner = game.players.get(playerIndex);
                game.cards.remove(card);
                playerIndex = (playerIndex + 1) % game.players.size();
            }
        } catch (SetupException e1) {
            e1.printStackTrace();
        }
        // Every difficulty gives computers the RANDOM strategy; only the number and kind of swaps
        // differ: three swapLowestCards for Easy, none for Normal, three swapHighestCards for Hard
        // and five for Very Hard.
        Player.PickStrategy strategy = Player.PickStrategy.RANDOM;
        switch (difficulty) {
            case 0:
                strategy = Player.PickStrategy.RANDOM;
                game.swapLowestCards();
                game.swapLowestCards();
                game.swapLowestCards();
                break;
            case 1:
                strategy = Player.PickStrategy.RANDOM;
                break;
            case 2:
                strategy = Player.PickStrategy.RANDOM;
                game.swapHighestCards();
                game.swapHighestCards();
                game.swapHighestCards();
                break;
            case 3:
                strategy = Player.PickStrategy.RANDOM;
                game.swapHighestCards();
                game.swapHighestCards();
                game.swapHighestCards();
                game.swapHighestCards();
                game.swapHighestCards();
                break;
        }
        // Set Strategy to each player
        for (Player pl : game.players) {
            if (pl.isComputer) {
                pl.strategy = strategy;
            }
        }

        game.advanceTurn();
        // First is Human
        humanPlayer = game.players.get(0);
        // Params for cars, piles and smaller stuff
        cardParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        cardParams.setMargins(0, 0, 5, 0);

        pileParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        pileParams.setMargins(0, 0, 2, 0);

        smallParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        smallParams.setMargins(0, 0, 1, 0);

        // Initialize Layouts
        turnNote = (TextView) findViewById(R.id.turnNote);
        cardsArea = (LinearLayout) findViewById(R.id.cards);
        pileArea = (LinearLayout) findViewById(R.id.pile);
        statusText = (TextView) findViewById(R.id.statusmsg);
        nextButton = (Button) findViewById(R.id.next);
        sortButton = (ImageButton) findViewById(R.id.sortCards);
        player1Cards = (TextView) findViewById(R.id.c1Cards);
        player2Cards = (TextView) findViewById(R.id.c2Cards);
        player3Cards = (TextView) findViewById(R.id.c3Cards);
        player4Cards = (TextView) findViewById(R.id.c4Cards);
        player1Image = (ImageView) findViewById(R.id.c1CardsImg);
        player2Image = (ImageView) findViewById(R.id.c2CardsImg);
        player3Image = (ImageView) findViewById(R.id.c3CardsImg);
        player4Image = (ImageView) findViewById(R.id.c4CardsImg);

        // Set normals
        statusText.setText("");
        sortButton.setLayoutParams(new LinearLayout.LayoutParams((int) (16 * dpScale), (int) (26 * dpScale)));
        nextButton.setLayoutParams(new LinearLayout.LayoutParams((int) (16 * dpScale), (int) (26 * dpScale)));
        // Screens smaller than large only cap opponent pile icons by height (17 units); large and
        // bigger screens cap both width (11) and height (13). All sizes scale by dpScale.
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            player1Image.setMaxHeight((int) (17 * dpScale));
            player2Image.setMaxHeight((int) (17 * dpScale));
            player3Image.setMaxHeight((int) (17 * dpScale));
            player4Image.setMaxHeight((int) (17 * dpScale));
        } else {
            player1Image.setMaxWidth((int) (11 * dpScale));
            player2Image.setMaxWidth((int) (11 * dpScale));
            player3Image.setMaxWidth((int) (11 * dpScale));
            player4Image.setMaxWidth((int) (11 * dpScale));
            player1Image.setMaxHeight((int) (13 * dpScale));
            player2Image.setMaxHeight((int) (13 * dpScale));
            player3Image.setMaxHeight((int) (13 * dpScale));
            player4Image.setMaxHeight((int) (13 * dpScale));
        }
        // Refresh
        refreshTable();
    }

    /**
     * Appends one card image to the pile area, looking up a drawable by the card's imageName and
     * capping its width at 26 units of dpScale.
     */
    private void showPileCard(Card lastCard) {
        int lastImageResource = this.getResources().getIdentifier(lastCard.imageName, "drawable",
                this.getPackageName());
        ImageView last = new ImageView(this);
        last.setImageResource(lastImageResource);
        last.setMaxWidth((int) (26 * dpScale));
        last.setAdjustViewBounds(true);
        pileArea.addView(last);

    }

    public static void showToast(String msg, Context context) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    /**
     * Delays for speed indexes 0 to 3 are 2000, 1500, 1000 and 400 ms. The start buttons call this
     * after reading the spinner, so these values replace the ones the speed listener set.
     */
    private void applySpeed() {
        switch (speedIndex) {
            case 0:
                stepDelay = 2000;
                break;
            case 1:
                stepDelay = 1500;
                break;
            case 2:
                stepDelay = 1000;
                break;
            case 3:
                stepDelay = 400;
                break;
        }

    }

    private void confirmRestart() {
        String statusVal = statusText.getText().toString();
        // Once the status shows a winner there is no progress to lose, so the activity goes
        // straight to the menu without asking.
        if (statusVal.contains("WINS!")) {
            returnToMenu();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Restart Game")
                .setMessage("Progress will be lost, are you sure you wish to restart?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        returnToMenu();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showGameMenuItems();
                        dialog.dismiss();
                    }
                }).show();
    }

    private void confirmFinish() {
        new AlertDialog.Builder(this)
                .setTitle("Finish Game")
                .setMessage(
                        "Game will be simulated using random throws unitl complete.  Do you wish to continue?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Runs playStep until it returns false, locked on the game, then redraws
                        // once and shows the whole log. No delayed step runs in between, since all
                        // of this happens on the UI thread.
                        synchronized (game) {
                            boolean skip = true;
                            while (skip) {
                                skip = game.playStep();
                            }
                        }
                        refreshTable();
                        showEntireGame();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void hideGameMenuItems() {
        // optionsMenu is null until onCreateOptionsMenu runs, and the menu can be created after
        // onCreate calls these, so both methods skip that case.
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.restart_game).setVisible(false);
            optionsMenu.findItem(R.id.finish_game).setVisible(false);
            optionsMenu.findItem(R.id.show_rules).setVisible(false);
            optionsMenu.findItem(R.id.show_gameplay).setVisible(false);
        }
    }

    private void showGameMenuItems() {
        if (optionsMenu != null) {
            optionsMenu.findItem(R.id.restart_game).setVisible(true);
            optionsMenu.findItem(R.id.finish_game).setVisible(true);
            optionsMenu.findItem(R.id.show_rules).setVisible(true);
            optionsMenu.findItem(R.id.show_gameplay).setVisible(true);
        }
    }

    public void returnToMenu() {
        // paused is set before the handler is cleared, so a refreshTable already running on this
        // pass returns early and does not repost a step.
        paused = true;
        uiHandler.removeCallbacksAndMessages(null);
        hideGameMenuItems();
        System.gc();
        gameArea.setVisibility(View.GONE);
        menuView.setVisibility(View.VISIBLE);
        inMenu = true;
    }

    public void refreshTable() {
        if (paused) {
            // paused is set by returnToMenu, which also drops the tasks posted to uiHandler, and
            // stops redraws here.
            return;
        }
        if (game.turnPlayer != null) {
            // An empty discard pile shows "Your turn", whoever turnPlayer is; otherwise the turn
            // player's name is shown.
            if (WarGame.discardPile.cards.size() == 0) {
                turnNote.setText("Your turn. \n" + difficultyNames[difficulty]);
            } else {
                turnNote.setText(game.turnPlayer.getName() + "'s turn. \n" + difficultyNames[difficulty]);
            }
        } else {
            // With no turn player yet, one game step runs before the log is read.
            game.playStep();
        }
        boolean found = false;
        if (game.turnPlayer != null && game.turnPlayer.equals(humanPlayer)) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item);
            adapter.add(selectPrompt);
            ArrayList<Card> cards = humanPlayer.cardsOfSuit(WarGame.discardPile.suit);
            if (cards.size() == 0) {
                cards = humanPlayer.cards;
            }
            for (Card card : cards) {
                adapter.add(card.cardName());
            }
        }
        String[] lastEntries = WarGame.log.split("\n");
        // Only logs with more than two lines and no "WAR" get the thrown-card display. The first
        // line containing "throws" decides; the text after "throws" is looked up with findCard.
        // For "Bob throws 9 of Clubs" the lookup is "9 of Clubs".
        if (lastEntries.length > 2 && !WarGame.log.contains("WAR")) {
            for (int i = 0; i < lastEntries.length; i++) {
                String line = lastEntries[i];
                if (line.contains("throws")) {
                    String[] parts = line.split("throws");
                    String cardName = parts[1].trim();
                    Card lastCard = game.findCard(cardName);
                    // An unknown card name sets found and stops, so neither the display nor
                    // advanceTurn runs on this pass.
                    if (lastCard == null) {
                        found = true;
                        break;
                    }
                    if (previousPile != null) {
                        for (Card card : previousPile.cards) {
                            showPileCard(card);
                        }
                    }
                    showPileCard(lastCard);

                    pileArea.invalidate();
                    statusText.setText(line);
                    // The thrown card stays visible for stepDelay ms before advanceTurn clears and
                    // redraws the pile.
                    Runnable task = new Runnable() {
                        @Override
                        public void run() {
                            advanceTurn();
                        }
                    };
                    uiHandler.postDelayed(task, stepDelay);
                    found = true;
                    break;
                }
            }
        }

        // When no thrown card was shown, the table is redrawn at once.
        if (!found) {
            advanceTurn();
        }
    }

    public void advanceTurn() {
        // Waits for a click when there is no turn player, when it is a non-computer's turn and no
        // war is on, or when the status shows a winner. Otherwise the buttons are hidden and
        // playStep is posted after stepDelay, which keeps computer turns and wars running.
        if (game.turnPlayer == null || (!game.turnPlayer.isComputer && !game.warInProgress)
                || statusText.getText().toString().contains("WINS!")) {
            nextButton.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.INVISIBLE);
            sortButton.setVisibility(View.INVISIBLE);
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    playStep(lastView);
                }
            };
            uiHandler.postDelayed(task, stepDelay);
        }
        // Done with process game step
        pileArea.removeAllViews();
        // If war happens add all the cards in pile as cards are thrown
        for (Card card : WarGame.discardPile.cards) {
            showPileCard(card);
        }
        // Set next

        if (game.turnPlayer != null) {
            if (WarGame.discardPile.cards.size() == 0) {
                turnNote.setText("Your turn. \n" + difficultyNames[difficulty]);
            } else {
                turnNote.setText(game.turnPlayer.getName() + "'s turn. \n" + difficultyNames[difficulty]);
            }
        }
        // Remove all the views
        cardsArea.removeAllViews();
        // String to store the numbers
        String text = "";
        // Cycle through all the cards and show
        for (Card card : humanPlayer.cards) {
            text += (card.rank < 11 ? "" + card.rank + card.suit.toString().charAt(0) : ""
                    + card.rankName().charAt(0) + card.suit.toString().charAt(0)) + " ";
            final int imageResource = this.getResources().getIdentifier(card.imageName, "drawable",
                    this.getPackageName());
            ImageView imgView = new ImageView(this);
            imgView.setImageResource(imageResource);
            imgView.setMaxWidth((int) (26 * dpScale));
            imgView.setAdjustViewBounds(true);
            imgView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showToast("You can only throw a random card!", MainActivity.this);
                }
            });
            cardsArea.addView(imgView);
        }

        // Both checks scan the log before it is cleared below, so each message is shown on the
        // step that wrote the matching line.
        if (WarGame.log.contains("out of cards")) {
            String[] lines = WarGame.log.split("\n");
            // Only the first line with "out of cards" is handled. If it also names the human as the
            // log writes it ("You"), it counts as the human losing and the activity returns to the
            // menu.
            for (String l : lines) {
                if (l.contains("out of cards") && l.contains(humanPlayer.getDisplayName())) {
                    showMessage("You Loose!", "You ran out of cards!\nYou Loose!");
                    this.returnToMenu();
                    break;
                }
                if (l.contains("out of cards")) {
                    showMessage("Out of Cards!", l);
                    break;
                }
            }
        }
        // Show winner
        if (WarGame.log.contains("WINS!")) {
            String[] lines = WarGame.log.split("\n");
            // Same rule for the winner: the first "WINS!" line decides, and one mentioning
            // the human's name counts as the human winning.
            for (String l : lines) {
                if (l.contains("WINS!") && l.contains(humanPlayer.getDisplayName())) {
                    showMessage("Congratulations!", "You are the last one left!\nYou WIN!");
                    this.returnToMenu();
                    break;
                }
                if (l.contains("WINS!")) {
                    showMessage("Winner!", l);
                    break;
                }
            }
        }

        // Unless a winner is shown, the status gets the log up to its last newline, which drops
        // the final line or just a trailing newline: "A\nB\n" becomes "A\nB", while "A\nB" becomes
        // "A". The log is then cleared, and visibleLog gets a separator when something was shown.
        String statusVal = statusText.getText().toString();
        if (!statusVal.contains("WINS!")) {
            String logString = WarGame.log;
            if (logString.lastIndexOf("\n") != -1) {
                logString = logString.substring(0, logString.lastIndexOf("\n"));
            }
            statusText.setText(logString);
            WarGame.log = "";
            if (!logString.trim().equals("")) {
                WarGame.visibleLog = WarGame.visibleLog + " --- \n";
            }
        } else {
            showToast("Game Over. Please restart game!", this);
        }

        // Clears the game's last-card field after each redraw.
        game.lastCard = null;
        // Enable and disable buttons
        if (game.turnPlayer == null || !game.turnPlayer.equals(humanPlayer) || game.warInProgress) {
            nextButton.setVisibility(View.INVISIBLE);
            sortButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.VISIBLE);
        }
        // Labels and icons are reset so that the loop below can treat an empty label or an
        // invisible icon as a free slot.
        player1Cards.setText("");
        player2Cards.setText("");
        player3Cards.setText("");
        player4Cards.setText("");
        player1Image.setVisibility(View.INVISIBLE);
        player2Image.setVisibility(View.INVISIBLE);
        player3Image.setVisibility(View.INVISIBLE);
        player4Image.setVisibility(View.INVISIBLE);
        TextView[] cardLabels = new TextView[] { player1Cards, player2Cards, player3Cards,
                player4Cards };
        ImageView[] imageViews = new ImageView[] { player1Image, player2Image, player3Image,
                player4Image };
        // Show other players card and display
        for (Player other : game.players) {
            if (other.isComputer) {
                for (int i = 0; i < cardLabels.length; i++) {
                    TextView label = cardLabels[i];
                    CharSequence content = label.getText();
                    if (content.equals("")) {
                        label.setText(other.getName() + " " + other.cards.size());
                        break;
                    }
                }

                for (int i = 0; i < imageViews.length; i++) {
                    ImageView iv = imageViews[i];
                    if (iv.getVisibility() == View.INVISIBLE) {
                        int cardCount = other.cards.size();
                        // The icon drawable is picked from the card count: above 5 uses cback7, 4
                        // or 5 uses cback5, 2 or 3 uses cback3, and 0 or 1 uses cback2.
                        if (cardCount > 5) {
                            iv.setImageDrawable(getResources().getDrawable(R.drawable.cback7));
                        } else if (cardCount > 3) {
                            iv.setImageDrawable(getResources().getDrawable(R.drawable.cback5));
                        } else if (cardCount > 1) {
                            iv.setImageDrawable(getResources().getDrawable(R.drawable.cback3));
                        } else {
                            iv.setImageDrawable(getResources().getDrawable(R.drawable.cback2));
                        }
                        iv.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }
        // Scrolls the game area back to its top after each redraw.
        gameArea.scrollTo(0, 0);

    }

    public void showEntireGame() {
        showMessage("Entire GamePlay", WarGame.visibleLog);
    }

    public void finishGame(View v) {
        confirmFinish();
    }

    @Override
    public void onBackPressed() {
        // During a game, Back asks before leaving; from the menu it uses the default behaviour.
        if (!inMenu) {
            new AlertDialog.Builder(this)
                    .setTitle("Quit Game")
                    .setMessage("Progress will be lost, are you sure you wish to return to the menu?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            returnToMenu();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (!inMenu) {
            // Show the game
            menuView.setVisibility(View.GONE);
            difficultyLabel.setVisibility(View.GONE);
            difficultySpinner.setVisibility(View.GONE);
            showGameMenuItems();
            gameArea.setVisibility(View.VISIBLE);
            // refreshTable and advanceTurn overwrite the status text, so it is saved and restored
            // around the redraw. The redraw posts the next step again, so the pending one is
            // dropped.
            String lastStatus = statusText.getText().toString();
            uiHandler.removeCallbacksAndMessages(null);
            this.refreshTable();
            statusText.setText(lastStatus);

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both handlers are bound to the UI thread's looper, so posted steps run on the thread
        // that touches the views.
        uiHandler = new Handler();
        delayHandler = new Handler();
        setContentView(R.layout.activity_main);
        // Adding difficulty spinner and adding functionality to it
        final Spinner spinner = (Spinner) findViewById(R.id.difficultySpinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.difficulties, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spinner.setAdapter(adapter);
        // The default selection is looked up by the text "Normal", which must be an entry of the
        // difficulties array resource.
        spinner.setSelection(adapter.getPosition("Normal"));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context, "Difficulty is " + difficultyNames[position],
                        Toast.LENGTH_SHORT).show();
                // The selected position indexes difficultyNames, so the difficulties resource must
                // list its four entries in the same order.
                difficulty = position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Adding speed spinner and adding functionality to it
        final Spinner speedSpinner = (Spinner) findViewById(R.id.speedSpinner);
        // Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> speedAdapter = ArrayAdapter.createFromResource(this,
                R.array.speeds, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        speedAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        speedSpinner.setAdapter(speedAdapter);
        speedSpinner.setSelection(speedAdapter.getPosition("Normal"));
        speedSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context, "Speed is " + speedNames[position],
                        Toast.LENGTH_SHORT).show();
                speedIndex = position;
                // These delays (3000, 2000, 1000 and 500 ms) last only until a start button calls
                // applySpeed, which sets its own values from the same index.
                switch (speedIndex) {
                    case 0:
                        stepDelay = 3000;
                        break;
                    case 1:
                        stepDelay = 2000;
                        break;
                    case 2:
                        stepDelay = 1000;
                        break;
                    case 3:
                        stepDelay = 500;
                        break;
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Initialize Different Spinner and labels
        difficultySpinner = spinner;
        difficultyLabel = (TextView) findViewById(R.id.difficultyLabel);
        // Find the area of the game and menu and show hide
        gameArea = (LinearLayout) findViewById(R.id.gameArea);
        menuView = (ScrollView) findViewById(R.id.menu);
        // Called before setContentView has created any menu, so it does nothing until optionsMenu
        // is set.
        hideGameMenuItems();
        gameArea.setVisibility(View.GONE);
        // Density
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // dpScale is the scaled density times the screen diagonal in inches. For 1080x1920 pixels
        // at 480 dpi on both axes, x = 2.25² = 5.0625 and y = 4² = 16, giving a diagonal of about
        // 4.59. At a scaledDensity of 3 that gives about 13.77, divided by 1.5 below on a screen
        // smaller than large to about 9.18, so a card image is capped near 238 px.
        double x = Math.pow(metrics.widthPixels / metrics.xdpi, 2);
        double y = Math.pow(metrics.heightPixels / metrics.ydpi, 2);
        dpScale = metrics.scaledDensity * Math.sqrt(x + y);
        if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            dpScale = dpScale / 1.5;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is stored before inflating, so later show and hide calls can reach its items.
        // When a game is already running, the in-game items are made visible at once.
        optionsMenu = menu;
        getMenuInflater().inflate(R.menu.activity_main, menu);
        if (!inMenu) {
            showGameMenuItems();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.restart_game:
                confirmRestart();
                break;
            case R.id.finish_game:
                confirmFinish();
                break;
            case R.id.show_rules:
                showRules();
                break;
            case R.id.show_gameplay:
                showEntireGame();
                break;
            // The About dialog shows the aboutUs string after two blank lines.
            case R.id.about_us:
                String aboutUs = getString(R.string.aboutUs);
                String msg = "\n\n" + aboutUs;
                showMessage("About", msg);
                break;
        }
        return true;
    }

    /**
     * Hides the buttons so they can't be clicked again during the step, and keeps the pile
     * reference from before the step so refreshTable can draw it. Runs for both a human click and
     * the delayed computer steps.
     */
    public void playStep(View view) {
        nextButton.setVisibility(View.INVISIBLE);
        sortButton.setVisibility(View.INVISIBLE);
        previousPile = WarGame.discardPile;
        lastView = view;
        game.playStep();
        refreshTable();
    }

    public void restartGame(View v) {
        hideGameMenuItems();
        confirmRestart();
    }

    public void showEntire(View v) {
        showEntireGame();
    }

    public void showRules() {
        new AlertDialog.Builder(this)
                .setTitle("Game Rules")
                .setMessage(
                        R.string.gamePlay
                ).setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
    }

    public void showRules(View v) {
        showRules();
    }

    public void sortCards(View v) {
        ArrayList<Card> newCards = new ArrayList<Card>();
        // Builds a new list by taking lowestOfSuit(null) out of the hand until cardsOfSuit(null)
        // is empty, so the new order follows the order of those picks. The redraw then overwrites
        // the status, so the old text is restored afterwards.
        while (humanPlayer.cardsOfSuit(null).size() != 0) {
            Card card = humanPlayer.lowestOfSuit(null);
            newCards.add(card);
            humanPlayer.cards.remove(card);
        }
        humanPlayer.cards = newCards;
        String lastStatus = statusText.getText().toString();
        this.refreshTable();
        statusText.setText(lastStatus);
    }

    /**
     * start1, start2 and start3 differ only in the message resource and the player count (2, 3 or
     * 4). Each reads both spinners and applies the speed before startGame.
     */
    public void start1(View v) {
        difficulty = difficultySpinner.getSelectedItemPosition();
        Spinner speedSpinner = (Spinner) findViewById(R.id.speedSpinner);
        speedIndex = speedSpinner.getSelectedItemPosition();
        applySpeed();
        messageRes = R.string.beatindia;
        System.gc();
        showGameMenuItems();
        startGame(2);
    }

    public void start2(View v) {
        difficulty = difficultySpinner.getSelectedItemPosition();
        Spinner speedSpinner = (Spinner) findViewById(R.id.speedSpinner);
        speedIndex = speedSpinner.getSelectedItemPosition();
        applySpeed();
        messageRes = R.string.beatpakistan;
        System.gc();
        showGameMenuItems();
        startGame(3);
    }

    public void start3(View v) {
        difficulty = difficultySpinner.getSelectedItemPosition();
        Spinner speedSpinner = (Spinner) findViewById(R.id.speedSpinner);
        speedIndex = speedSpinner.getSelectedItemPosition();
        applySpeed();
        messageRes = R.string.beatengland;
        System.gc();
        showGameMenuItems();
        startGame(4);
    }

    /**
     * Opens the difficulty spinner's choice list, as if the spinner itself had been tapped; start5
     * does the same for the speed spinner.
     */
    public void start4(View v) {
        Spinner spinner = (Spinner) findViewById(R.id.difficultySpinner);
        spinner.performClick();
    }

    public void start5(View v) {
        Spinner spinner = (Spinner) findViewById(R.id.speedSpinner);
        spinner.performClick();
    }

}
