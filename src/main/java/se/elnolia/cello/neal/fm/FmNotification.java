package se.elnolia.cello.neal.fm;

import se.elnolia.cello.neal.Node;
import se.elnolia.cello.neal.cm.Mo;
import se.elnolia.cello.neal.cm.NameValue;
import se.elnolia.cello.neal.cm.Struct;
import se.elnolia.cello.neal.cm.UtcTime;

/**
 * Read-only view of one received structured event. Three attributes do not come from the event's
 * filterable data. NV_DOMAIN_NAME, NV_EVENT_TYPE and NV_EXTENDED_EVENT_TYPE are derived from the
 * event header and always come first in getAttributes(). NV_DOMAIN_NAME holds the full form, so
 * "1f1" from getDomainNameAbbrev() appears there as "ALARM_IRP_VERSION_1_1". The IRP info fields
 * use the one-letter names "a" to "u" plus "z". FmNotificationImpl reads a as notification id, c
 * as event time, d as system DN, e as managed object class, f as managed object instance and j as
 * additional text. A missing attribute gives null, except that getNotificationId gives -1 and
 * getUserLabel gives "". getAdditionalInfo(String) looks up any attribute name, IRP letters
 * included. getAdditionalInfo() excludes the IRP letters and never returns the three header
 * values. Attribute names are matched exactly, so "A" is not "a".
 */
public interface FmNotification {

  /**
   * Plain label string; it plays no part in attribute lookup in the code here.
   */
  String DOC_METHODS_BY_CATEGORY = "Methods by Category";

  /**
   * Chapter references for the alarm and event content, kept as plain strings.
   */
  String REF_ALCI_ALARM_SPEC = "Ref [UG_ALCI], Rev=Z, Chapter 2.3.1, 'Alarm log content specification' on pg7";
  String REF_ALCI_EVENT_SPEC = "Ref [UG_ALCI], Rev=Z, Chapter 2.3.2, 'Event record content specification' on pg10";
  
  String REF_UG_ALI = "Ref [UG_ALI], Rev=S, Chapter 3.1.3, 'Alarm Class' on pg 9";
  String REF_3GPP_MAPPING = "Ref [3GPP_TS_IRP], Rev=3.3.0, Table 11, 'Use of OMG Structured Event' on pg 10";
  String DOC_MAPPING = "Ref [Mapping]";
  
  /** NameValue name that is used by NEAL to store the Domain Name Attribute*/
  String NV_DOMAIN_NAME = "NEAL.fixed_header.domain_name";
  
  /** NameValue name that is used by NEAL to store the Event Type Attribute*/
  String NV_EVENT_TYPE = "NEAL.fixed_header.type_name";
  
  /** NameValue name that is used by NEAL to store the Extended Event Type Attribute*/
  String NV_EXTENDED_EVENT_TYPE = "NEAL.fixed_header.event_name";
  
  /** The Attribute name the NBI uses for user label*/
  String NV_USER_LABEL = "userLabel";

  // ***********************************************************************************
  
  /** 
   * Get the Domain Name Attribute of this alarm in its abbreviated form.
   * 
   * @return a String that represents the Domain Name Attribute in abbreviated form,
   * as received. Known values are
   * <ul>
   * <li> "1f1" for Fault Management, 
   * <li> "1c1" for Configuration Management, 
   * <li> "1n1" for the  Notification IRP.
   * </ul>
   */
  String getDomainNameAbbrev();

  /** 
   * Get the Domain Name Attribute of this alarm. 
   * <p>
   * The possible values are currently
   * <ul>
   * <li> "ALARM_IRP_VERSION_1_1" for Fault Management, 
   * <li> "CONFIGURATION_IRP_VERSION_1_1" for Configuration Management, 
   * <li> "NOTIFICATION_IRP_VERSION_1_1" for the  Notification IRP and 
   * <li> "UNKNOWN_IRP_VERSION" if Cello Neal received a Notification
   * with a domain name we had not earlier recognized.
   * </ul>
   * 
   * @return a String that represents the Domain Name Attribute in its full form
   */
  String getDomainName();
  
  /** 
   * Get the definition of the Event Type Attribute of this alarm. 
   * 
   * @return a String that represents the Event Type Attribute
   */
  String getEventTypeDef();

  /** 
   * Get the definition of the Extended Event Type Attribute of this alarm. 
   *
   * @return a String that represents the Extended Event Type Attribute
   */
  String getExtendedEventTypeDef();

  /** 
   * Get the Additional Text Attribute of this alarm. 
   * <p>
   * See {@link #getAttributes getAttributes} for details on how to access attributes values.
   * 
   * @return the Additional Text Attribute 
   * or <tt>null</tt> if the Notification does not contain an Additional Text Attribute.
   */
  String getAdditionalText() ;
  
