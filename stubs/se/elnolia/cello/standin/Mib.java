package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.UserException;

import BasicConfig.AlreadyDefined;
import BasicConfig.Filter;
import BasicConfig.NameValue;
import BasicConfig.NotAccepted;
import BasicConfig.NotDefined;
import ConfigExtended.NotificationKind;

/**
 * Part of the stand-in node: its MIB, the managed objects of the configuration service and the
 * MIB prefix. A session works on its own copy, which it hands back to the node on commit.
 */
final class Mib {

  static final String ROOT_LDN = "ManagedElement=1";

  private static final String PRODUCT_DATA = "ProductData";
  static final String[] PRODUCT_DATA_MEMBERS = {"productName", "productNumber",
      "productRevision"};

  /** A change of the MIB, from which notifications and the change log are made. */
  static final class Change {
    final NotificationKind kind;
    final MoRecord mo;
    final Map<String, Any> oldValues;
    final Map<String, Any> newValues;

    Change(NotificationKind kind, MoRecord mo, Map<String, Any> oldValues,
        Map<String, Any> newValues) {
      this.kind = kind;
      this.mo = mo;
      this.oldValues = oldValues;
      this.newValues = newValues;
    }
  }

  /** An operation of a session, done again on the node's MIB when the session commits. */
  interface Operation {
    Object apply(Mib mib, List<Change> changes) throws UserException;
  }

  private final Map<String, MoRecord> mos = new LinkedHashMap<String, MoRecord>();
  private long nextOid = 1;
  String prefix = "";

  /**
   * Builds the MIB the node starts with: the root, its equipment and its software.
   */
  static Mib initial() {
    final Mib mib = new Mib();
    try {
      final MoRecord root = mib.add("ManagedElement", "1", null);
      root.attributes.put("userLabel", AnyValues.string("Stand-in node"));
      root.attributes.put("productData", productData("Stand-in node", "STN 101 01", "R1A"));
      final MoRecord equipment = mib.add("Equipment", "1", root);
      for (int i = 1; i <= 2; i++) {
        final MoRecord unit = mib.add("PlugInUnit", String.valueOf(i), equipment);
        unit.attributes.put("productData", productData("Main processor board", "ROJ 201 0" + i,
            "R2B"));
        final MoRecord firmware = mib.add("Firmware", "1", unit);
        firmware.attributes.put("productData", productData("Board firmware", "CXC 132 0" + i,
            "R3A"));
      }
      final MoRecord software = mib.add("SwManagement", "1", root);
      for (int i = 1; i <= 2; i++) {
        final MoRecord module = mib.add("LoadModule", String.valueOf(i), software);
        module.attributes.put("productData", productData("Load module " + i, "CXC 134 0" + i,
            "R4C"));
      }
      mib.add("UpgradePackage", "1", software).attributes.put("productData",
          productData("Upgrade package", "CXP 901 01", "R5A"));
      mib.add("CpiDocument", "1", software).attributes.put("productData",
          productData("Customer product information", "LZN 302 01", "R6A"));
    } catch (UserException e) {
      throw new IllegalStateException(e.toString());
    }
    return mib;
  }

  /**
   * Returns the attributes, with their values at creation, of an MO type, or null for a type the
   * node does not have.
   */
  private static Map<String, Any> defaults(String type) {
    final Map<String, Any> attributes = new LinkedHashMap<String, Any>();
    if (type.equals("ManagedElement") || type.equals("Equipment") || type.equals("SwManagement")) {
      attributes.put("userLabel", AnyValues.string(""));
      attributes.put("operationalState", AnyValues.integer(1));
    } else if (type.equals("PlugInUnit")) {
      final TypeCode productData = productData("", "", "").type();
      attributes.put("userLabel", AnyValues.string(""));
      attributes.put("administrativeState", AnyValues.integer(1));
      attributes.put("availabilityStatus", AnyValues.sequence(AnyValues.integer(0).type(),
          new Any[0]));
      attributes.put("restartCount", AnyValues.integer(0));
      attributes.put("uptime", AnyValues.longLong(0));
      attributes.put("uptimeHistory", AnyValues.sequence(AnyValues.longLong(0).type(), new Any[0]));
      attributes.put("temperature", AnyValues.floating(25.0f));
      attributes.put("temperatureHistory", AnyValues.sequence(AnyValues.floating(0).type(),
          new Any[0]));
      attributes.put("hotSwappable", AnyValues.bool(false));
      attributes.put("ledStates", AnyValues.sequence(AnyValues.bool(false).type(), new Any[0]));
      attributes.put("aliases", AnyValues.sequence(AnyValues.string("").type(), new Any[0]));
      attributes.put("reservedBy", AnyValues.mo(""));
      attributes.put("connectedTo", AnyValues.mos(new String[0]));
      attributes.put("lastRestart", AnyValues.utcTime(0));
      attributes.put("productData", productData("", "", ""));
      attributes.put("productDataHistory", AnyValues.sequence(productData, new Any[0]));
    } else if (type.equals("Firmware") || type.equals("LoadModule")
        || type.equals("UpgradePackage") || type.equals("CpiDocument")) {
      attributes.put("productData", productData("", "", ""));
    } else {
      return null;
    }
    return attributes;
  }

