package se.elnolia.cello.neal.internal.orb_version;

import se.elnolia.cello.neal.internal.OverriddenProperties;
import se.elnolia.cello.neal.internal.PoaType;
import se.elnolia.cello.neal.internal.csu_version.CsuVersionInfo;

/**
 * This implementation of NealOrbDefaultFactory is used
 * to create JacORB NEAL default ORBS (and POAs).
 */
public class JacOrbDefaultOrb extends NealOrbDefaultFactory {

  JacOrbDefaultOrb() {

    super(PoaType.JACORB);
  }
  /**
   * Sets all JacORB SSL/IIOP specific properties needed for
   * the NEAL default ORBs.
   */
  void setProperties(PoaType type, OverriddenProperties props) {

    // The ORB and singleton class names are always overwritten, unlike the setIfEmpty values, so
    // createOrb's singleton name check compares the JacORB classes.
    props.setProperty("org.omg.CORBA.ORBSingletonClass", "org.jacorb.orb.ORBSingleton");
    props.setProperty("org.omg.CORBA.ORBClass",          "org.jacorb.orb.ORB");

    // With debug on, JacORB and security logging get verbosity 2, otherwise 0; a value the caller
    // already set is kept.
    String verbosity = debug ? "2" : "0";
    props.setIfEmpty("se.elnolia.security.debug", "" + debug);
    props.setIfEmpty("jacorb.log.default.verbosity", verbosity);
    props.setIfEmpty("prismtech.sec.log.verbosity", verbosity);

    props.setProperty("jacorb.interop.indirection_encoding_disable", "on");

    // The JacORB implementation repository is switched off.
    props.setProperty("jacorb.use_imr", "off");
        
    props.setProperty("jacorb.implname", "StandardImplName");

    if( !type.isSecure){
      props.setProperty("CelloSecurityState", "OFF");	
    }else{  
      props.setProperty("CelloSecurityState", "ON");

      // Registers the CSU client initializer class as the ServerInit ORB initializer.
      Class classClientInit = CsuVersionInfo.instance().classClientInit;
      // Without a CSU client initializer class, the secure ORB gets none of the initializer or SSL
      // defaults below.
      if(classClientInit != null){
	props.setIfEmpty( "org.omg.PortableInterceptor.ORBInitializerClass.ServerInit", 
			  classClientInit.getName());
       
	props.setIfEmpty( "OASSLPort", "0");
                
	props.setIfEmpty( "vbroker.security.requireAuthentication", "false");
      }
    }
  }
}
