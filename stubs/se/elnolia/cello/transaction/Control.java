package se.elnolia.cello.transaction;

/**
 * Stand-in for the control of a transaction of the node's transaction service.
 */
public class Control {

  private final Coordinator coordinator;
  private final Terminator terminator;

  Control(Coordinator coordinator) {
    this.coordinator = coordinator;
    this.terminator = new Terminator(coordinator);
  }

  public Coordinator getCoordinator() {
    return coordinator;
  }

  public Terminator getTerminator() {
    return terminator;
  }
}
