/*
 * Completes the notification interface by reading single-letter attributes from the inherited
 * cached Struct and converting them to plain Java values: "e" is the managed object class, "f" the
 * instance, "a" the notification id and "c" the event time. Each getter returns null when its
 * attribute is absent, except the id and the user label.
 */
package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.UtcTime;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.omsi_version.StructuredEventAdapter;

class FmNotificationImpl extends FmNotificationBase implements FmNotification {

  FmNotificationImpl(StructuredEventAdapter seAdapter,ServiceContext serviceContext){
    super(seAdapter,serviceContext);
  }

  //** AlarmNotification Interface part *** 
  public  String getManagedObjectClass() {
    NameValue nv=getAttribute("e");
    return null==nv? null:nv.getStringValue();
  }

  public  String getAdditionalText(){
    NameValue nv=getAttribute("j");
    return null==nv?null:nv.getStringValue();
  }


  /**
   * Looks up any attribute name, including IRP letters and header keys, not only those that
   * getAdditionalInfo() returns.
   */
  public String getAdditionalInfo(String name){
    NameValue nv=getAttribute(name);
    return null==nv?null:nv.getStringValue();
  };

  public String getManagedObjectInstance() {
    NameValue nv=getAttribute("f");
    return null==nv? null:nv.getStringValue();
  }



  public int getNotificationId() {
    int notificationId=-1;
    NameValue nv=getAttribute("a");
    if(null!=nv)
      notificationId=nv.getIntValue();
    return notificationId;
  }

  public UtcTime getEventTime(){
    NameValue nv=getAttribute("c");
    return null==nv?null:nv.getUtcTimeValue();
  }

  public String getSystemDN(){
    String nodeValue=null;
    NameValue nv=getAttribute("d");
    if (null != nv){
      nodeValue=nv.getStringValue();
    }
    return nodeValue;
  }

  /**
   * Returns an empty string, not null, when there is no userLabel attribute.
   */
  public String getUserLabel(){
    String nvValue="";
    NameValue nv=getAttribute(NV_USER_LABEL);
    if (null != nv){
      nvValue=nv.getStringValue();
    }
    return nvValue;
  }

  public EventType getEventType(){
    return EventType.fromTag(getEventTypeDef());
  }

  public ExtendedEventType getExtendedEventType(){
    return ExtendedEventType.fromTag(getExtendedEventTypeDef());
  }

  /**
   * Resolves the instance attribute through the node's CM service; without an "f" attribute no
   * lookup happens and null is returned.
   */
  public Mo getMo()
  {
    String objectRef=getManagedObjectInstance();
    return null==objectRef?null:getNode().getCmService().getMo(objectRef);
  }

  public Node getNode(){
    return serviceContext.getNode();
  }


// Ordinary Object methods:

  public String toString(){
    // Lists every Struct entry, header entries first, one per line inside braces, with names and
    // values passed through the alarm IRP translator.
    StringBuffer retVal=new StringBuffer();
    retVal.append("\n");
    retVal.append(getClass().getName()).append(":");
    AlarmIrpTranslator trans=AlarmIrpTranslator.getInstance();
    {
      NameValue[] pdatas=getAttributes().getNameValueArray();
      
      for (int i=0;i<pdatas.length;i++){
        if (0==i){
          retVal.append("\n{\n   ");
        }else{
          retVal.append(",\n   ");
        }
        retVal.append(trans.translateFilterableHeader(pdatas[i].getName()));
        retVal.append("=");
        
        retVal.append(trans.translateAttributeData(pdatas[i]));
      }
    }
    retVal.append("\n}");

    return retVal.toString();
  }

}
