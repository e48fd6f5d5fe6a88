package BasicConfig;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable wrapper that lets an AttributeInfo travel as an out or inout value. _read replaces
 * value and _write emits it, both through AttributeInfoHelper.
 */
public final class AttributeInfoHolder implements Streamable
{

  public BasicConfig.AttributeInfo value;

  public AttributeInfoHolder ()
  {
  }

  public AttributeInfoHolder (BasicConfig.AttributeInfo _val)
  {
    value = _val;
  }

  public TypeCode _type ()
  {
    return AttributeInfoHelper.type();
  }

  public void _read (InputStream _in)
  {
    value = AttributeInfoHelper.read(_in);
  }

  public void _write (OutputStream _out)
  {
    AttributeInfoHelper.write(_out, value);
  }

}
