/*
 * Struct pairing an unsigned 64-bit oid with a BasicConfiguration reference cid and a NameValue
 * array. The no-argument constructor leaves cid and nvs null.
 */
package BasicConfig;

import org.omg.CORBA.portable.IDLEntity;

public final class AttrMORef implements IDLEntity
{
  public long oid = (long)0;
  public BasicConfig.BasicConfiguration cid = null;
  public BasicConfig.NameValue nvs[] = null;

  public AttrMORef ()
  {
  }

  public AttrMORef (long _oid, BasicConfig.BasicConfiguration _cid, BasicConfig.NameValue[] _nvs)
  {
    oid = _oid;
    cid = _cid;
    nvs = _nvs;
  }

}
