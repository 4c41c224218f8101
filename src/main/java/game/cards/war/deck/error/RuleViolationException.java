/*
 * Final checked exception whose only content is the message passed to Exception.
 */
package game.cards.war.deck.error;

public final class RuleViolationException extends Exception {
  public RuleViolationException(String msg) {
    super(msg);
  }
}
