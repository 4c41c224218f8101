/*
 * Holds the cards thrown in the current round and the player whose turn closes it. `giveTo` hands
 * every card to a player and `collect` then moves them to a private store, leaving the pile empty
 * with no suit. `pickHighest` finds the card that wins the pile.
 */
package game.cards.war.deck;

import game.cards.war.deck.Card.Suit;
import java.util.ArrayList;

public final class CardPile {
	public ArrayList<Card> cards = new ArrayList<Card>();
	public Suit suit = null;
	Player owner = null;
	private ArrayList<Card> collected = new ArrayList<Card>();

	public final void collect() {
		for (final Card c : cards) {
			collected.add(c);
		}
		cards = new ArrayList<Card>();
		suit = null;
	}

	public final void giveTo(final Player p) {
		for (final Card c : cards) {
			p.cards.add(c);
			c.owner = p;
		}
		collect();
	}

	/**
	 * Considers only cards of `suit`, or every card when `suit` is null. The strict comparison
	 * keeps the first card of the top rank, and it returns null for an empty pile or when no card
	 * matches.
	 */
	public final Card pickHighest() {
		int highestRank = -1;
		Card highest = null;
		for (final Card c : cards) {
			if (suit == null || suit.equals(c.suit)) {
				if (c.rank > highestRank) {
					highestRank = c.rank;
					highest = c;
				}
			}
		}

		return highest;
	}
}
