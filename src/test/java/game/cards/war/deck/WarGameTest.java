/*
 * Tests WarGame with hands built by hand instead of a shuffled deal. Giving cards the LOWEST_FIRST
 * strategy makes every throw predictable. playStep advances one step at a time. Each test checks
 * hands, the static discard pile, the warInProgress flag and the static log after a fixed number
 * of steps.
 */
package game.cards.war.deck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.cards.war.deck.Card.Suit;
import game.cards.war.deck.Player.PickStrategy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class WarGameTest {
	private final WarGame game = new WarGame(2);
	private final Player you = game.players.get(0);
	private final Player andy = game.players.get(1);

	/** Deals the deck's cards of the given ranks, listed lowest first, to the player. */
	private void deal(final Player p, final int... ranks) {
		for (final int rank : ranks) {
			for (final Card c : game.cards) {
				if (c.rank == rank && c.owner == null) {
					c.owner = p;
					p.cards.add(c);
					break;
				}
			}
		}
		p.strategy = PickStrategy.LOWEST_FIRST;
	}

	private void play(final int steps) {
		for (int i = 0; i < steps; i++) {
			assertTrue(game.playStep());
		}
	}

	@Test
	public void deckHas52DistinctIdsAndFindCardFollowsAMovedCard() {
		assertEquals(52, game.cards.size());
		final Set<String> ids = new HashSet<String>();
		for (final Card c : game.cards) {
			ids.add(c.getId());
		}
		for (int i = 1; i <= 52; i++) {
			assertTrue(ids.contains("c" + i));
		}
		final Card moved = game.cards.remove(7);
		you.cards.add(moved);
		assertSame(moved, game.findCard(moved.getId()));
		assertNull(game.findCard("c53"));
	}

	@Test
	public void computerNamesAreUnique() {
		// Many computers at once, so name collisions would show.
		final WarGame crowded = new WarGame(25);
		final Set<String> names = new HashSet<String>();
		for (final Player p : crowded.players) {
			assertTrue(names.add(p.getLogName()));
		}
	}

	@Test
	public void advanceTurnWrapsToNullAfterTheLastPlayer() {
		// The first advance gives the first player, and after the last player turnPlayer becomes
		// null.
		game.advanceTurn();
		assertSame(you, game.turnPlayer);
		game.advanceTurn();
		assertSame(andy, game.turnPlayer);
		game.advanceTurn();
		assertNull(game.turnPlayer);
	}

	/** You hold 2s and 3s of every suit, Andy kings and aces, so any suit can be swapped. */
	private void dealLowToYouHighToAndy() {
		for (final Suit s : Suit.values()) {
			for (final Card c : game.cards) {
				if (c.suit == s && (c.rank <= 3 || c.rank >= 13)) {
					final Player p = c.rank <= 3 ? you : andy;
					c.owner = p;
					p.cards.add(c);
				}
			}
		}
	}

	/** Returns the one card that came into the hand, which must have kept its size. */
	private Card onlyMoved(final List<Card> before, final Player now) {
		final List<Card> moved = new ArrayList<Card>(now.cards);
		moved.removeAll(before);
		assertEquals(1, moved.size());
		assertEquals(before.size(), now.cards.size());
		assertSame(now, moved.get(0).owner);
		return moved.get(0);
	}

	@Test
	public void swapsMoveOneCardEachWayOfOneSuit() {
		dealLowToYouHighToAndy();
		List<Card> yours = new ArrayList<Card>(you.cards);
		List<Card> andys = new ArrayList<Card>(andy.cards);
		// You hold only 2s and 3s, Andy only kings and aces. A lowest swap gives you Andy's ace of
		// one suit for your 2 of that suit.
		game.swapLowestCards();
		Card gotten = onlyMoved(yours, you);
		Card given = onlyMoved(andys, andy);
		assertEquals(14, gotten.rank);
		assertEquals(2, given.rank);
		assertEquals(gotten.suit, given.suit);

		yours = new ArrayList<Card>(you.cards);
		andys = new ArrayList<Card>(andy.cards);
		final Suit swapped = gotten.suit;
		// A highest swap gives away your highest card of a suit for Andy's lowest. In the suit
		// just swapped that is your new ace for the 2; in any other suit it is your 3 for a king.
		game.swapHighestCards();
		gotten = onlyMoved(yours, you);
		given = onlyMoved(andys, andy);
		assertEquals(given.suit, gotten.suit);
		assertEquals(given.suit == swapped ? 14 : 3, given.rank);
		assertEquals(given.suit == swapped ? 2 : 13, gotten.rank);
	}

	@Test
	public void swapsMoveNothingWhenOneSideLacksTheSuit() {
		// You hold every spade and Andy none, so no suit is held by both and neither swap moves a
		// card.
		for (final Card c : game.cards) {
			final Player p = c.suit == Suit.Spade ? you : andy;
			c.owner = p;
			p.cards.add(c);
		}
		game.swapLowestCards();
		game.swapHighestCards();
		assertEquals(13, you.cards.size());
		assertEquals(you.cards, you.cardsOfSuit(Suit.Spade));
	}

	@Test
	public void theHighestCardTakesTheRound() {
		// Trace: you throw 4, Andy throws 5, the settling step gives Andy the pile. Andy keeps his
		// 9 and gets 4 and 5 appended in pile order.
		deal(you, 4, 10);
		deal(andy, 5, 9);
		play(3);
		assertEquals(List.of(9, 4, 5), ranks(andy.cards));
		assertEquals(List.of(10), ranks(you.cards));
		assertTrue(WarGame.discardPile.cards.isEmpty());
	}

	private static List<Integer> ranks(final List<Card> cards) {
		final List<Integer> ranks = new ArrayList<Integer>();
		for (final Card c : cards) {
			ranks.add(c.rank);
		}
		return ranks;
	}

	@Test
	public void aTieStartsAWarThatTheDecidingCardSettles() {
		// Both open with a 2, a tie that starts a war. The deciding cards 14 against 13 then give
		// you all ten cards.
		deal(you, 2, 3, 4, 5, 14);
		deal(andy, 2, 6, 7, 8, 13);
		play(3);
		assertTrue(game.warInProgress);
		play(5);
		assertFalse(game.warInProgress);
		assertEquals(10, you.cards.size());
		assertTrue(andy.cards.isEmpty());
		assertTrue(WarGame.log.contains("You wins WAR"));
	}

	@Test
	public void aWarWithNoDecidingCardGoesToTheHighestCardInThePile() {
		// The two 5s tie, and neither tied player has a card left to decide. The pile goes to its
		// highest card, the earlier 5, so the first player takes both 5s and the third player's 2.
		final WarGame three = new WarGame(3);
		final Player first = three.players.get(0);
		deal(first, 5);
		deal(three.players.get(1), 5);
		deal(three.players.get(2), 2, 3);
		for (int i = 0; i < 9; i++) {
			assertTrue(three.playStep());
		}
		assertFalse(three.warInProgress);
		assertEquals(3, first.cards.size());
		assertTrue(WarGame.log.contains("You wins WAR"));
	}

	@Test
	public void tiedDecidingCardsGoToTheHighestSum() {
		// The deciding aces tie, so the war sums decide: Andy's 6 + 7 + 8 = 21 beats your 3 + 4 +
		// 5 = 12.
		deal(you, 2, 3, 4, 5, 14);
		deal(andy, 2, 6, 7, 8, 14);
		play(8);
		assertTrue(WarGame.log.contains("Tie in the Deciding Cards! " + andy + " had the highest sum!"));
		assertEquals(10, andy.cards.size());
		assertTrue(you.cards.isEmpty());
	}

	@Test
	public void aPlayerWithoutCardsIsRemovedAndTheLastOneWins() {
		// Andy holds nothing, so one step removes him. After that playStep returns false because
		// the game is over.
		deal(you, 9);
		play(1);
		assertEquals(List.of(you), game.players);
		assertFalse(game.playStep());
		assertTrue(WarGame.log.contains(andy + " is out of cards!\nGAME OVER!\nYou WINS!"));
	}
}
