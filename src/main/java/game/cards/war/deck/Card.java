/*
 * A playing card with a fixed rank and suit and a mutable owner and id. The constructor derives
 * its drawable name, and the rank and suit give its spoken name.
 */
package game.cards.war.deck;

import java.util.Locale;

/**
 * One playing card. Ranks run from 2 to 14, where 11 to 14 are Jack, Queen, King and Ace.
 */
public final class Card {
	private static final String[] FACE_NAMES = { "Jack", "Queen", "King", "Ace" };

	public final int rank;
	public final Suit suit;
	/**
	 * The player who holds the card or threw it.
	 */
	public Player owner = null;
	/**
	 * Set by WarGame.createDeck, "c1" to "c52".
	 */
	public String id = null;
	/**
	 * The drawable that shows the card, e.g. "spade14" for the ace of spades.
	 */
	public final String imageName;

	public Card(final int rank, final Suit suit) {
		this.rank = rank;
		this.suit = suit;
		// The lowercased suit name plus the rank, so the Heart 12 gives "heart12".
		imageName = suit.name().toLowerCase(Locale.ROOT) + rank;
	}

	public final String getId() {
		return id;
	}

	/**
	 * @return the number for 2 to 10, otherwise Jack, Queen, King or Ace
	 */
	public final String rankName() {
		// Face ranks index from 11, so rank 13 reads FACE_NAMES[2], "King".
		return rank < 11 ? Integer.toString(rank) : FACE_NAMES[rank - 11];
	}

	/**
	 * @return the card's name in words, e.g. "Ace of Spades"
	 */
	public final String cardName() {
		// The suit's enum name gets an "s", giving "Queen of Hearts".
		return rankName() + " of " + suit + "s";
	}

	public enum Suit {
		Spade, Heart, Diamond, Club
	}
}
