package se.elnolia.cello.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;
import org.omg.CORBA.portable.OutputStream;
import org.omg.TimeBase.UtcT;
import org.omg.TimeBase.UtcTHelper;

import BasicConfig.MOidpair;
import BasicConfig.MOidpairHelper;
import BasicConfig.MOidpairSeqHelper;
import CosNaming.NameComponent;

/**
 * Part of the stand-in node: builds and compares the CORBA values of MO attributes, alarm
 * properties and the like.
 */
final class AnyValues {

  /** Milliseconds between the Gregorian epoch (UtcT) and the Unix epoch. */
  private static final long GREGORIAN_EPOCH_MILLIS = 12219292800000L;

  private static final ORB orb = ORB.init();

  static Any newAny() {
    return orb.create_any();
  }

  static Any string(String value) {
    final Any any = newAny();
    any.insert_string(value);
    return any;
  }

  static Any integer(int value) {
    final Any any = newAny();
    any.insert_long(value);
    return any;
  }

  static Any longLong(long value) {
    final Any any = newAny();
    any.insert_longlong(value);
    return any;
  }

  static Any floating(float value) {
    final Any any = newAny();
    any.insert_float(value);
    return any;
  }

  static Any bool(boolean value) {
    final Any any = newAny();
    any.insert_boolean(value);
    return any;
  }

  /** The value of an MO reference: the MO's local DN, "" for none. */
  static Any mo(String ldn) {
    final Any any = newAny();
    MOidpairHelper.insert(any, moId(ldn));
    return any;
  }

  static Any mos(String[] ldns) {
    final MOidpair[] ids = new MOidpair[ldns.length];
    for (int i = 0; i < ldns.length; i++) {
      ids[i] = moId(ldns[i]);
    }
    final Any any = newAny();
    MOidpairSeqHelper.insert(any, ids);
    return any;
  }

  static MOidpair moId(String ldn) {
    final String[] rdns = ldn.length() == 0 ? new String[0] : ldn.split(",");
    final NameComponent[] name = new NameComponent[rdns.length];
    for (int i = 0; i < rdns.length; i++) {
      name[i] = new NameComponent(rdns[i], "");
    }
    final MOidpair id = new MOidpair();
    id.name(name);
    return id;
  }

  /** Returns the local DN that an MO id names by its name components. */
  static String ldn(NameComponent[] name) {
    final StringBuffer ldn = new StringBuffer();
    for (int i = 0; i < name.length; i++) {
      ldn.append(i == 0 ? "" : ",").append(name[i].id);
    }
    return ldn.toString();
  }

  static Any utcTime(long unixMillis) {
    final Any any = newAny();
    UtcTHelper.insert(any, new UtcT((unixMillis + GREGORIAN_EPOCH_MILLIS) * 10000, 0, (short) 0,
        (short) 0));
    return any;
  }

  /**
   * Parses a time "yyyy-MM-dd HH:mm:ss" in UTC into a UtcT value, or returns null.
   */
  static Any parseUtcTime(String text) {
    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    try {
      return utcTime(format.parse(text).getTime());
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * Builds a struct of string members.
   */
  static Any stringStruct(String typeName, String[] memberNames, String[] memberValues) {
    final StructMember[] members = new StructMember[memberNames.length];
    for (int i = 0; i < members.length; i++) {
      members[i] = new StructMember(memberNames[i], orb.get_primitive_tc(TCKind.tk_string), null);
    }
    final TypeCode type = orb.create_struct_tc("IDL:" + typeName + ":1.0", typeName, members);
    final Any any = newAny();
    final OutputStream out = any.create_output_stream();
    for (int i = 0; i < memberValues.length; i++) {
      out.write_string(memberValues[i]);
    }
    any.read_value(out.create_input_stream(), type);
    return any;
  }

  /** Builds a sequence of values of one type. */
  static Any sequence(TypeCode elementType, Any[] elements) {
    final TypeCode type = orb.create_sequence_tc(0, elementType);
    final Any any = newAny();
    final OutputStream out = any.create_output_stream();
    out.write_ulong(elements.length);
    for (int i = 0; i < elements.length; i++) {
      elements[i].write_value(out);
    }
    any.read_value(out.create_input_stream(), type);
    return any;
  }

  /** Returns the string member of a struct, or null. */
  static String stringMember(Any struct, String memberName) {
    try {
      final TypeCode type = unalias(struct.type());
      final org.omg.CORBA.portable.InputStream in = struct.create_input_stream();
      for (int i = 0; i < type.member_count(); i++) {
        final TypeCode memberType = unalias(type.member_type(i));
        if (memberType.kind() != TCKind.tk_string) {
          return null;
        }
        final String value = in.read_string();
        if (type.member_name(i).equals(memberName)) {
          return value;
        }
      }
    } catch (org.omg.CORBA.UserException e) {
      return null;
    }
    return null;
  }

  static TypeCode unalias(TypeCode type) {
    try {
      while (type.kind() == TCKind.tk_alias) {
        type = type.content_type();
      }
    } catch (BadKind e) {
      throw new IllegalStateException(e.toString());
    }
    return type;
  }

  /**
   * True when a value may be written to an attribute holding the other: the same kind, and for
   * sequences the same kind of elements.
   */
  static boolean sameKind(Any value, Any current) {
    final TypeCode a = unalias(value.type());
    final TypeCode b = unalias(current.type());
    if (a.kind() != b.kind()) {
      return false;
    }
    if (a.kind() != TCKind.tk_sequence) {
      return true;
    }
    try {
      return unalias(a.content_type()).kind() == unalias(b.content_type()).kind();
    } catch (BadKind e) {
      return false;
    }
  }

  /** True for a sequence value. */
  static boolean isSequence(Any value) {
    return unalias(value.type()).kind() == TCKind.tk_sequence;
  }

  /** Returns the elements of a sequence value. */
  static Any[] elements(Any sequence) {
    final TypeCode type = unalias(sequence.type());
    final TypeCode elementType;
    try {
      elementType = type.content_type();
    } catch (BadKind e) {
      return new Any[0];
    }
    final org.omg.CORBA.portable.InputStream in = sequence.create_input_stream();
    final int length = in.read_ulong();
    final Any[] elements = new Any[length];
    for (int i = 0; i < length; i++) {
      elements[i] = newAny();
      elements[i].read_value(in, elementType);
    }
    return elements;
  }

  private AnyValues() {
  }
}
