/*
 * Struct recording an attribute name with its old and new values. Each value is held as an Any, so
 * its type can vary, and all three fields start null.
 */
package BasicConfig;

import org.omg.CORBA.Any;
import org.omg.CORBA.portable.IDLEntity;

public final class AttributeInfo implements IDLEntity
{
  public String name = null;
  public Any oldValue = null;
  public Any newValue = null;

  public AttributeInfo ()
  {
  }

  public AttributeInfo (String _name, Any _oldValue, Any _newValue)
  {
    name = _name;
    oldValue = _oldValue;
    newValue = _newValue;
  }

}
