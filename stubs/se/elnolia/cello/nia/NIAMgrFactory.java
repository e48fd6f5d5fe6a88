package se.elnolia.cello.nia;

/**
 * Stand-in for the factory of the node IP manager (NIA).
 */
public class NIAMgrFactory {

  private static final NIAMgr niaMgr = new NIAMgr();

  public static NIAMgr createNIAMgr() {
    return niaMgr;
  }
}