  static Any productData(String name, String number, String revision) {
    return AnyValues.stringStruct(PRODUCT_DATA, PRODUCT_DATA_MEMBERS,
        new String[] {name, number, revision});
  }

  Mib copy() {
    final Mib copy = new Mib();
    for (MoRecord mo : mos.values()) {
      copy.mos.put(mo.ldn, mo.copy());
    }
    copy.nextOid = nextOid;
    copy.prefix = prefix;
    return copy;
  }

  int size() {
    return mos.size();
  }

  /** Returns the MOs of a type, in containment order. */
  List<MoRecord> ofType(String type) {
    final List<MoRecord> result = new ArrayList<MoRecord>();
    for (MoRecord mo : mos.values()) {
      if (mo.type.equals(type)) {
        result.add(mo);
      }
    }
    return result;
  }

  MoRecord find(String ldn) throws NotDefined {
    final MoRecord mo = mos.get(ldn);
    if (mo == null) {
      throw new NotDefined("MO " + ldn + " does not exist");
    }
    return mo;
  }

  MoRecord findById(long oid) throws NotDefined {
    for (MoRecord mo : mos.values()) {
      if (mo.oid == oid) {
        return mo;
      }
    }
    throw new NotDefined("No MO has id " + oid);
  }

  /**
   * Returns the MOs within a scope of a base MO that pass a filter: the base itself for scope 0,
   * the MOs up to that many levels below it for a scope above 0, all below it for -1.
   */
  List<MoRecord> containment(MoRecord base, int scope, Filter moFilter) {
    final List<MoRecord> within = new ArrayList<MoRecord>();
    if (scope == 0) {
      within.add(base);
    } else {
      addDescendants(base, scope < 0 ? Integer.MAX_VALUE : scope, within);
    }
    final List<MoRecord> result = new ArrayList<MoRecord>();
    for (MoRecord mo : within) {
      if ((moFilter.type.length() == 0 || moFilter.type.equals(mo.type))
          && (moFilter.value.length() == 0 || moFilter.value.equals(mo.name()))) {
        result.add(mo);
      }
    }
    return result;
  }

  private void addDescendants(MoRecord mo, int levels, List<MoRecord> result) {
    if (levels == 0) {
      return;
    }
    for (String childLdn : mo.childLdns) {
      final MoRecord child = mos.get(childLdn);
      result.add(child);
      addDescendants(child, levels - 1, result);
    }
  }

  /**
   * Creates an MO of a known type below a parent, with the given attributes set.
   */
  MoRecord create(String type, String name, MoRecord parent, NameValue[] attributes,
      List<Change> changes) throws NotDefined, AlreadyDefined, NotAccepted {
    if (name == null || name.length() == 0 || name.indexOf(',') >= 0 || name.indexOf('=') >= 0) {
      throw new NotAccepted("Invalid MO name '" + name + "'");
    }
    final MoRecord mo = add(type, name, parent);
    try {
      setValues(mo, attributes);
    } catch (NotDefined e) {
      remove(mo);
      throw e;
    } catch (NotAccepted e) {
      remove(mo);
      throw e;
    }
    changes.add(new Change(NotificationKind.MOCreatedType, mo, null, null));
    return mo;
  }

  private MoRecord add(String type, String name, MoRecord parent)
      throws NotDefined, AlreadyDefined {
    final Map<String, Any> attributes = defaults(type);
    if (attributes == null) {
      throw new NotDefined("Unknown MO type " + type);
    }
    final String ldn = (parent == null ? "" : parent.ldn + ",") + type + "=" + name;
    if (mos.containsKey(ldn)) {
      throw new AlreadyDefined("MO " + ldn + " already exists");
    }
    final MoRecord mo = new MoRecord(nextOid++, ldn, type, parent == null ? null : parent.ldn,
        attributes);
    mos.put(ldn, mo);
    if (parent != null) {
      parent.childLdns.add(ldn);
    }
    return mo;
  }

