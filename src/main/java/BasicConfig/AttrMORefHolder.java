package BasicConfig;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable wrapper that lets an AttrMORef travel as an out or inout value. _read and _write
 * delegate to AttrMORefHelper.
 */
public final class AttrMORefHolder implements Streamable
{

  public BasicConfig.AttrMORef value;

  public AttrMORefHolder ()
  {
  }

  public AttrMORefHolder (BasicConfig.AttrMORef _val)
  {
    value = _val;
  }

  public TypeCode _type ()
  {
    return AttrMORefHelper.type();
  }

  public void _read (InputStream _in)
  {
    value = AttrMORefHelper.read(_in);
  }

  public void _write (OutputStream _out)
  {
    AttrMORefHelper.write(_out, value);
  }

}