  /** 
   * Get an "Additional Info" field by name. 
   * <p>
   * See {@link #getAttributes} for details on how to access attributes values.
   * 
   * @param name the name of the field
   * @return a String that contains the value of the field,
   * or <tt>null</tt> if the Notification does not contain it
   */
  String getAdditionalInfo(String name);
  
  /** 
   * Get all attributes that are not one of the IRP info fields 
   * ("a" to "u" and "z") as an array of NameValue. 
   * <p>
   * See {@link #getAttributes} for details on how to access attributes values.
   * 
   * @return a array of NameValue that contains all the remaining attributes
   */
  NameValue[] getAdditionalInfo();
  
  /** 
   * Get the Managed Object Class Attribute of this alarm. 
   * 
   * @return a String that represents the Managed Object Class Attribute,
   * or <tt>null</tt> if the Notification does not contain it
   */
  String getManagedObjectClass() ;

  /** 
   * Get the Managed Object Instance Attribute of this alarm. 
   * 
   * @return a String that represents the Managed Object Instance Attribute,
   * or <tt>null</tt> if the Notification does not contain it
   */
  String getManagedObjectInstance() ;
  
  /** 
   * Get the Notification Identifier Attribute of this alarm. 
   * @return a int that represents the Notification Identifier Attribute,
   * or -1 if the Notification does not contain it
   */
  int getNotificationId();

  /** 
   * Get the Event Time Attribute of this alarm. 
   * @return a UtcTime with the time of the alarm,
   * or <tt>null</tt> if the Notification does not contain it
   */
  UtcTime getEventTime();

  /** 
   * Get the System DN Attribute of this alarm. 
   * @return the System DN of the Domain Manager, or <tt>null</tt> if the Notification does not contain a System Dn Attribute.
   */
  String getSystemDN();

  /** 
   * Get the System User Label.
   * @return The System User Label or <tt>""</tt> if the Notification does not contain it
   */
  String getUserLabel();
 
  /**
   * Get a NameValue representing a Selectable Field Attribute Value
   *
   * @param name The name of the attribute
   * @return A NameValue representing the attribute value or <tt>null</tt>
   * if the attribute is not available.
   * @see #getAttributes For information on a more effective method to get several NameValues.
   */
  NameValue getAttribute(String name);

  /**
   * Get a NameValue representing a Selectable Field Attribute Value,
   * falling back on a supplied NameValue when the attribute is not available.
   * <p>
   * If the attribute is missing and <tt>reusableNameValue</tt> is not <tt>null</tt>,
   * its name is set to <tt>name</tt> and it is returned.
   * 
   * @param name The name of the attribute
   * @param reusableNameValue A NameValue instance to return when the attribute is missing.
   * @return A NameValue representing a Selectable Field Attribute Value.
   * A value of <tt>null</tt> signals that the attribute is not available
   * and no fallback was given.
   * @see #getAttributes For a more effective method to get several NameValues
   */
  NameValue getAttribute(String name,NameValue reusableNameValue);

  /**
   * Get A Traversable Struct of all NameValues in this Notification. 
   * <p>The following Attributes are always present in ANY Event:
   * <ul>
   * <li>NEAL.fixed_header.domain_name see {@link #NV_DOMAIN_NAME NEAL.fixed_header.domain_name}
   * <li>NEAL.fixed_header.type_name  see {@link #NV_EVENT_TYPE NEAL.fixed_header.type_name}
   * <li>NEAL.fixed_header.event_name see {@link #NV_EXTENDED_EVENT_TYPE NEAL.fixed_header.event_name}
   * </ul>
   * NEAL Gives the dot prefix "NEAL" since this value  is NOT defined in the 
   * Standard SS Event Domains.
   * 
   * Other Attributes include:
   * <ul>
   * <li>a notificationId see {@link #getNotificationId notificationId}
   * <li>c eventTime see {@link #getEventTime eventTime}
   * <li>k alarmId
   * </ul>
   * 
   * @return a Traversable that contain all the attributes values
   * 
   * @see se.elnolia.cello.neal.cm.Struct Struct contains the query methods to navigate the attribute
   */
  Struct getAttributes();

  /**
   * Get the node this alarm belongs to
   *
   * @return the the node for this alarm
   */
  Node getNode();
  
  /**
   * Get the EventType object that represents the receivedEvent 
   * 
   * @return The EventType object that represents the received Alarm or event
   */
  EventType getEventType();
  
  /**
   * Get the ExtendedEventType object that represents the receivedEvent 
   * 
   * @return The ExtendedEventType object that represents the received Alarm or event
   */
  ExtendedEventType getExtendedEventType();
  
  /**
   * Get the Managed Object affected by this notification . 
   *
   * @return the Mo this notification applies to
   */
  Mo getMo();
}
