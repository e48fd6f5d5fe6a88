package se.elnolia.cello.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.omg.CORBA.Any;

/**
 * Part of the stand-in node: one managed object of its MIB.
 */
final class MoRecord {

  final long oid;
  final String ldn;
  final String type;
  final String parentLdn;
  final Map<String, Any> attributes;
  final List<String> childLdns;

  MoRecord(long oid, String ldn, String type, String parentLdn, Map<String, Any> attributes) {
    this(oid, ldn, type, parentLdn, attributes, new ArrayList<String>());
  }

  private MoRecord(long oid, String ldn, String type, String parentLdn, Map<String, Any> attributes,
      List<String> childLdns) {
    this.oid = oid;
    this.ldn = ldn;
    this.type = type;
    this.parentLdn = parentLdn;
    this.attributes = attributes;
    this.childLdns = childLdns;
  }

  /** The identity of the MO, the value of its last RDN. */
  String name() {
    return ldn.substring(ldn.lastIndexOf('=') + 1);
  }

  /** The number of RDNs of the local DN. */
  int depth() {
    return ldn.split(",").length;
  }

  MoRecord copy() {
    return new MoRecord(oid, ldn, type, parentLdn, new LinkedHashMap<String, Any>(attributes),
        new ArrayList<String>(childLdns));
  }
}
