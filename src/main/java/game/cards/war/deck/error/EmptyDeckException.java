/*
 * Checked exception with no message or cause; final, so it cannot be subclassed.
 */
package game.cards.war.deck.error;

public final class EmptyDeckException extends Exception {}
