package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.TRANSIENT;
import org.omg.CORBA.UserException;
import org.omg.PortableServer.POA;

import BasicConfig.AlreadyDefined;
import BasicConfig.Filter;
import BasicConfig.MGRef;
import BasicConfig.MIBInfo;
import BasicConfig.MIBRef;
import BasicConfig.MOAssociation;
import BasicConfig.MORef;
import BasicConfig.MOidpair;
import BasicConfig.NameValue;
import BasicConfig.NameValueSeqHolder;
import BasicConfig.NotAccepted;
import BasicConfig.NotDefined;
import BasicConfig.ProcessingFailure;
import BasicConfig.SecurityViolation;
import BasicConfig.Session;
import BasicConfig.SessionHelper;
import BasicConfig.TransactionFailure;
import BasicConfig.UnsupportedQoS;
import ConfigExtended.ConfigurationExtendedPOA;
import ConfigExtended.MIBChangeInfo;
import ConfigExtended.MIBInfoExt;
import ConfigExtended.MOInfo;
import ConfigExtended.MOInfoSeqHolder;
import ConfigExtended.NotificationKind;
import ConfigExtended.NotificationProducer;
import ConfigExtended.NotificationProducerHelper;
import ConfigExtended.RequestedAttributes;
import ConfigExtended.ReturnedAttributes;
import CosNaming.NameComponent;

/**
 * Part of the stand-in node: its configuration service over the in-memory MIB, with sessions,
 * containment iterators, a generation count and a log of the MIB's structure changes.
 */
final class ConfigurationServant extends ConfigurationExtendedPOA {

  private static final String MIB_NAME = "Cello";
  private static final String MIB_TYPE = "Cello";
  private static final String MIM_VERSION = "8.1";
  private static final String MIM_RELEASE = "R1A";
  private static final String[] INTERFACE_VERSIONS = {"1c1", "1c2", "1c3", "1c4"};

  private final POA poa;
  private final NotificationProducerServant producer;
  private final NotificationProducer producerReference;

  private Mib mib = Mib.initial();
  private final int firstGenerationCount = mib.size();
  private int generationCount = firstGenerationCount;
  private final List<MIBChangeInfo> changeLog = new ArrayList<MIBChangeInfo>();
  private final Map<Integer, List<MOInfo>> iterators = new HashMap<Integer, List<MOInfo>>();
  private int nextIterator = 1;
  private volatile boolean answering = true;

  ConfigurationServant(POA poa) throws UserException {
    this.poa = poa;
    producer = new NotificationProducerServant(this);
    producerReference = NotificationProducerHelper.narrow(poa.servant_to_reference(producer));
  }

  /**
   * Makes the service stop or resume answering, as when the node goes down and comes back.
   */
  void setAnswering(boolean answering) {
    this.answering = answering;
  }

  void checkAnswering() {
    if (!answering) {
      throw new TRANSIENT("The node's configuration service does not answer");
    }
  }

  /** Returns a copy of the node's committed MIB. */
  synchronized Mib committed() {
    return mib.copy();
  }

  synchronized int getGenerationCount() {
    return generationCount;
  }

  synchronized MIBChangeInfo[] changesSince(int fromGenerationCount) {
    final List<MIBChangeInfo> result = new ArrayList<MIBChangeInfo>();
    for (MIBChangeInfo change : changeLog) {
      if (change.generationCount > fromGenerationCount) {
        result.add(change);
      }
    }
    return result.toArray(new MIBChangeInfo[0]);
  }

  int getFirstGenerationCount() {
    return firstGenerationCount;
  }

  // ---- Sessions ---------------------------------------------------------------------------

  public Session create_session(String name, int timeout) throws ProcessingFailure {
    checkAnswering();
    if (timeout == 0 || timeout < -1) {
      throw new ProcessingFailure("Invalid session timeout " + timeout);
    }
    try {
      return SessionHelper.narrow(poa.servant_to_reference(new SessionServant(this, name, timeout)));
    } catch (UserException e) {
      throw new ProcessingFailure(e.toString());
    }
  }

  void release(SessionServant session) {
    try {
      poa.deactivate_object(poa.servant_to_id(session));
    } catch (UserException e) {
      // Already gone
    }
  }

