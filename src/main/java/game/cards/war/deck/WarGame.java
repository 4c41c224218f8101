/*
 * Runs the card game, with `playStep` advancing it by one action per call. In normal play each
 * player in turn throws into the shared `discardPile`. When the turn returns to the pile owner,
 * the highest card takes the pile, or tied highest cards start a war. A war spreads over several
 * calls: each war player throws up to three cards, then one deciding card, and then the winner is
 * resolved. Static fields (pile, logs, excluded suits) are shared with `Player`, and the
 * constructor resets them.
 */
package game.cards.war.deck;

import game.cards.war.deck.Card.Suit;
import java.util.ArrayList;
import java.util.Random;

public final class WarGame {
	/**
	 * Static so that `Player.playCard` and `chooseCard` can reach it; each new game replaces it.
	 */
	public static CardPile discardPile = new CardPile();

	public static String log = "";
	/**
	 * Receives every line until it contains the text "BHABHI", after which only `log` keeps
	 * growing.
	 */
	public static String visibleLog = "";

	/**
	 * Read by `Player.chooseCard`: while set, cards of these suits are played only when the hand
	 * holds nothing else.
	 */
	public static Suit excludedSuit = null;

	public static Suit secondExcludedSuit = null;

	public ArrayList<Card> cards;
	private ArrayList<Card> fullDeck;
	public Player turnPlayer = null;
	@SuppressWarnings("unused")
	private Card spadeAce = null;
	String[] playerNames = { "Andy", "Aaron", "Tina", "Julie", "Moe", "Raj",
			"Anu", "Dave", "Joe", "Jacob", "Shah", "Salman", "Susan", "Carol",
			"Eddie", "Charles", "George", "Afiz", "Iqbal", "Hamza", "Ali",
			"Anam", "Riza", "Mark" };

	public Card lastCard = null;
	public boolean warInProgress = false;
	ArrayList<Player> warPlayers = new ArrayList<Player>();
	ArrayList<Player> warExhausted = new ArrayList<Player>();
	ArrayList<Player> warCommitted = new ArrayList<Player>();

	ArrayList<Card> warCards = new ArrayList<Card>();

	int pendingCount = 0;

	public ArrayList<Player> players = new ArrayList<Player>();

	public WarGame(final int playerCount) {
		createPlayers(playerCount);
		createDeck();
		// Static state survives earlier games, so the pile and logs are reset here.
		discardPile = new CardPile();
		discardPile.collect();
		log = "";
		visibleLog = "";
		turnPlayer = null;
	}

	private void createPlayers(final int playerCount) {

		for (int i = 0; i < playerCount; i++) {
			// Index 0 is always the human player. The remaining players draw distinct names, so at
			// most 24 computer players can be created before `pickUniqueName` can no longer
			// return.
			final Player p = (i == 0) ? new Player(Integer.toString(i), false)
					: new Player(pickUniqueName(), true);
			players.add(p);
		}
	}

	public static void appendLog(final String newLogLine) {
		log += newLogLine + "\n";
		if (!visibleLog.contains("BHABHI")) {
			visibleLog += newLogLine + "\n";
		}
	}

	@SuppressWarnings("unchecked")
	private void createDeck() {
		cards = new ArrayList<Card>();
		int suitLoopSequence = 0;
		for (final Card.Suit s : Suit.values()) {
			int cardSequence = 13;
			for (int i = 2; i <= 14; i++) {
				final Card card = new Card(i, s);
				cards.add(card);
				// Ids count down within each suit block of 13. For the first suit, rank 2 becomes
				// c13 and rank 14 becomes c1. For the second suit, rank 2 becomes 1*13+13 = c26.
				card.id = "c" + (suitLoopSequence * 13 + (cardSequence--));
				if (i == 14 && s.equals(Suit.Spade)) {
					spadeAce = card;
				}
			}
			suitLoopSequence++;
		}
		// A separate list holding every card, so `findCard` still works after cards move out of
		// `cards`.
		fullDeck = (ArrayList<Card>) cards.clone();
	}

	private String pickUniqueName() {
		while (true) {
			final Random rand = new Random();
			final int next = rand.nextInt(playerNames.length);

			final String n = playerNames[next];

			boolean duplicate = false;
			for (final Player p : players) {
				// For computer players the log name is their name, so this rejects names already
				// taken.
				if (p != null && p.getLogName().equals(n)) {
					duplicate = true;
					break;
				}
			}

			if (!duplicate) {
				return n;
			}
		}
	}

