/*
 * Wraps one received structured event and exposes its fixed header and filterable data as
 * NameValues, serving as the shared implementation behind the notification interface. Header
 * strings are read straight from the adapter. getAttributes builds a Struct once per instance: its
 * first three entries are the domain name, event type and extended event type, followed by every
 * filterable property in order. Single-attribute lookups go through that cached Struct, while
 * getAdditionalInfo rescans the raw properties on each call. NameValues come from the factory held
 * by the service context given at construction.
 */
package se.elnolia.cello.neal.fm;

import java.util.HashMap;
import java.util.LinkedList;

import org.omg.CORBA.Any;

import se.elnolia.cello.neal.cm.IllegalTypeException;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Struct;
import se.elnolia.cello.neal.internal.InternalNameValueFactory;
import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.omsi_version.PropertyAdapter;
import se.elnolia.cello.neal.internal.omsi_version.StructuredEventAdapter;

class FmNotificationBase {
  
  ServiceContext serviceContext;
  /**
   * Built lazily by getAttributes and only assigned while still null, so it is never rebuilt.
   */
  private Struct cachedFilterableData;
  private StructuredEventAdapter _se;

  protected FmNotificationBase(StructuredEventAdapter seAdapter,ServiceContext serviceContext)
  {
    _se=seAdapter;
    this.serviceContext=serviceContext;
  }


  public  String getDomainNameAbbrev(){  
    return _se.header.fixed_header.event_type.domain_name;
  }
    
  /**
   * Maps the abbreviated code to the full IRP name; for example "1c1" gives
   * CONFIGURATION_IRP_VERSION_1_1, and any code other than the three known ones gives
   * UNKNOWN_IRP_VERSION.
   */
  public  String getDomainName(){

    String irpVersion;
    String domain_name = _se.header.fixed_header.event_type.domain_name;
    if (domain_name.equals("1f1")){
      irpVersion = "ALARM_IRP_VERSION_1_1";
    } else if (domain_name.equals("1c1")) {
      irpVersion = "CONFIGURATION_IRP_VERSION_1_1";
    } else if (domain_name.equals("1n1"))  {
      irpVersion = "NOTIFICATION_IRP_VERSION_1_1";
    } else {
      irpVersion = "UNKNOWN_IRP_VERSION";
    }
    return irpVersion;
  }
   
  public String getEventTypeDef()  {
    return _se.header.fixed_header.event_type.type_name;
    
  }

  public  String getExtendedEventTypeDef(){
    return _se.header.fixed_header.event_name;  
  }

  public NameValue getAttribute(String name){
    return getAttributes().getMember(name);
  }
 
  /**
   * A missing attribute with a non-null fallback returns the fallback renamed to name, with its
   * value left as it was; an existing attribute is returned from the Struct and the fallback is
   * not touched.
   */
  public NameValue getAttribute(String name,NameValue reusableNameValue){
    NameValue nameValue=getAttributes().getMember(name);
    if (null==nameValue && null!=reusableNameValue){
      reusableNameValue.setName(name);
      return reusableNameValue;
    }else{
      return nameValue;
    }
  }

  /**
   * Synchronized so concurrent first calls build the Struct only once; later calls return the same
   * cached instance.
   */
  public synchronized Struct getAttributes() {
    if (null==cachedFilterableData) {
      NameValue[] filterable_datas=toNameValueArray(_se.filterable_data,
						    "FilterableData");
      cachedFilterableData=new Struct(filterable_datas);
    }
    return cachedFilterableData;
  }

  /**
   * Rebuilds the result from the raw properties on each call and drops the IRP letter names. It
   * calls the two-argument factory method directly, so it skips the warning and empty-value
   * fallback in toNameValue. The three header entries never appear here.
   */
  public  NameValue[] getAdditionalInfo(){
    PropertyAdapter[] filterable_datas = _se.filterable_data;
    int nbrOfFoundInfo =0;
    LinkedList nameValues=new LinkedList();
    
    InternalNameValueFactory nvf = serviceContext.getNameValueFactory();
    for (int i=0; i<filterable_datas.length; i++){
      String name = filterable_datas[i].name;
      Any value = filterable_datas[i].value;
      if (isNotIrpInfo(name)){
        nameValues.add(nvf.create(name,value));
        nbrOfFoundInfo++;
      }
    }
    return (NameValue[])nameValues.toArray(new NameValue[nameValues.size()]);
  }


