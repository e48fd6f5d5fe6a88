package se.elnolia.cello.neal.internal.orb_version;

import java.net.URL;

import se.elnolia.cello.neal.internal.OverriddenProperties;
import se.elnolia.cello.neal.internal.PoaType;

/**
 * This implementation of NealOrbDefaultFactory is used
 * to create VisiBroker NEAL default ORBS (and POAs).
 */
public class VisiBrokerDefaultOrb extends NealOrbDefaultFactory {

  VisiBrokerDefaultOrb() {
    super(PoaType.VISIBROKER);
  }

  /**
   * Sets all VBrokers SSL/IIOP specific properties needed for
   * the NEAL default ORBs.
   */
  void setProperties(PoaType type, OverriddenProperties props) {

    // Always overwritten, so createOrb's singleton name check sees the VisiBroker ORBSingleton
    // paired with its ORB.
    props.setProperty("org.omg.CORBA.ORBClass", "com.inprise.vbroker.orb.ORB");
    props.setProperty("org.omg.CORBA.ORBSingletonClass", "com.inprise.vbroker.orb.ORBSingleton");

    // Both debug flags are set only when empty, so values given as system properties take
    // precedence.
    String bool = (debug ?"true" :"false");
    props.setIfEmpty( "se.elnolia.security.debug", bool);
    props.setIfEmpty( "vbroker.orb.debug", bool);

    // The built-in ossrc_default.xml security configuration file is copied
    // to a temp file and its location and URL are set as properties.
    if( !type.isSecure){
      props.setProperty("CelloSecurityState", "OFF");	
      // Each call copies the resource to a new temp file, which createNealOrbDefault deletes once
      // the ORBs are created.
      URL uri = getJarResource("ossrc_default.xml");
      props.setIfEmpty( "se.elnolia.security.PropertyFileLocation", getTmpFile( uri));
      props.setIfEmpty( "se.elnolia.security.PropertyFileURL", uri.toExternalForm());
    }else{
      props.setProperty("CelloSecurityState", "ON");
      URL uri = getJarResource( "ossrc_default.xml");  
      props.setIfEmpty( "se.elnolia.security.PropertyFileLocation", getTmpFile( uri));
      props.setIfEmpty( "se.elnolia.security.PropertyFileURL", uri.toExternalForm());
    }
  }
}