	/**
	 * Finds a card with the id.
	 * 
	 * @param id
	 *            a card id (e.g 'c17')
	 * @return the card with the id or null if not found
	 */
	public final Card findCard(final String id) {
		Card found = null;
		for (final Card c : fullDeck) {
			if (c.getId().equals(id)) {
				found = c;
				break;
			}
		}
		return found;
	}

	public final void advanceTurn() {
		// A null `turnPlayer` gives index -1, so the first player is chosen. After the last player
		// it becomes null, which `playStep` maps back to the first player.
		final int index = players.indexOf(turnPlayer);
		if (index + 1 >= players.size()) {
			turnPlayer = null;
		} else {
			turnPlayer = players.get(index + 1);
		}
	}

	/**
	 * Each computer picks a random suit and gives its highest card of that suit to the human for
	 * the human's lowest of it. The swap is skipped if either side lacks the suit. It expects a
	 * non-computer player in `players`.
	 */
	public final void swapLowestCards() {
		Player user = null;

		for (final Player p : players) {
			if (!p.isComputer) {
				user = p;
				break;
			}
		}

		final Random r = new Random();
		for (final Player p : players) {
			if (p.isComputer) {
				final int suiteIndex = r.nextInt(Card.Suit.values().length);
				final Card.Suit s = Card.Suit.values()[suiteIndex];
				final Card pc = p.highestOfSuit(s);
				final Card uc = user.lowestOfSuit(s);
				if (pc != null && uc != null) {
					p.cards.remove(pc);
					user.cards.add(pc);
					pc.owner = user;
					user.cards.remove(uc);
					p.cards.add(uc);
					uc.owner = p;
				}
			}
		}
	}

	/**
	 * Mirror of `swapLowestCards`: each computer gives its lowest card of a random suit for the
	 * human's highest of that suit.
	 */
	public final void swapHighestCards() {
		Player user = null;

		for (final Player p : players) {
			if (!p.isComputer) {
				user = p;
				break;
			}
		}

		final Random r = new Random();
		for (final Player p : players) {
			if (p.isComputer) {
				final int suiteIndex = r.nextInt(Card.Suit.values().length);
				final Card.Suit s = Card.Suit.values()[suiteIndex];
				final Card pc = p.lowestOfSuit(s);
				final Card uc = user.highestOfSuit(s);
				if (pc != null && uc != null) {
					p.cards.remove(pc);
					user.cards.add(pc);
					pc.owner = user;
					user.cards.remove(uc);
					p.cards.add(uc);
					uc.owner = p;
				}
			}
		}
	}

