/*
 * Final checked exception holding only the given message, readable through getMessage.
 */
package game.cards.war.deck.error;

public final class ValidationException extends Exception {
  public ValidationException(String msg) {
    super(msg);
  }
}
