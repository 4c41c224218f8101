/*
 * Robolectric tests that drive MainActivity through its views, dialogs and options menu, running
 * the main looper by hand. A click is followed by running the tasks already posted. Delayed
 * computer throws only happen as the tests advance the simulated clock. The tests read game state
 * through the activity's game and humanPlayer fields and WarGame's static discard pile and log.
 * They cover the start menu, dealing, throws, sorting, the dialogs, restart and back, the end of a
 * game and a screen turn.
 */
package game.cards.war;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import game.cards.war.deck.Card;
import game.cards.war.deck.Player;
import game.cards.war.deck.WarGame;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets a fresh activity that is
     * already created, started and resumed.
     */
    private final ActivityController<MainActivity> controller =
            Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Runs only the tasks that are already due. Dialogs, toasts and redraws posted by the
        // click then show, but delayed computer throws stay queued.
        idle(0);
    }

    private void idle(long millis) {
        // Advances the looper's simulated clock by the given time and runs every task that falls
        // due within it. A test can therefore stop just before or just at a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the computers play on until the game waits for the human again. */
    private void untilYourTurn() {
        // Ten minutes of simulated clock, far longer than any computer throws in these tests take.
        idle(600_000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String title(Dialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    private String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private void answerYes(String expectedTitle) {
        AlertDialog dialog = latestDialog();
        assertEquals(expectedTitle, title(dialog));
        // Pressing the positive button runs the dialog's confirm action. The idle that follows
        // lets its effects reach the views.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    private void pickInSpinnerDialog(int position) {
        // In Robolectric a spinner in dialog mode shows its items in an alert dialog, so clicking
        // the list row at position picks that entry.
        latestDialog().getListView().performItemClick(null, position, position);
        idle(0);
    }

    private RoboMenu optionsMenu() {
        RoboMenu menu = new RoboMenu(activity);
        // Builds a fresh menu each time, so item visibility reflects the activity's state when
        // this is called.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void launchShowsStartMenuWithNormalChoices() {
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertEquals(View.GONE, visibility(R.id.gameArea));
        Spinner difficulty = activity.findViewById(R.id.difficultySpinner);
        Spinner speed = activity.findViewById(R.id.speedSpinner);
        assertEquals(4, difficulty.getCount());
        assertEquals(4, speed.getCount());
        assertEquals("Normal", difficulty.getSelectedItem());
        assertEquals("Normal", speed.getSelectedItem());
        RoboMenu menu = optionsMenu();
        assertTrue(menu.findItem(R.id.about_us).isVisible());
        assertFalse(menu.findItem(R.id.finish_game).isVisible());
    }

    @Test
    public void chosenDifficultyIsToastedAndUsedByTheNextGame() {
        click(R.id.start4);
        // Position 0 of the difficulty list is Easy. The toast confirms it, and the turn note of
        // the next game ends with it.
        pickInSpinnerDialog(0);
        assertEquals("Difficulty is Easy", ShadowToast.getTextOfLatestToast());
        click(R.id.start1);
        assertTrue(text(R.id.turnNote).endsWith("Easy"));
    }

    @Test
    public void chosenSpeedSetsTheNextGamesStepDelay() {
        click(R.id.start5);
        // Position 3 is Fast. The next game then waits 400 ms between steps: nothing changes after
        // 399 ms, and the computer throws at exactly 400 ms.
        pickInSpinnerDialog(3);
        assertEquals("Speed is Fast", ShadowToast.getTextOfLatestToast());
        click(R.id.start1);
        click(R.id.next);
        String yourThrow = text(R.id.statusmsg);
        assertTrue(yourThrow.startsWith("You throws "));
        idle(399);
        assertEquals(yourThrow, text(R.id.statusmsg));
        idle(1);
        assertNotEquals(yourThrow, text(R.id.statusmsg));
    }

    @Test
    public void startButtonsDealTheDeckAndShowTheTable() {
        int[] buttons = { R.id.start1, R.id.start2, R.id.start3 };
        int[] labels = { R.id.c1Cards, R.id.c2Cards, R.id.c3Cards, R.id.c4Cards };
        int[] backs = { R.id.c1CardsImg, R.id.c2CardsImg, R.id.c3CardsImg, R.id.c4CardsImg };
        for (int b = 0; b < buttons.length; b++) {
            // The menu is built before the game starts, so the last check shows that starting a
            // game changes an item of a menu that already exists.
            RoboMenu menu = optionsMenu();
            click(buttons[b]);
            // The first start button adds one computer, so b + 2 players: 2, 3 and 4 for the three
            // buttons.
            assertEquals(b + 2, activity.game.players.size());
            int dealt = 0;
            for (Player p : activity.game.players) {
                dealt += p.cards.size();
            }
            // Every card of the 52-card deck is dealt to some player.
            assertEquals(52, dealt);
            assertEquals(View.GONE, visibility(R.id.menu));
            assertEquals(View.VISIBLE, visibility(R.id.gameArea));
            assertTrue(text(R.id.turnNote).startsWith("Your turn."));
            LinearLayout hand = activity.findViewById(R.id.cards);
            assertEquals(activity.humanPlayer.cards.size(), hand.getChildCount());
            // Computer i sits at players index i and uses label slot i - 1. For the third button
            // (b = 2) there are three computers, so the fourth card back stays invisible.
            for (int i = 1; i <= b + 1; i++) {
                Player computer = activity.game.players.get(i);
                assertEquals(computer.getName() + " " + computer.cards.size(),
                        text(labels[i - 1]));
                assertEquals(View.VISIBLE, visibility(backs[i - 1]));
            }
            assertEquals(View.INVISIBLE, visibility(backs[b + 1]));
            assertEquals(View.VISIBLE, visibility(R.id.next));
            assertEquals(View.VISIBLE, visibility(R.id.sortCards));
            assertTrue(menu.findItem(R.id.finish_game).isVisible());
            // Resets to the start menu, so the next button starts from a clean table.
            activity.returnToMenu();
        }
    }

    @Test
    public void nextThrowsYourCardThenTheComputerThrowsAfterTheDelay() {
        click(R.id.start1);
        int handSize = activity.humanPlayer.cards.size();
        click(R.id.next);
        assertEquals(handSize - 1, activity.humanPlayer.cards.size());
        assertTrue(text(R.id.statusmsg).startsWith("You throws "));
        LinearLayout pile = activity.findViewById(R.id.pile);
        assertEquals(1, pile.getChildCount());
        assertEquals(View.INVISIBLE, visibility(R.id.next));
        String computer = activity.game.players.get(1).getName();
        // At Normal speed the computer's throw falls due within one simulated second.
        idle(1000);
        assertTrue(text(R.id.statusmsg).startsWith(computer + " throws "));
        // Both thrown cards show until the pile is settled.
        assertEquals(2, pile.getChildCount());
        // After the computer's throw the round is settled and the winner takes the pile, so it is
        // empty when Next shows again.
        untilYourTurn();
        assertEquals(View.VISIBLE, visibility(R.id.next));
        assertEquals(0, WarGame.discardPile.cards.size());
    }

    @Test
    public void tappingACardInYourHandOnlyToasts() {
        click(R.id.start1);
        int handSize = activity.humanPlayer.cards.size();
        ((LinearLayout) activity.findViewById(R.id.cards)).getChildAt(0).performClick();
        assertEquals("You can only throw a random card!", ShadowToast.getTextOfLatestToast());
        assertEquals(handSize, activity.humanPlayer.cards.size());
    }

    @Test
    public void sortRedrawsYourHandLowestFirstAndKeepsTheStatus() {
        click(R.id.start1);
        click(R.id.next);
        untilYourTurn();
        String status = text(R.id.statusmsg);
        assertFalse(status.isEmpty());
        // Sorting must not overwrite the status line. It redraws the hand lowest rank first, each
        // image made from the drawable named by the card's imageName.
        click(R.id.sortCards);
        assertEquals(status, text(R.id.statusmsg));
        List<Card> hand = activity.humanPlayer.cards;
        LinearLayout images = activity.findViewById(R.id.cards);
        assertEquals(hand.size(), images.getChildCount());
        for (int i = 0; i < hand.size(); i++) {
            if (i > 0) {
                assertTrue(hand.get(i - 1).rank <= hand.get(i).rank);
            }
            int expected = activity.getResources().getIdentifier(hand.get(i).imageName,
                    "drawable", activity.getPackageName());
            ImageView image = (ImageView) images.getChildAt(i);
            assertEquals(expected, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void finishPlaysToTheEndAndShowsTheGamePlay() {
        click(R.id.start1);
        // Confirming Finish lets the game play itself until one player is left, then shows the
        // whole log.
        click(R.id.finish);
        answerYes("Finish Game");
        assertEquals(1, activity.game.players.size());
        AlertDialog log = latestDialog();
        assertEquals("Entire GamePlay", title(log));
        assertTrue(message(log).contains("WINS!"));
    }

    @Test
    public void rulesAndGamePlayAndAboutShowTheirDialogs() {
        click(R.id.start1);
        click(R.id.rules);
        assertEquals("Game Rules", title(latestDialog()));
        assertEquals(activity.getString(R.string.gamePlay), message(latestDialog()));
        click(R.id.next);
        shadowOf(activity).clickMenuItem(R.id.show_gameplay);
        assertEquals("Entire GamePlay", title(latestDialog()));
        // The log dialog shows WarGame's static visibleLog, which already holds the human's throw
        // from Next.
        assertEquals(WarGame.visibleLog, message(latestDialog()));
        assertTrue(message(latestDialog()).contains("You throws "));
        shadowOf(activity).clickMenuItem(R.id.about_us);
        assertEquals("About", title(latestDialog()));
        assertTrue(message(latestDialog()).contains(activity.getString(R.string.aboutUs)));
    }

    @Test
    public void restartAsksThenReturnsToTheMenu() {
        click(R.id.start1);
        // The human's throw queues a computer step that is still pending when the game is
        // restarted.
        click(R.id.next);
        click(R.id.restart);
        answerYes("Restart Game");
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertEquals(View.GONE, visibility(R.id.gameArea));
        // The old game's queued step must not play in the next one.
        click(R.id.start1);
        // If the old game's queued step ran in the new game it would change the hand. An unchanged
        // size shows it was dropped.
        int handSize = activity.humanPlayer.cards.size();
        untilYourTurn();
        assertEquals(handSize, activity.humanPlayer.cards.size());
    }

    @Test
    public void backAsksToQuitDuringAGameAndLeavesFromTheMenu() {
        click(R.id.start1);
        // Back during a game asks first and then returns to the menu without finishing. Back on
        // the menu finishes the activity.
        activity.onBackPressed();
        answerYes("Quit Game");
        assertEquals(View.VISIBLE, visibility(R.id.menu));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private List<String> dialogTitles() {
        List<String> titles = new ArrayList<>();
        // Lists every dialog shown in this test in the order it was shown, so the tests below can
        // check their sequence.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            titles.add(title(dialog));
        }
        return titles;
    }

    /**
     * Sets each owner before moving the cards, so every moved card names its new holder. The
     * source hand ends empty.
     */
    private void giveAllCards(Player from, Player to) {
        for (Card card : from.cards) {
            card.owner = to;
        }
        to.cards.addAll(from.cards);
        from.cards.clear();
    }

    @Test
    public void winningCongratulatesYouAndReturnsToTheMenu() {
        click(R.id.start1);
        // The computer has no cards, so the human's single throw ends the game: first the
        // computer's out-of-cards dialog, then the win dialog.
        giveAllCards(activity.game.players.get(1), activity.humanPlayer);
        click(R.id.next);
        assertEquals(List.of("Out of Cards!", "Congratulations!"), dialogTitles());
        assertEquals(View.VISIBLE, visibility(R.id.menu));
    }

    @Test
    public void runningOutOfCardsLosesAndReturnsToTheMenu() {
        click(R.id.start1);
        // With an empty hand, Next ends the game as a loss: first the loss dialog, then the winner
        // dialog.
        giveAllCards(activity.humanPlayer, activity.game.players.get(1));
        click(R.id.next);
        assertEquals(List.of("You Loose!", "Winner!"), dialogTitles());
        assertEquals(View.VISIBLE, visibility(R.id.menu));
    }

    @Test
    public void turningTheScreenRedrawsTheSameGame() {
        click(R.id.start2);
        click(R.id.next);
        untilYourTurn();
        WarGame game = activity.game;
        String status = text(R.id.statusmsg);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // The same activity and game object must survive the turn; the redraw only rebuilds the
        // views.
        assertSame(activity, controller.get());
        assertSame(game, activity.game);
        assertEquals(status, text(R.id.statusmsg));
        assertEquals(View.VISIBLE, visibility(R.id.gameArea));
        assertEquals(activity.humanPlayer.cards.size(),
                ((LinearLayout) activity.findViewById(R.id.cards)).getChildCount());
        // Turning while the computers play keeps them to one throw per delay.
        click(R.id.next);
        landscape.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(landscape);
        idle(1000);
        assertEquals(2, WarGame.discardPile.cards.size());
    }
}