	/**
	 * Returns false only once the game is over; every other path performs one action and returns
	 * true.
	 */
	public final boolean playStep() {

		boolean shouldContinue = true;

		if (warInProgress) {
			String warList = "";
			for (final Player p : warPlayers) {
				if (warPlayers.indexOf(p) != warPlayers.size() - 1) {
					warList += p.getDisplayName() + " & ";
				} else {
					warList += p.getDisplayName();
				}
			}
			appendLog("WAR between: " + warList);

			// Each call lets only the first war player not yet in `warExhausted` throw up to three
			// cards and then returns. Two war players therefore need two calls here before the
			// deciding cards.
			for (final Player p : warPlayers) {
				if (warExhausted.contains(p)) {
					continue;
				}
				boolean exhausted = false;
				int warCardPlayed = 0;
				while (!exhausted && warCardPlayed < 3) {

					try {
						final Card card = p.chooseCard();
						p.playCard(card);
						warCardPlayed++;
					} catch (final Exception e) {
						appendLog(p.getDisplayName() + " out of cards for war!");
						exhausted = true;
						break;
					}
				}
				warExhausted.add(p);
				return shouldContinue;
			}
			// Deciding cards are also thrown one player per call; a player who cannot throw is
			// committed without a card.
			for (final Player p : warPlayers) {
				if (warCommitted.contains(p)) {
					continue;
				}
				try {
					final Card card = p.chooseCard();
					p.playCard(card);
					warCards.add(card);
				} catch (final Exception e) {
					appendLog(p.getDisplayName()
							+ " does not have enough cards to decide war!");
				}
				warCommitted.add(p);
				return shouldContinue;
			}

			// With no deciding card thrown, the highest card in the pile decides the war.
			Card highestWarCard = warCards.isEmpty() ? discardPile
					.pickHighest() : warCards.get(0);
			for (final Card card : warCards) {
				highestWarCard = card.rank > highestWarCard.rank ? card
						: highestWarCard;
			}

			final ArrayList<Player> possibleWinners = new ArrayList<Player>();
			possibleWinners.add(highestWarCard.owner);

			for (final Card card : warCards) {
				if (!highestWarCard.equals(card)
						&& card.rank == highestWarCard.rank) {
					possibleWinners.add(card.owner);
				}
			}

			// Tied deciding cards are settled by each tied player's rank total over every card of
			// theirs in the pile, war cards included. The strict `>` gives an equal total to the
			// player listed first. The winner's last deciding card then stands for them.
			if (possibleWinners.size() > 1) {
				int winningSum = -1;
				Player winningPlayer = null;

				for (final Player p : possibleWinners) {
					int sum = 0;
					for (final Card c : discardPile.cards) {
						if (c.owner.equals(p)) {
							sum += c.rank;
						}
					}

					if (sum > winningSum) {
						winningSum = sum;
						winningPlayer = p;
					}
				}

				for (final Card card : warCards) {
					highestWarCard = card.owner.equals(winningPlayer) ? card
							: highestWarCard;
				}
				appendLog("Tie in the Deciding Cards! "
						+ highestWarCard.owner.getDisplayName()
						+ " had the highest sum!");
			}

			// `giveTo` moves the whole pile to the winner, including cards from the round before
			// the war.
			discardPile.giveTo(highestWarCard.owner);
			appendLog(highestWarCard.owner.getDisplayName()
					+ " wins WAR and gets all the cards! ");
			warInProgress = false;
			return shouldContinue;
		} else {
			if (discardPile.owner == null) {
				// The pile owner marks which player's turn closes a round; it defaults to the
				// first player.
				discardPile.owner = players.get(0);
			}

			if (turnPlayer == null) {
				turnPlayer = players.get(0);
			}

			if (turnPlayer.equals(discardPile.owner)) {

				// War lists are cleared before each settlement so a new war does not reuse the
				// last one's players or cards.
				warPlayers.clear();
				warExhausted.clear();
				warCommitted.clear();
				warCards.clear();

				if (discardPile.cards.size() > 0) {
					final Card highest = discardPile.pickHighest();
					// The pile's highest card (respecting its suit) names the first war player.
					// Every other card of that rank adds its owner and starts a war. This returns
					// without advancing the turn, so the next call either resolves the war or,
					// with an empty pile, checks for defeated players.
					warPlayers.add(highest.owner);

					for (final Card card : discardPile.cards) {
						if (!card.equals(highest) && card.rank == highest.rank) {
							// start war!
							appendLog("Tied highest card!  Starting a WAR!");
							warInProgress = true;
							warPlayers.add(card.owner);
						}
					}

					if (!warInProgress) {
						appendLog(highest.owner.getDisplayName()
								+ " threw highest card: " + highest.getId());
						discardPile.giveTo(highest.owner);
						appendLog(highest.owner.getDisplayName()
								+ " gets the Cards");
					}
					return shouldContinue;
				} else {
					final ArrayList<Player> defeatedPlayers = new ArrayList<Player>();
					boolean outOfCards = false;
					for (final Player p : players) {

						// Empty hands are only checked when the pile is empty, so a player is
						// never removed while cards they threw are unsettled.
						if (p.cards.size() == 0 && players.size() > 1) {
							appendLog(p.getDisplayName() + " is out of cards!");
							defeatedPlayers.add(p);
							outOfCards = true;
						}
					}
					if (outOfCards) {
						// Clearing the turn and owner makes the next call restart from whichever
						// player is now first.
						turnPlayer = null;
						discardPile.owner = null;
						for (final Player dp : defeatedPlayers) {
							players.remove(dp);
						}

						return shouldContinue;
					}
				}
			}

			if (players.size() == 1) {
				appendLog("GAME OVER!\n" + players.get(0).getDisplayName()
						+ " WINS!");
				shouldContinue = false;
			} else {
				try {
					final Card card = turnPlayer.chooseCard();
					turnPlayer.playCard(card);
				} catch (final Exception e) {
					// A failed throw is only printed; the turn still advances to the next player.
					e.printStackTrace();
				}
				advanceTurn();
			}
			return shouldContinue;
		}

	}

}