  /** Returns the session servant of a session reference, null for no session. */
  SessionServant session(Session session) throws ProcessingFailure {
    if (session == null) {
      return null;
    }
    try {
      final SessionServant servant = (SessionServant) poa.reference_to_servant(session);
      if (!servant.use()) {
        throw new ProcessingFailure("Session " + servant.get_session_id()
            + " has ended or timed out");
      }
      return servant;
    } catch (UserException e) {
      throw new ProcessingFailure("Unknown session");
    }
  }

  /** The MIB as a session sees it. */
  private Mib view(Session session) throws ProcessingFailure {
    final SessionServant servant = session(session);
    return servant == null || servant.view == null ? mib : servant.view;
  }

  /**
   * Does a change: at once without a session, else in the session's copy until it commits.
   */
  private Object change(Session session, Mib.Operation operation) throws UserException {
    final SessionServant servant = session(session);
    final List<Mib.Change> changes = new ArrayList<Mib.Change>();
    if (servant == null) {
      final Mib next = mib.copy();
      final Object result = operation.apply(next, changes);
      mib = next;
      publish(changes, null);
      return result;
    }
    if (servant.view == null) {
      servant.view = mib.copy();
    }
    final Object result = operation.apply(servant.view, changes);
    servant.operations.add(operation);
    return result;
  }

  /** Does a session's operations on the node's MIB. */
  void commit(SessionServant session) throws TransactionFailure {
    final Mib next = mib.copy();
    final List<Mib.Change> changes = new ArrayList<Mib.Change>();
    try {
      for (Mib.Operation operation : session.operations) {
        operation.apply(next, changes);
      }
    } catch (UserException e) {
      throw new TransactionFailure("Commit of session " + session.get_session_id() + " failed: "
          + info(e));
    }
    mib = next;
    publish(changes, session);
  }

  private void publish(List<Mib.Change> changes, SessionServant session) {
    for (Mib.Change change : changes) {
      if (change.kind != NotificationKind.AVCType) {
        generationCount++;
        changeLog.add(new MIBChangeInfo(generationCount, change.mo.ldn, change.kind));
      }
      producer.deliver(change, moInfo(mib, change.mo), generationCount,
          session == null ? null : session.disabledSubscriptions);
    }
  }

  private static String info(UserException e) {
    try {
      return (String) e.getClass().getField("info").get(e);
    } catch (Exception noInfo) {
      return e.toString();
    }
  }

  // ---- The MIB ----------------------------------------------------------------------------

  static MOInfo moInfo(Mib mib, MoRecord mo) {
    return new MOInfo(mo.ldn, mo.type, mib.prefix);
  }

  private static MoRecord find(Mib mib, MOidpair id) throws NotDefined {
    return id.discriminator() ? mib.find(AnyValues.ldn(id.name())) : mib.findById(id.ref().oid);
  }

  private static void checkMib(MIBRef mibRef) throws NotDefined {
    if (mibRef == null || !MIB_NAME.equals(mibRef.name)) {
      throw new NotDefined("Unknown MIB " + (mibRef == null ? null : mibRef.name));
    }
  }

  private static NameComponent[] prefixNames(String prefix) {
    return AnyValues.moId(prefix).name();
  }

  public synchronized MIBRef get_MIB(String name, Session s) throws NotDefined, ProcessingFailure {
    checkAnswering();
    checkMib(new MIBRef(1, name));
    return new MIBRef(1, name);
  }

  public synchronized MIBInfo get_MIB_info(MIBRef mibRef, Session s)
      throws NotDefined, ProcessingFailure, SecurityViolation, UnsupportedQoS {
    checkAnswering();
    checkMib(mibRef);
    return new MIBInfo(prefixNames(view(s).prefix), MIB_TYPE, MIM_VERSION);
  }

  public synchronized MIBInfoExt get_MIB_info_ext(MIBRef mibRef, Session s)
      throws NotDefined, ProcessingFailure, SecurityViolation, UnsupportedQoS {
    checkAnswering();
    checkMib(mibRef);
    return new MIBInfoExt(prefixNames(view(s).prefix), mibRef.id, MIB_NAME, MIB_TYPE, MIM_VERSION,
        MIM_RELEASE);
  }

