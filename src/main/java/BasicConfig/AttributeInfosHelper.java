/*
 * Marshals AttributeInfos, an alias of an unbounded sequence of AttributeInfo, as a signed 32-bit
 * count followed by each element. read checks the count against the stream's available bytes
 * before allocating the array. write emits the array length and then each element through
 * AttributeInfoHelper, in index order.
 */
package BasicConfig;

import java.io.IOException;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;

public final class AttributeInfosHelper
{
  private static TypeCode _type = null;

  public static void insert (Any any, AttributeInfo[] that)
  {
      any.type(type());
      AttributeInfosHelper.write(any.create_output_stream(), that);
  }

  public static AttributeInfo[] extract (Any any)
  {
      // Only the tk_null kind is rejected; any other Any is read as this sequence.
      if (any.type().kind() == TCKind.tk_null)
      {
          throw new BAD_OPERATION("Can't extract from Any with null type.");
      }
      InputStream is = any.create_input_stream();
      return AttributeInfosHelper.read(is);
  }

  public static TypeCode type ()
  {
    if (_type == null)
    {
          _type = ORB.init().create_alias_tc(AttributeInfosHelper.id(), "AttributeInfos", ORB.init().create_sequence_tc(0, 
                                                                                         AttributeInfoHelper.type()));

    }
    return _type;
  }

  public static String id ()
  {
    return "IDL:BasicConfig/AttributeInfos:1.0";
  }

  public static AttributeInfo[] read (InputStream _in)
  {
    int len = _in.read_long();

    try
    {
      int availableBytes = _in.available();

      // If the stream reports 40 bytes available and the count is 1000, MARSHAL is thrown. If
      // available() returns 0 or throws IOException, the count is trusted as read.
      if(availableBytes > 0 && len > availableBytes)
      {
        throw new MARSHAL("Sequence length too large. Only " + availableBytes + " available and trying to assign " + len);
      }
    }
    catch(IOException e) { /* Use normal sequence length */ }

    // A negative count passes the check and makes this allocation throw
    // NegativeArraySizeException. A zero count gives an empty array.
    AttributeInfo[] _value = new AttributeInfo[len];
    for (int _o1 = 0;_o1 < _value.length; ++_o1)
            _value[_o1] = AttributeInfoHelper.read(_in);
    return _value;
  }

  public static void write (OutputStream _out, AttributeInfo[] _val)
  {
      // A null array throws NullPointerException here, before the count is written.
      _out.write_long(_val.length);
      for (int _i0 = 0; _i0 < _val.length; ++_i0)
      {
          AttributeInfoHelper.write(_out, _val[_i0]);
      }
    }

}
