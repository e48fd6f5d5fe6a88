package BasicConfig;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable wrapper that lets an AttributeInfo array travel as an out or inout value. _read and
 * _write go through AttributeInfosHelper.
 */
public final class AttributeInfosHolder implements Streamable
{

  public BasicConfig.AttributeInfo value[];

  public AttributeInfosHolder ()
  {
  }

  public AttributeInfosHolder (BasicConfig.AttributeInfo[] _val)
  {
    value = _val;
  }

  public TypeCode _type ()
  {
    return AttributeInfosHelper.type();
  }

  public void _read (InputStream _in)
  {
    value = AttributeInfosHelper.read(_in);
  }

  public void _write (OutputStream _out)
  {
    AttributeInfosHelper.write(_out, value);
  }

}
