/*
 * Tests Player on its own. playCard must refuse a card outside the hand and move a held card onto
 * WarGame's static discard pile. chooseCard must throw on an empty hand and pick according to the
 * strategy, the discard pile and the static excluded suits.
 */
package game.cards.war.deck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import game.cards.war.deck.Card.Suit;
import game.cards.war.deck.Player.PickStrategy;
import game.cards.war.deck.error.RuleViolationException;
import game.cards.war.deck.error.ValidationException;
import org.junit.Test;

public class PlayerTest {
	/**
	 * Index 1 is the computer player of a two-player game.
	 */
	private final WarGame game = new WarGame(2);
	private final Player andy = game.players.get(1);

	/**
	 * Puts a card straight into the hand with its owner set, without dealing from the deck.
	 */
	private Card give(final int rank, final Suit suit) {
		final Card c = new Card(rank, suit);
		c.owner = andy;
		andy.cards.add(c);
		return c;
	}

	@Test
	public void playCardRefusesACardNotInTheHand() {
		final Card held = give(5, Suit.Club);
		try {
			andy.playCard(new Card(9, Suit.Heart));
			fail();
		} catch (final ValidationException expected) {
			assertTrue(WarGame.discardPile.cards.isEmpty());
		}
		try {
			andy.playCard(held);
		} catch (final ValidationException e) {
			fail();
		}
		assertEquals(1, WarGame.discardPile.cards.size());
		assertTrue(andy.cards.isEmpty());
	}

	@Test(expected = RuleViolationException.class)
	public void chooseCardThrowsOnAnEmptyHand() throws RuleViolationException {
		andy.chooseCard();
	}

	@Test
	public void chooseCardFollowsTheStrategy() throws Exception {
		final Card four = give(4, Suit.Spade);
		final Card nine = give(9, Suit.Heart);
		final Card queen = give(12, Suit.Club);
		give(12, Suit.Spade);
		andy.strategy = PickStrategy.HIGHEST_FIRST;
		assertSame(queen, andy.chooseCard());
		andy.strategy = PickStrategy.LOWEST_FIRST;
		assertSame(four, andy.chooseCard());
		andy.strategy = PickStrategy.AVOID_DEALING;
		// With the discard pile empty, AVOID_DEALING picks the first queen in the hand, like
		// HIGHEST_FIRST.
		assertSame(queen, andy.chooseCard());
		WarGame.discardPile.cards.add(new Card(10, Suit.Diamond));
		// With a 10 on the pile it picks the 9, the highest card below the 10, over the 4.
		assertSame(nine, andy.chooseCard());
		andy.cards.remove(queen);
		andy.cards.add(0, queen);
		// Moving the queen to the front of the hand does not change that pick.
		assertSame(nine, andy.chooseCard());
		andy.strategy = PickStrategy.HIGHEST_FIRST;
		WarGame.excludedSuit = Suit.Club;
		WarGame.secondExcludedSuit = Suit.Spade;
		final Card chosen = andy.chooseCard();
		// The static suits are reset before asserting, so a failed check cannot leave them set for
		// other tests.
		WarGame.excludedSuit = null;
		WarGame.secondExcludedSuit = null;
		assertSame(nine, chosen);
	}
}
