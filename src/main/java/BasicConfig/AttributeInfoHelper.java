/*
 * Marshals AttributeInfo as the name string followed by the old and new values, each written as an
 * Any. read and write use that order, and type() builds and caches a struct TypeCode listing the
 * same three members. insert and extract route this encoding through an Any, and extract closes
 * its input stream afterwards.
 */
package BasicConfig;

import java.io.IOException;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class AttributeInfoHelper
{
  private static TypeCode _type = null;

  public static TypeCode type ()
  {
    if (_type == null)
    {
      _type = ORB.init().create_struct_tc(id(), "AttributeInfo", new StructMember[]
          {
              new StructMember
                      (
                          "name",
                          AttributeNameHelper.type(),
                          null
                      ),
              new StructMember
                      (
                          "oldValue",
                          ORB.init().get_primitive_tc (TCKind.from_int(11)),
                          null
                      ),
              new StructMember
                      (
                          "newValue",
                          ORB.init().get_primitive_tc (TCKind.from_int(11)),
                          null
                      )
          }
      );
    }
    return _type;
  }

  public static void insert (Any any, AttributeInfo that)
  {
      any.type(type());
      AttributeInfoHelper.write(any.create_output_stream(), that);
  }

  public static AttributeInfo extract (Any any)
  {
      InputStream is = any.create_input_stream();
      try {
          return AttributeInfoHelper.read(is);
      } finally {
          try {
              // close runs even when read throws. An IOException here is rethrown unchecked and
              // takes the place of any earlier exception.
              is.close();
          } catch (IOException ioe) {
              throw new RuntimeException
                          (
                              "Unexpected exception " + ioe.toString()
                          );
          }
      }
  }

  public static String id ()
  {
    return "IDL:BasicConfig/AttributeInfo:1.0";
  }

  public static AttributeInfo read (InputStream in)
  {
    AttributeInfo result = new AttributeInfo();
    result.name = in.read_string();
    // Each Any carries its own TypeCode on the wire, so oldValue and newValue may hold different
    // types.
    result.oldValue = in.read_any();
    result.newValue = in.read_any();
    return result;
  }

  public static void write (OutputStream _out, AttributeInfo _val)
  {
      _out.write_string(_val.name);
      _out.write_any(_val.oldValue);
      _out.write_any(_val.newValue);
    }

}
