/*
 * Marshals AttrIterRef as a struct with one member, typed by IterIdHelper's TypeCode. read and
 * write move the id as an unsigned 32-bit value. insert sets the cached struct TypeCode on an Any
 * before writing, and extract reads from the Any's input stream and then closes it.
 */
package BasicConfig;

import java.io.IOException;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class AttrIterRefHelper
{
  private static TypeCode _type = null;

  public static TypeCode type ()
  {
    if (_type == null)
    {
      // The member TypeCode comes from IterIdHelper, so that helper's type() runs the first time
      // this struct TypeCode is built.
      _type = ORB.init().create_struct_tc(id(), "AttrIterRef", new StructMember[]
          {
              new StructMember
                      (
                          "id",
                          IterIdHelper.type(),
                          null
                      )
          }
      );
    }
    return _type;
  }

  public static void insert (Any any, AttrIterRef that)
  {
      any.type(type());
      AttrIterRefHelper.write(any.create_output_stream(), that);
  }

  public static AttrIterRef extract (Any any)
  {
      InputStream is = any.create_input_stream();
      try {
          return AttrIterRefHelper.read(is);
      } finally {
          try {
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
    return "IDL:BasicConfig/AttrIterRef:1.0";
  }

  public static AttrIterRef read (InputStream in)
  {
    AttrIterRef result = new AttrIterRef();
    // read_ulong returns a Java int, so ids above 2147483647 appear negative. For example,
    // 4294967295 on the wire reads as -1, and write_ulong sends it back unchanged.
    result.id = in.read_ulong();
    return result;
  }

  public static void write (OutputStream _out, AttrIterRef _val)
  {
      _out.write_ulong(_val.id);
    }

}
