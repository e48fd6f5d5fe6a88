/*
 * Streamable wrapper that lets an AlreadyDefined travel as an out or inout value. _read replaces
 * value and _write emits it through AlreadyDefinedHelper, while _type reports that helper's
 * TypeCode.
 */
package BasicConfig;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class AlreadyDefinedHolder implements Streamable
{

  public BasicConfig.AlreadyDefined value;

  public AlreadyDefinedHolder ()
  {
  }

  public AlreadyDefinedHolder (BasicConfig.AlreadyDefined _val)
  {
    value = _val;
  }

  public TypeCode _type ()
  {
    return AlreadyDefinedHelper.type();
  }

  public void _read (InputStream _in)
  {
    value = AlreadyDefinedHelper.read(_in);
  }

  public void _write (OutputStream _out)
  {
    AlreadyDefinedHelper.write(_out, value);
  }

}