  public synchronized void set_prefix_MIB(MIBRef mibRef, final NameComponent[] prefix, Session s)
      throws NotAccepted, NotDefined, ProcessingFailure, SecurityViolation, UnsupportedQoS {
    checkAnswering();
    checkMib(mibRef);
    changeOrFail(s, new Mib.Operation() {
      public Object apply(Mib mib, List<Mib.Change> changes) {
        mib.prefix = AnyValues.ldn(prefix);
        return null;
      }
    });
  }

  public NotificationProducer get_notification_producer() {
    checkAnswering();
    return producerReference;
  }

  public String[] get_CS_interface_version() {
    checkAnswering();
    return INTERFACE_VERSIONS.clone();
  }

  public synchronized int get_mo_instance_count() {
    checkAnswering();
    return mib.size();
  }

  public synchronized MOInfo get_root_MO(Session s) throws ProcessingFailure {
    checkAnswering();
    final Mib view = view(s);
    try {
      return moInfo(view, view.find(Mib.ROOT_LDN));
    } catch (NotDefined e) {
      throw new ProcessingFailure(e.info);
    }
  }

  public synchronized MOInfo get_MO_info_by_name(String localDN, Session s)
      throws NotDefined, ProcessingFailure, SecurityViolation {
    checkAnswering();
    final Mib view = view(s);
    return moInfo(view, view.find(localDN));
  }

  public synchronized MOInfo get_MO_info_by_id(long oid, Session s)
      throws NotDefined, ProcessingFailure {
    checkAnswering();
    final Mib view = view(s);
    return moInfo(view, view.findById(oid));
  }

  public synchronized MOInfo get_MO_parent(String localDN, Session s)
      throws NotDefined, ProcessingFailure {
    checkAnswering();
    final Mib view = view(s);
    final MoRecord mo = view.find(localDN);
    if (mo.parentLdn == null) {
      throw new NotDefined("The root MO " + localDN + " has no parent");
    }
    return moInfo(view, view.find(mo.parentLdn));
  }

  public synchronized int get_MO_containment(String localDN, int scope, Filter moFilter, Session s)
      throws NotDefined, ProcessingFailure {
    checkAnswering();
    final Mib view = view(s);
    final List<MOInfo> infos = new ArrayList<MOInfo>();
    for (MoRecord mo : view.containment(view.find(localDN), scope, moFilter)) {
      infos.add(moInfo(view, mo));
    }
    final int iterator = nextIterator++;
    iterators.put(Integer.valueOf(iterator), infos);
    return iterator;
  }

  /** Returns the next batch, and false with the last one, after which the iterator is gone. */
  public synchronized boolean next_MO_info(int iterator, int howMany, Session s,
      MOInfoSeqHolder moInfos) throws ProcessingFailure {
    checkAnswering();
    final List<MOInfo> infos = iterators.get(Integer.valueOf(iterator));
    if (infos == null) {
      throw new ProcessingFailure("No MO iterator " + iterator);
    }
    final List<MOInfo> batch = infos.subList(0, Math.min(Math.max(howMany, 0), infos.size()));
    moInfos.value = batch.toArray(new MOInfo[0]);
    batch.clear();
    if (infos.isEmpty()) {
      iterators.remove(Integer.valueOf(iterator));
      return false;
    }
    return true;
  }

  public synchronized void delete_MO_info_iter(int iterator, Session s) throws ProcessingFailure {
    checkAnswering();
    if (iterators.remove(Integer.valueOf(iterator)) == null) {
      throw new ProcessingFailure("No MO iterator " + iterator);
    }
  }

  public synchronized ReturnedAttributes[] get_MO_attributes(RequestedAttributes[] requested,
      Session s) throws NotAccepted, ProcessingFailure {
    checkAnswering();
    final Mib view = view(s);
    final ReturnedAttributes[] returned = new ReturnedAttributes[requested.length];
    for (int i = 0; i < requested.length; i++) {
      try {
        final String ldn = requested[i].dn.substring(Math.max(requested[i].dn.indexOf(Mib.ROOT_LDN),
            0));
        returned[i] = new ReturnedAttributes(view.get(view.find(ldn), requested[i].attributeNames));
      } catch (NotDefined e) {
        throw new NotAccepted(e.info);
      }
    }
    return returned;
  }