  /**
   * Deletes the MOs within a scope of a base MO that pass a filter, each with all MOs below it.
   */
  void delete(MoRecord base, int scope, Filter moFilter, List<Change> changes) throws NotAccepted {
    final List<MoRecord> targets = containment(base, scope, moFilter);
    for (MoRecord target : targets) {
      if (target.parentLdn == null) {
        throw new NotAccepted("The root MO " + target.ldn + " cannot be deleted");
      }
    }
    Collections.reverse(targets);
    for (MoRecord target : targets) {
      if (mos.containsKey(target.ldn)) {
        deleteSubtree(target, changes);
      }
    }
  }

  private void deleteSubtree(MoRecord mo, List<Change> changes) {
    for (String childLdn : new ArrayList<String>(mo.childLdns)) {
      deleteSubtree(mos.get(childLdn), changes);
    }
    remove(mo);
    changes.add(new Change(NotificationKind.MODeletedType, mo, null, null));
  }

  private void remove(MoRecord mo) {
    mos.remove(mo.ldn);
    if (mo.parentLdn != null) {
      mos.get(mo.parentLdn).childLdns.remove(mo.ldn);
    }
  }

  /**
   * Returns the values of named attributes, or of all attributes when no name is given.
   */
  NameValue[] get(MoRecord mo, String[] names) throws NotDefined {
    if (names == null || names.length == 0) {
      names = mo.attributes.keySet().toArray(new String[0]);
    }
    final NameValue[] values = new NameValue[names.length];
    for (int i = 0; i < names.length; i++) {
      final Any value = mo.attributes.get(names[i]);
      if (value == null) {
        throw new NotDefined("Unknown attribute " + names[i] + " of " + mo.ldn);
      }
      values[i] = new NameValue(names[i], value);
    }
    return values;
  }

  /**
   * Sets attributes of an MO; the ones whose value changed are reported.
   */
  void set(MoRecord mo, NameValue[] attributes, List<Change> changes)
      throws NotDefined, NotAccepted {
    final Map<String, Any> oldValues = new LinkedHashMap<String, Any>(mo.attributes);
    setValues(mo, attributes);
    final Map<String, Any> changedOld = new LinkedHashMap<String, Any>();
    final Map<String, Any> changedNew = new LinkedHashMap<String, Any>();
    for (Map.Entry<String, Any> entry : mo.attributes.entrySet()) {
      final Any old = oldValues.get(entry.getKey());
      if (!old.equal(entry.getValue())) {
        changedOld.put(entry.getKey(), old);
        changedNew.put(entry.getKey(), entry.getValue());
      }
    }
    if (!changedNew.isEmpty()) {
      changes.add(new Change(NotificationKind.AVCType, mo, changedOld, changedNew));
    }
  }

  private void setValues(MoRecord mo, NameValue[] attributes) throws NotDefined, NotAccepted {
    final Map<String, Any> values = new LinkedHashMap<String, Any>();
    for (int i = 0; i < attributes.length; i++) {
      final Any current = mo.attributes.get(attributes[i].name);
      if (current == null) {
        throw new NotDefined("Unknown attribute " + attributes[i].name + " of " + mo.type);
      }
      Any value = attributes[i].value;
      if (current.type().equivalent(AnyValues.utcTime(0).type())
          && value.type().kind() == TCKind.tk_string) {
        value = AnyValues.parseUtcTime(value.extract_string());
        if (value == null) {
          throw new NotAccepted("Attribute " + attributes[i].name + " takes a time"
              + " yyyy-MM-dd HH:mm:ss");
        }
      }
      if (!AnyValues.sameKind(value, current)) {
        throw new NotAccepted("Attribute " + attributes[i].name + " of " + mo.type
            + " does not take a value of kind " + AnyValues.unalias(value.type()).kind().value());
      }
      values.put(attributes[i].name, value);
    }
    mo.attributes.putAll(values);
  }

  /**
   * Performs an action on an MO. PlugInUnit has "restart": it counts the restart, notes its time
   * and returns the new count.
   */
  Any action(MoRecord mo, String actionName, NameValue[] parameters, List<Change> changes)
      throws NotDefined, NotAccepted {
    if (!mo.type.equals("PlugInUnit") || !actionName.equals("restart")) {
      throw new NotDefined("Unknown action " + actionName + " of " + mo.type);
    }
    for (int i = 0; i < parameters.length; i++) {
      if (!parameters[i].name.equals("restartRank")) {
        throw new NotDefined("Unknown parameter " + parameters[i].name + " of action " + actionName);
      }
    }
    final Any count = AnyValues.integer(mo.attributes.get("restartCount").extract_long() + 1);
    set(mo, new NameValue[] {new NameValue("restartCount", count),
        new NameValue("lastRestart", AnyValues.utcTime(System.currentTimeMillis()))}, changes);
    return count;
  }
}
