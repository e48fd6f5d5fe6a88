/*
 * Marshals the AttributeName type, an alias of an unbounded string, to and from CORBA streams and
 * Any values. type() builds the alias TypeCode once and caches it. insert sets that TypeCode on
 * the Any before writing, and extract reads the string back through read.
 */
package BasicConfig;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class AttributeNameHelper
{
  private static TypeCode _type = null;

  public static void insert (Any any, String value)
  {
      any.type(type());
      AttributeNameHelper.write(any.create_output_stream(), value);
  }

  public static String extract (Any any)
  {
      // Only an Any of kind tk_null is refused. Any other kind is read as a string without
      // checking it is AttributeName.
      if (any.type().kind() == TCKind.tk_null)
      {
          throw new BAD_OPERATION("Can't extract from Any with null type.");
      }
      InputStream is = any.create_input_stream();
      return AttributeNameHelper.read(is);
  }

  public static TypeCode type ()
  {
    if (_type == null)
    {
      // A bound of 0 means an unbounded string. The alias is kept in _type for later calls.
      _type = ORB.init().create_alias_tc (AttributeNameHelper.id(), "AttributeName", ORB.init().create_string_tc(0));
    }
    return _type;
  }

  public static String id ()
  {
    return "IDL:BasicConfig/AttributeName:1.0";
  }

  public static String read (InputStream _in)
  {
    String _result;
    _result = _in.read_string();
    return _result;

  }

  public static void write (OutputStream _out, String _val)
  {
      _out.write_string(_val);

    }

}
