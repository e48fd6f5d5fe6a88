/*
 * Marshals AlreadyDefined exceptions; on the wire the repository id string comes first, then the
 * info string. write emits both, and read checks the id before building the exception. insert and
 * extract route the same encoding through an Any whose TypeCode is the exception TypeCode that
 * type() caches on first use.
 */
package BasicConfig;

import java.io.IOException;

import org.omg.CORBA.Any;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class AlreadyDefinedHelper
{
  private static TypeCode _type = null;

  public static TypeCode type ()
  {
    if (_type == null)
    {
      // The exception TypeCode lists a single member, info, as an unbounded string.
      _type = ORB.init().create_exception_tc(id(), "AlreadyDefined", new StructMember[]
          {
              new StructMember
                      (
                          "info",
                          ORB.init().create_string_tc(0),
                          null
                      )
          }
      );
    }
    return _type;
  }

  public static void insert (Any any, AlreadyDefined that)
  {
      any.type(type());
      AlreadyDefinedHelper.write(any.create_output_stream(), that);
  }

  public static AlreadyDefined extract (Any any)
  {
      InputStream is = any.create_input_stream();
      try {
          return AlreadyDefinedHelper.read(is);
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
    return "IDL:BasicConfig/AlreadyDefined:1.0";
  }

  public static AlreadyDefined read (InputStream in)
  {
      String id = in.read_string();
      // A different id means the stream holds some other exception, so MARSHAL is thrown and
      // nothing is built.
      if (!id.equals(id()))
      {
          throw new MARSHAL("wrong id: " + id);
      }
      String info = in.read_string();
      // The id just read is passed to the constructor; after the check above it always equals
      // id().
      return new AlreadyDefined(id, info);
    }

  public static void write (OutputStream _out, AlreadyDefined _val)
  {
      _out.write_string(id());
      _out.write_string(_val.info);
    }

}
