package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import BasicConfig.ProcessingFailure;
import BasicConfig.SessionPOA;
import BasicConfig.TransactionFailure;

/**
 * Part of the stand-in node: a session (transaction) of its configuration service. The session
 * works on its own copy of the MIB from its first change on; commit hands its operations to the
 * node's MIB, rollback forgets them. A session that is not used within its timeout rolls back.
 */
final class SessionServant extends SessionPOA {

  private final ConfigurationServant configuration;
  private final String name;
  private final long timeoutMillis;
  private long lastUsed = System.currentTimeMillis();
  private boolean ended;

  /** The session's copy of the MIB, null until its first change. */
  Mib view;
  final List<Mib.Operation> operations = new ArrayList<Mib.Operation>();
  final Set<Integer> disabledSubscriptions = new HashSet<Integer>();

  SessionServant(ConfigurationServant configuration, String name, int timeoutSeconds) {
    this.configuration = configuration;
    this.name = name;
    this.timeoutMillis = timeoutSeconds < 0 ? -1 : timeoutSeconds * 1000L;
  }

  public String get_session_id() {
    return name;
  }

  public void commit() throws TransactionFailure {
    synchronized (configuration) {
      if (!use()) {
        throw new TransactionFailure("Session " + name + " has ended or timed out");
      }
      try {
        configuration.commit(this);
      } finally {
        forget();
      }
    }
  }

  public void rollback() throws TransactionFailure {
    synchronized (configuration) {
      if (!use()) {
        throw new TransactionFailure("Session " + name + " has ended or timed out");
      }
      forget();
    }
  }

  public void restart() throws ProcessingFailure {
    synchronized (configuration) {
      if (ended) {
        throw new ProcessingFailure("Session " + name + " has ended");
      }
      forget();
      lastUsed = System.currentTimeMillis();
    }
  }

  public void end() throws TransactionFailure {
    synchronized (configuration) {
      if (ended) {
        throw new TransactionFailure("Session " + name + " has already ended");
      }
      forget();
      ended = true;
      configuration.release(this);
    }
  }

  /**
   * Marks the session used; false when it has ended or timed out (its changes are then gone).
   */
  boolean use() {
    if (ended) {
      return false;
    }
    final long now = System.currentTimeMillis();
    if (timeoutMillis >= 0 && now - lastUsed > timeoutMillis) {
      forget();
      return false;
    }
    lastUsed = now;
    return true;
  }

  private void forget() {
    view = null;
    operations.clear();
    disabledSubscriptions.clear();
  }
}
