/*
 * User exception carrying one info text. The no-argument and info-only constructors take the
 * repository id from AlreadyDefinedHelper, while the two-argument form keeps whatever id it is
 * given.
 */
package BasicConfig;

import org.omg.CORBA.UserException;

public final class AlreadyDefined extends UserException
{
  public String info = "";

  public AlreadyDefined ()
  {
    super(AlreadyDefinedHelper.id());
  }

  public AlreadyDefined (String _repId,
                         String _info)
  {
    super(_repId);
    info = _info;
  }

  public AlreadyDefined (String _info)
  {
    super(AlreadyDefinedHelper.id());
    info = _info;
  }

}
