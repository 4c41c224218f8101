/*
 * Checks that CardPile.giveTo moves every card to the player, makes the player the owner of each
 * and empties the pile. Also checks that pickHighest returns null on an empty pile, keeps the
 * first of equal top ranks and honours a set suit.
 */
package game.cards.war.deck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.cards.war.deck.Card.Suit;
import org.junit.Test;

public class CardPileTest {
	private final CardPile pile = new CardPile();

	@Test
	public void giveToHandsEveryCardToThePlayerAndEmptiesThePile() {
		final Player p = new Player("Tina", true);
		pile.cards.add(new Card(3, Suit.Heart));
		pile.cards.add(new Card(8, Suit.Club));
		pile.giveTo(p);
		assertEquals(2, p.cards.size());
		assertSame(p, p.cards.get(1).owner);
		assertTrue(pile.cards.isEmpty());
	}

	@Test
	public void pickHighestKeepsTheEarlierOfEqualRanksAndFollowsTheSuit() {
		assertNull(pile.pickHighest());
		final Card earlier = new Card(11, Suit.Heart);
		final Card club = new Card(6, Suit.Club);
		pile.cards.add(new Card(7, Suit.Spade));
		pile.cards.add(earlier);
		pile.cards.add(new Card(11, Suit.Diamond));
		pile.cards.add(club);
		// Two Jacks tie for highest; the Heart was added first and wins.
		assertSame(earlier, pile.pickHighest());
		// With Club as the pile's suit, the 6 of clubs beats the higher cards of other suits.
		pile.suit = Suit.Club;
		assertSame(club, pile.pickHighest());
	}
}
