package se.elnolia.cello.standin;

import PerformanceIRPSystem._PerformanceIRPOperationsPOA;

/**
 * Part of the stand-in node: the version service of its performance monitoring IRP. "2:3" means
 * that the node's performance monitoring offers the extended (generic) interface.
 */
final class PerformanceIrpServant extends _PerformanceIRPOperationsPOA {

  private static final String[] VERSIONS = {"2:3"};

  public String[] get_performance_IRP_version() {
    return VERSIONS.clone();
  }
}
