package BasicConfig;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable wrapper that lets a String array travel as an AttributeNameSeq out or inout value.
 * _read and _write go through AttributeNameSeqHelper.
 */
public final class AttributeNameSeqHolder implements Streamable
{

  public String value[];

  public AttributeNameSeqHolder ()
  {
  }

  public AttributeNameSeqHolder (String[] _val)
  {
    value = _val;
  }

  public TypeCode _type ()
  {
    return AttributeNameSeqHelper.type();
  }

  public void _read (InputStream _in)
  {
    value = AttributeNameSeqHelper.read(_in);
  }

  public void _write (OutputStream _out)
  {
    AttributeNameSeqHelper.write(_out, value);
  }

}
