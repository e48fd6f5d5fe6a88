package se.elnolia.cello.support.corba;

/**
 * Interface to be implemented by MIBs in order to perform access control when invoked by the CORBA
 * layer.
 */
public interface MibAccessControl {

  // Constants for interface method invoked.
  final int CREATE = 0; // Method "create" is invoked.
  /**
   * These values are passed as methodOperation to isAuthorizedInMib and compared by
   * implementations, so each must keep its number and stay distinct from the others.
   */
  final int DELETE = 1; // Method "delete" is invoked.
  final int SET = 2; // Method "set" is invoked.
  final int ACTION = 3; // Method "action" is invoked.

  /**
   * Check if the user is authorized to access MIB.
   * 
   * @param user the user to check the access for
   * @param methodOperation constant for the interface method invoked
   * @param menuIdentifier a dot-separated string of strings identifying the menu(s) and possibly
   *        the menu-option being exercised when this interface method was invoked e.g. if the
   *        parameter menuIdentifier had value "SYSTEM.ALARMS.ALARMHANDLERCONFIG" then the invoked
   *        method was called as a result of the menu-option "AlarmHandlerConfig" being exercised in
   *        the menu-structure "SYSTEM"->"ALARMS".
   * @return false if access is prohibited or an error has occurred, else true.
   */
  public boolean isAuthorizedInMib(String user, int methodOperation, String menuIdentifier);
}
