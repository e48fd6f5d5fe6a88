package se.elnolia.cello.standin;

/** Placeholder */
final class NotificationIrpServant extends org.threegppsa5.NotificationIRPSystem._NotificationIRPOperationsPOA {
  public java.lang.String attach_push(org.omg.CORBA.Object a0, int a1, java.lang.String[] a2, java.lang.String a3) throws org.threegppsa5.NotificationIRPSystem.AttachPush, org.threegppsa5.NotificationIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void detach(org.omg.CORBA.Object a0, java.lang.String a1) throws org.threegppsa5.NotificationIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
  public void get_subscription_status(java.lang.String a0, org.omg.CORBA.StringHolder a1, org.threegppsa5.NotificationIRPConstDefs.SubscriptionStateHolder a2, org.omg.CORBA.IntHolder a3) throws org.threegppsa5.NotificationIRPSystem.InvalidParameter {
    throw new org.omg.CORBA.NO_IMPLEMENT();
  }
}
