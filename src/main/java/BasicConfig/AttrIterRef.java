/*
 * Single-field struct holding an iterator id that travels as an unsigned 32-bit value.
 */
package BasicConfig;

import org.omg.CORBA.portable.IDLEntity;

public final class AttrIterRef implements IDLEntity
{
  public int id;

  public AttrIterRef ()
  {
  }

  public AttrIterRef (int _id)
  {
    id = _id;
  }

}
