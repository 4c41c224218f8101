/*
 * Checked exception with no message or cause, and final, like its sibling types.
 */
package game.cards.war.deck.error;

public final class InvalidStateException extends Exception {}
