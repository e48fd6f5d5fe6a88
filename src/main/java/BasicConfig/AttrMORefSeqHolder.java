package BasicConfig;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Streamable wrapper that lets an AttrMORef array travel as an out or inout value. _read and
 * _write go through AttrMORefSeqHelper, which handles the count and the elements.
 */
public final class AttrMORefSeqHolder implements Streamable
{

  public BasicConfig.AttrMORef value[];

  public AttrMORefSeqHolder ()
  {
  }

  public AttrMORefSeqHolder (BasicConfig.AttrMORef[] _val)
  {
    value = _val;
  }

  public TypeCode _type ()
  {
    return AttrMORefSeqHelper.type();
  }

  public void _read (InputStream _in)
  {
    value = AttrMORefSeqHelper.read(_in);
  }

  public void _write (OutputStream _out)
  {
    AttrMORefSeqHelper.write(_out, value);
  }

}
