/*
 * Models one participant: a hand of cards, a display name and a strategy for choosing what to
 * throw. `WarGame.playStep` calls `chooseCard` and then `playCard` for each throw. `chooseCard`
 * reads the static excluded suits and discard pile on `WarGame`. `playCard` moves the card from
 * the hand into `WarGame.discardPile` and logs it, so `WarGame` must have set up that shared state
 * first.
 */
package game.cards.war.deck;

import game.cards.war.deck.Card.Suit;
import game.cards.war.deck.error.RuleViolationException;
import game.cards.war.deck.error.ValidationException;
import java.util.ArrayList;
import java.util.Random;

public final class Player {
	public static Player nullPlayer = new Player("NULL", true);
	private String name;
	public boolean isComputer;
	public PickStrategy strategy = PickStrategy.RANDOM;

	public ArrayList<Card> cards = new ArrayList<Card>();

	public Player(final String n, final boolean isCom) {
		name = n;
		isComputer = isCom;
	}

	/**
	 * The human player is logged as "p", while computer players are logged by name;
	 * `WarGame.pickUniqueName` compares against these names.
	 */
	public final String getLogName() {
		return isComputer ? name : "p";
	}

	public final String getName() {
		return isComputer ? name : "Player";
	}

	public final String getDisplayName() {
		return isComputer ? name : "You";
	}

	/**
	 * Returns the cards in the player's hand that matches the suit.
	 * 
	 * @param s
	 *            pass null to ignore suit filter
	 * @return the matching cards
	 */
	public final ArrayList<Card> cardsOfSuit(final Suit s) {
		ArrayList<Card> res;
		if (s == null) {
			// With no suit filter the live hand list itself is returned, so a caller that changes
			// the result changes the hand.
			res = cards;
		} else {
			res = new ArrayList<Card>();
			for (final Card c : cards) {
				if (c.suit.equals(s)) {
					res.add(c);
				}
			}
		}
		return res;
	}

	public final void playCard(final Card card) throws ValidationException {
		// The card is removed first, so a card that is not in the hand throws before the discard
		// pile or log changes.
		if (!cards.remove(card)) {
			throw new ValidationException(
					"The card was not found in the given source!");
		}
		WarGame.discardPile.cards.add(card);

		WarGame.appendLog(getDisplayName() + " throws " + card.getId());
	}

	public final Card lowestOfSuit(final Suit s) {

		final ArrayList<Card> playCards = cardsOfSuit(s);
		Card lowest = null;
		for (final Card c : playCards) {
			// The strict comparison keeps the earliest card among equal lowest ranks; this returns
			// null when no card matches the suit.
			lowest = (lowest == null || c.rank < lowest.rank) ? c : lowest;
		}
		return lowest;
	}

	public final Card highestOfSuit(final Suit s) {

		final ArrayList<Card> playCards = cardsOfSuit(s);
		Card highest = null;
		for (final Card c : playCards) {
			highest = (highest == null || c.rank > highest.rank) ? c : highest;
		}
		return highest;
	}

	public final Card chooseCard() throws RuleViolationException {
		// Starts as the live hand; filtering only ever builds a new list and never removes cards
		// from the hand.
		ArrayList<Card> playCards = cards;
		// Drops cards of the excluded suits when any others remain. Otherwise the whole hand stays
		// playable.
		if (WarGame.excludedSuit != null) {
			if (WarGame.secondExcludedSuit != null) {
				final ArrayList<Card> filteredCards = new ArrayList<Card>();

				for (final Card card : playCards) {
					if (!card.suit.equals(WarGame.excludedSuit)
							&& !card.suit.equals(WarGame.secondExcludedSuit)) {
						filteredCards.add(card);
					}
					playCards = filteredCards.size() > 0 ? filteredCards
							: playCards;
				}
			} else {
				final ArrayList<Card> filteredCards = new ArrayList<Card>();

				for (final Card card : playCards) {
					if (!card.suit.equals(WarGame.excludedSuit)) {
						filteredCards.add(card);
					}
					playCards = filteredCards.size() > 0 ? filteredCards
							: playCards;
				}
			}
		}

		// Because filtering falls back to the whole hand, this is only reached when the hand is
		// empty.
		if (playCards.size() == 0) {
			throw new RuleViolationException("Player '" + getLogName()
					+ "' is out of cards of suite '" + null + "' !");
		}

		Card chosen = null;
		if (strategy.equals(PickStrategy.HIGHEST_FIRST)) {
			// HIGHEST_FIRST: the `<=` keeps the earlier card on equal ranks, so the first card of
			// the top rank is chosen.
			chosen = playCards.get(0);
			for (final Card c : playCards) {
				chosen = c.rank <= chosen.rank ? chosen : c;
			}
		} else if (strategy.equals(PickStrategy.LOWEST_FIRST)) {
			chosen = playCards.get(0);
			for (final Card c : playCards) {
				chosen = c.rank >= chosen.rank ? chosen : c;
			}
		} else if (strategy.equals(PickStrategy.AVOID_DEALING)) {
			// AVOID_DEALING picks the highest card still below the pile's best card. With a pile
			// best of 10 and a hand of ranks 12, 4, 9, it keeps 12, then switches to 4 because 12
			// is not below 10, then to 9. If no card is below 10, the first card stays chosen.
			// With an empty pile it plays the highest card.
			chosen = playCards.get(0);
			if (WarGame.discardPile == null
					|| WarGame.discardPile.pickHighest() == null) {
				for (final Card c : playCards) {
					chosen = c.rank <= chosen.rank ? chosen : c;
				}
			} else {
				for (final Card c : playCards) {
					chosen = c.rank >= WarGame.discardPile.pickHighest().rank
							|| (c.rank <= chosen.rank && chosen.rank < WarGame.discardPile
									.pickHighest().rank) ? chosen : c;
				}
			}
		} else {
			// RANDOM, and any strategy not matched above, picks a uniformly random playable card.
			final Random rand = new Random();
			final int cardIndex = rand.nextInt(playCards.size());
			chosen = playCards.get(cardIndex);

		}
		return chosen;
	}

	/**
	 * Returns the player's display name.
	 * 
	 * @return the player's name for display
	 */
	@Override
	public final String toString() {
		return getDisplayName();
	}

	public enum PickStrategy {
		LOWEST_FIRST, RANDOM, AVOID_DEALING, HIGHEST_FIRST
	}
}