  // True if the name is not one of the IRP info attribute names
  private boolean isNotIrpInfo(String name){
    boolean isNotIrpInfo=false;
    if(!(name.equals("a")||
         name.equals("b")||
         name.equals("c")||
         name.equals("d")||
         name.equals("e")||
         name.equals("f")||
         name.equals("g")||
         name.equals("h")||
         name.equals("z")||
         name.equals("i")||
         name.equals("j")||
         name.equals("k")||
         name.equals("l")||
         name.equals("m")||
         name.equals("n")||
         name.equals("o")||
         name.equals("p")||
         name.equals("q")||
         name.equals("r")||
         name.equals("s")||
         name.equals("t")||
         name.equals("u")))
    { 
      isNotIrpInfo=true;
    } 
    return isNotIrpInfo;
  }


  /**
   * The result always has properties.length + 3 slots: slots 0 to 2 hold the header values and
   * slot i+3 holds property i, duplicates included. firstValues records the first value seen for
   * each key to detect repeats. For example, properties named "a", "k", "a" fill slots 3 to 5, and
   * the third one logs a warning quoting NotificationId('a') with the first value. A property that
   * reuses a header key also triggers the warning.
   */
  private NameValue[] toNameValueArray(PropertyAdapter[] properties,String nameValueName)
  {
    NameValue[] ourNameValues=new NameValue[properties.length+3];
    HashMap firstValues=new HashMap(properties.length+3);
    InternalNameValueFactory nvf = serviceContext.getNameValueFactory();
    {
      // The fixed header values come first
      String key=FmNotification.NV_DOMAIN_NAME;
      NameValue nv=nvf.create(key,getDomainName());
      ourNameValues[0]=nv;
      firstValues.put(key,nv);
    }
    {
      String key=FmNotification.NV_EVENT_TYPE;
      NameValue nv=nvf.create(key,getEventTypeDef());
      ourNameValues[1]=nv;
      firstValues.put(key,nv);
    }
    {
      String key=FmNotification.NV_EXTENDED_EVENT_TYPE;
      NameValue nv=nvf.create(key,getExtendedEventTypeDef());
      ourNameValues[2]=nv;
      firstValues.put(key,nv);
    }

    for(int i=0;i<properties.length ;i++)
    {
      String key=properties[i].name;
      Any value=properties[i].value;
      ourNameValues[i+3]=toNameValue(key,value,nameValueName);

      // Warn about attributes that occur more than once
      if (!firstValues.containsKey(key)){
        firstValues.put(key,value);
      }else{
        String alarmPart="";
        // The notification id is preferred to identify the event in the log; the alarm id is tried
        // only when no "a" has been seen among the properties read so far.
        Object notificationId = firstValues.get("a");
        if (null !=notificationId){
          alarmPart = new StringBuffer(" with NotificationId('a')=").append(notificationId).toString();
        }else{
          Object alarmId = firstValues.get("k");
          if (null !=alarmId){ 
            alarmPart = new StringBuffer(" with AlarmId('k')=").append(alarmId).toString();
          }
        }

        NealLog.warning(new StringBuffer("NEAL received FmNotification").append(alarmPart)
                        .append(" that contains multiple ")
                        .append(nameValueName)
                        .append(" SS Attributes with name=").append(key)
                        .append("! First value=").append(firstValues.get(key))
                        .append(". Second value=").append(value)
                        .append(".").toString());
      }
    }
    return ourNameValues;
  }

  private NameValue toNameValue(String name, 
                                Any value,
                                String nameValueName) {

    // An IllegalTypeException from the factory is logged and replaced by a NameValue carrying only
    // the name, so one unsupported value neither drops the attribute nor stops the Struct from
    // being built.
    InternalNameValueFactory nvf = serviceContext.getNameValueFactory();
    NameValue ourValue=null;
    IllegalTypeException ite=null;
    try{
      ourValue=nvf.create(name,value,serviceContext);
    }catch(IllegalTypeException e){
      ite=e;
    }
      
    if(null==ite){
      return ourValue;
    }else {
      NealLog.warning(new StringBuffer("NEAL received FmNotification with "
                       +" unsupported value type in CORBA Property named ")
                      .append(name)
                      .append(" in ").append(nameValueName).append("!")
                      .toString(),ite);
      // We emit with empty value
      return nvf.create(name);
    }
  }
}
