package BasicConfig;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable wrapper that lets an AttrIterRef travel as an out or inout value. _read and _write
 * delegate to AttrIterRefHelper, and _type reports its TypeCode.
 */
public final class AttrIterRefHolder implements Streamable
{

  public BasicConfig.AttrIterRef value;

  public AttrIterRefHolder ()
  {
  }

  public AttrIterRefHolder (BasicConfig.AttrIterRef _val)
  {
    value = _val;
  }

  public TypeCode _type ()
  {
    return AttrIterRefHelper.type();
  }

  public void _read (InputStream _in)
  {
    value = AttrIterRefHelper.read(_in);
  }

  public void _write (OutputStream _out)
  {
    AttrIterRefHelper.write(_out, value);
  }

}