  public synchronized void basic_get_MO_attributes(MOidpair mo, String[] names,
      NameValueSeqHolder attributes, Session s)
      throws NotDefined, ProcessingFailure, SecurityViolation {
    checkAnswering();
    final Mib view = view(s);
    attributes.value = view.get(find(view, mo), names);
  }

  public synchronized MORef basic_create_MO(final String type, final String name,
      final MOidpair parent, final MOidpair reference, final NameValue[] attributes,
      MOAssociation[] associations, Session s)
      throws NotAccepted, NotDefined, AlreadyDefined, ProcessingFailure, SecurityViolation {
    checkAnswering();
    try {
      final MoRecord created = (MoRecord) change(s, new Mib.Operation() {
        public Object apply(Mib mib, List<Mib.Change> changes)
            throws NotDefined, AlreadyDefined, NotAccepted {
          return mib.create(type, name, find(mib, parent), initialValues(mib, type, reference,
              attributes), changes);
        }
      });
      return new MORef(created.oid, null, created.ldn);
    } catch (NotAccepted | NotDefined | AlreadyDefined | ProcessingFailure e) {
      throw e;
    } catch (UserException e) {
      throw new ProcessingFailure(info(e));
    }
  }

  /**
   * The attributes a new MO starts with: those of its reference MO of the same type, if one is
   * given, overridden by the given ones.
   */
  private static NameValue[] initialValues(Mib mib, String type, MOidpair reference,
      NameValue[] attributes) throws NotDefined, NotAccepted {
    if (reference == null || (reference.discriminator() ? reference.name().length == 0
        : reference.ref().oid == 0)) {
      return attributes;
    }
    final MoRecord referenceMo = find(mib, reference);
    if (!referenceMo.type.equals(type)) {
      throw new NotAccepted("Reference MO " + referenceMo.ldn + " is not of type " + type);
    }
    final Map<String, Any> values = new java.util.LinkedHashMap<String, Any>(referenceMo.attributes);
    for (int i = 0; i < attributes.length; i++) {
      values.put(attributes[i].name, attributes[i].value);
    }
    final List<NameValue> result = new ArrayList<NameValue>();
    for (Map.Entry<String, Any> entry : values.entrySet()) {
      result.add(new NameValue(entry.getKey(), entry.getValue()));
    }
    return result.toArray(new NameValue[0]);
  }

  public synchronized void basic_delete_MO(final MOidpair mo, MGRef group, final int scope,
      final Filter moFilter, Session s)
      throws NotAccepted, NotDefined, ProcessingFailure, SecurityViolation {
    checkAnswering();
    changeOrFail(s, new Mib.Operation() {
      public Object apply(Mib mib, List<Mib.Change> changes) throws NotDefined, NotAccepted {
        mib.delete(find(mib, mo), scope, moFilter, changes);
        return null;
      }
    });
  }

  public synchronized void basic_set_MO_attributes(final MOidpair mo, final NameValue[] attributes,
      Session s) throws NotAccepted, NotDefined, ProcessingFailure, SecurityViolation {
    checkAnswering();
    changeOrFail(s, new Mib.Operation() {
      public Object apply(Mib mib, List<Mib.Change> changes) throws NotDefined, NotAccepted {
        mib.set(find(mib, mo), attributes, changes);
        return null;
      }
    });
  }

  public synchronized Any action(final MOidpair mo, final String actionName,
      final NameValueSeqHolder parameters, Session s)
      throws NotAccepted, NotDefined, ProcessingFailure, SecurityViolation {
    checkAnswering();
    final NameValue[] given = parameters.value;
    return (Any) changeOrFail(s, new Mib.Operation() {
      public Object apply(Mib mib, List<Mib.Change> changes) throws NotDefined, NotAccepted {
        return mib.action(find(mib, mo), actionName, given, changes);
      }
    });
  }

  /** Does a change; its failure reaches the caller as the exception the operation raised. */
  private Object changeOrFail(Session s, Mib.Operation operation)
      throws NotAccepted, NotDefined, ProcessingFailure {
    try {
      return change(s, operation);
    } catch (NotAccepted | NotDefined | ProcessingFailure e) {
      throw e;
    } catch (UserException e) {
      throw new ProcessingFailure(info(e));
    }
  }
}
