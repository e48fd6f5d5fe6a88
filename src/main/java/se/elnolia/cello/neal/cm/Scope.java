package se.elnolia.cello.neal.cm;

/**
 * Scope effects how much the Scope part will contain.
 * <p>Fore notification subscription it denotes how much of a
 * sub-tree of a MIB to subscribe to.
 * @see CmSubscriptionFactory
 */
public class Scope {
  private int _scopeLevel;

  private String _info;

  /**
   * Access only the given object instance.
   */
  public static final Scope BASE_ONLY = new Scope(0, "BASE_ONLY");

  /**
   * Access one level.
   */
  public static final Scope ONE_LEVEL = new Scope(1, "ONE_LEVEL");

  /**
   * Access two levels.
   */
  public static final Scope TWO_LEVELS = new Scope(2, "TWO_LEVELS");

  /**
   * Access three levels.
   */
  public static final Scope THREE_LEVELS = new Scope(3, "THREE_LEVELS");

  public static final Scope FOUR_LEVELS = new Scope(4, "FOUR_LEVELS");

  /**
   * Access five levels.
   */
  public static final Scope FIVE_LEVELS = new Scope(5, "FIVE_LEVELS");

  /**
   * Access all levels.
   */
  public static final Scope ALL_LEVELS = new Scope(-1, "ALL_LEVELS");

  /**
   * Gets the value of the scopeLevel field as an <code>int</code> type
   * @return the scope level
   */
  public int getScope() {
    return _scopeLevel;
  }

  /**
   * Creates a new <code>Scope</code> object, specifying an instance
   * @param i The integer value to assign to the instance
   * @return The new instance
   */
  public static Scope createScope(int i) {
    // Every negative level collapses to ALL_LEVELS, so createScope(-7).getScope() returns -1.
    if (i <= -1) {
      return Scope.ALL_LEVELS;
    } else if (i == 0) {
      return Scope.BASE_ONLY;
    } else if (i == 1) {
      return Scope.ONE_LEVEL;
    } else if (i == 2) {
      return Scope.TWO_LEVELS;
    } else if (i == 3) {
      return Scope.THREE_LEVELS;
    } else if (i == 4) {
      return Scope.FOUR_LEVELS;
    } else if (i == 5) {
      return Scope.FIVE_LEVELS;
    }

    // Levels above 5 get a new, unshared instance with empty info. It still equals any other Scope
    // of the same level.
    return new Scope(i, "");

  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    // Requires exactly the same class, not a subclass.
    if (obj == null || !obj.getClass().equals(this.getClass()))
      return false;

    Scope scope = (Scope) obj;
    return this._scopeLevel == scope.getScope();
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    // The level itself, which keeps hashCode consistent with equals.
    return this._scopeLevel;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return this.getClass().getName() + ":" + _info;
  }

  /**
   * <p>Hides constructor.
   */
  private Scope(int i, String info) {
    _scopeLevel = i;
    _info = info;
  }
}
