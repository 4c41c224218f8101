/*
 * Final checked exception carrying just a caller-supplied message, with no cause attached.
 */
package game.cards.war.deck.error;

public final class SetupException extends Exception {
  public SetupException(String msg) {
    super(msg);
  }
}
