/*
 * Marshals AttrMORef members in a fixed order: oid as an unsigned 64-bit value, then the cid
 * reference through BasicConfigurationHelper, then the nvs array through NameValueSeqHelper. read
 * must consume exactly the order that write produces. type() builds and caches a struct TypeCode
 * whose members follow that same order, and insert/extract carry the encoding through an Any.
 */
package BasicConfig;

import java.io.IOException;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class AttrMORefHelper
{
  private static TypeCode _type = null;

  public static TypeCode type ()
  {
    if (_type == null)
    {
      // Member order here must match the order used in read and write, because this TypeCode
      // describes the encoded contents of an Any.
      _type = ORB.init().create_struct_tc(id(), "AttrMORef", new StructMember[]
          {
              new StructMember
                      (
                          "oid",
                          OIDTYPEHelper.type(),
                          null
                      ),
              new StructMember
                      (
                          "cid",
                          ORB.init().create_interface_tc("IDL:BasicConfig/BasicConfiguration:1.0", "BasicConfiguration"),
                          null
                      ),
              new StructMember
                      (
                          "nvs",
                          NameValueSeqHelper.type(),
                          null
                      )
          }
      );
    }
    return _type;
  }

  public static void insert (Any any, AttrMORef that)
  {
      any.type(type());
      AttrMORefHelper.write(any.create_output_stream(), that);
  }

  public static AttrMORef extract (Any any)
  {
      InputStream is = any.create_input_stream();
      try {
          return AttrMORefHelper.read(is);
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
    return "IDL:BasicConfig/AttrMORef:1.0";
  }

  public static AttrMORef read (InputStream in)
  {
    AttrMORef result = new AttrMORef();
    // read_ulonglong fills a Java long, so oids of 2^63 or more come back negative; for example,
    // 18446744073709551615 reads as -1.
    result.oid = in.read_ulonglong();
    result.cid = BasicConfigurationHelper.read(in);
    result.nvs = NameValueSeqHelper.read(in);
    return result;
  }

  public static void write (OutputStream _out, AttrMORef _val)
  {
      _out.write_ulonglong(_val.oid);
      BasicConfigurationHelper.write(_out, _val.cid);
      NameValueSeqHelper.write(_out, _val.nvs);
    }

}
