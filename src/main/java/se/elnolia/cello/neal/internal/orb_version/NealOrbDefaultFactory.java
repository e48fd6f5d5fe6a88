package se.elnolia.cello.neal.internal.orb_version;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.INITIALIZE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManagerPackage.AdapterInactive;

import se.elnolia.cello.neal.JarVersionError;
import se.elnolia.cello.neal.NealRuntimeException;
import se.elnolia.cello.neal.internal.JarVersionInfo;
import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.NealOrb;
import se.elnolia.cello.neal.internal.OverriddenProperties;
import se.elnolia.cello.neal.internal.PoaType;
import se.elnolia.cello.neal.internal.csu_version.CsuVersionInfo;
import se.elnolia.cello.neal.internal.csu_version.ORBInitAdapter;

/**
 * Handles the creation of the default NEAL ORB (and POAs) if needed.
 * 
 * It uses the Factory pattern for creating subclasses of itself.
 *
 *        Factory.createObject()
 *           ^  (1)        (2b)|
 *           |    \   .        |
 *           |  (2a) <         |
 *           |        \        v
 *        JacorbFactory     JacorbObject
 *
 */
public abstract class NealOrbDefaultFactory {
 private static final Class THIS_CLASS = NealOrbDefaultFactory.class;

 /**
   * The jarfile holding this class.
   * Used in error messages about missing resources.
   */
 protected final static String thisJarFile = JarVersionInfo.getJar(THIS_CLASS);

  /**
   * Keeps track of the well-knowns CSU security state property.
   */
  protected static boolean celloSecurityState = false;

  /**
   * The Singleton that is used to create a instance of this NealOrbDefaultFactory subclass.
   */
  private static NealOrbDefaultFactory theSingleton;

  /**
   * The Singleton that keeps the NEAL default ORB and POA information.
   * It null until it is created.
   */
  private static NealOrb theNealOrbFactoryDefault;

  /**
   * Supplies the ORB properties, including the CSU security configuration.
   * It is null if CSU is not on the classpath.
   */
  protected ORBInitAdapter csu = getCsuAdapter();

  /**
   * Keeps the ORB for shutdown
   */
  private ORB orb = null;

  /**
   * Called by the vendor specific subclasses with their vendor code.
   */
  protected NealOrbDefaultFactory(int vendorCode) {
    // SECURE and NOT_SECURE differ only in the secure flag. createOrb uses equals against SECURE
    // to pick the CSU properties.
    SECURE =  new PoaType(true, vendorCode);
    NOT_SECURE =  new PoaType(false, vendorCode);
    orbVendor = SECURE.getVendor();
  }

  private final PoaType SECURE;
  private final PoaType NOT_SECURE;
  private final String orbVendor;

  /**
   * Turns on debugging of the ORB and security logging.
   * Set by the system property "se.elnolia.security.debug".
   */
  protected boolean debug = Boolean.getBoolean("se.elnolia.security.debug");

  /**
   * Temp files to delete once the ORBs are created.
   */
  private List tmpFiles = new Vector();

  /**
   * Creates the NEAL default ORB singleton instance
   * according to the default orb that is detected on the classpath.
   */
  public static synchronized NealOrbDefaultFactory instance() {

    // JacORB wins when both vendors are present. CSU must be present before either factory is
    // built, because the csu field is used in createOrb.
    if (theSingleton == null) {
      if (!isJacOrbPresent() && !isVisiBrokerPresent()) {
        throw new JarVersionError(null, "Can't create default ORB! No known version of JacORB or VisiBroker on the classpath!");
        
      } else if (!isCsuPresent()) {
        throw new JarVersionError(null, "Can't create default ORB without CSU on the classpath!");
      
      } else {
        if (isJacOrbPresent()) {
          theSingleton = new JacOrbDefaultOrb();

        } else if (isVisiBrokerPresent()) {
          theSingleton = new VisiBrokerDefaultOrb();
          
        } else {
          throw new JarVersionError(null, "Can't create default ORB! No known version of JacORB or VisiBroker on the classpath!");
        }
      }
    }
    return theSingleton;
  }

  /**
   * Get (and create if necessary) the NEAL default ORB.
   */
  public synchronized NealOrb getNealOrbFactoryDefault() {

    // A NealOrb set by setExternalNealOrb is returned here and no default ORB is created.
    if (theNealOrbFactoryDefault == null) {
      theNealOrbFactoryDefault = createNealOrbDefault();
    }
    return theNealOrbFactoryDefault;
  }

  /**
   * Used to decide if the secure ORB and POA should be created.
   * @param state The security state.
   */
  public static void setSecurityState(boolean state) {
    // Only read while createNealOrbDefault runs; changing it later does not affect an already
    // created NealOrb.
    celloSecurityState = state;
  }

  //------------------
  // Implementation
  //------------------

  /**
   * Creates and starts the NEAL standard ORB with two POAs if necessary.
   *
   * @return The NEAL default ORB with its POAs.
   */
  protected NealOrb createNealOrbDefault() {
    try{
      NealLog.config("Creating NEAL default "
                     +orbVendor
                     +" ORB and POAs with CelloSecurityState="
                     +(isCelloSecurityStateOn()?"ON":"OFF"));      
      // The NOT_SECURE ORB and POA are always created first. With security on, orb is replaced by
      // the SECURE ORB, so NealOrb and shutdownOrb hold only that one, while the NOT_SECURE POA
      // still belongs to the first ORB.
      orb = createOrb( NOT_SECURE);
      POA poa = startRootPoa( NOT_SECURE, orb);  // ALWAYS create the NOT_SECURE POA
      POA securePoa = null;
      if(isCelloSecurityStateOn()){
	orb = createOrb( SECURE);
	securePoa = startRootPoa( SECURE, orb);  // the SECURE POA only when security is on
      }
      return new NealOrb( orb, securePoa, poa);
      
    }finally{
      // Temp files written by setProperties are deleted once the ORBs exist, or after a failure.
      // Clearing the list means a later call starts with it empty.
      for(Iterator i = tmpFiles.iterator(); i.hasNext();){
	tryDelete( (File)i.next());
      }
      tmpFiles.clear();
    }
  }

  /**
   * An ORB property setter implemented by each Vendor specific subclass.
   * (Simlar to a Template method).
   *       
   *           Factory.createObject()
   *              ^            |
   *              |            |
   *              |            v
   *        JacorbFactory   JacorbOrb 
   */
  abstract void setProperties( PoaType type, OverriddenProperties props);

  protected ORB createOrb( PoaType type) {

    // props wraps the current system properties. The original properties are put back after
    // ORB.init on both the success and the failure path.
    OverriddenProperties props = new OverriddenProperties(System.getProperties());
    setProperties( type, props); // Sets vendor specific properties
    String propertiesText = props.toString();
    NealLog.fine("NealOrbDefaultFactory.createOrb("+type+") has " +propertiesText);

    // The ORB is initialised from the CSU properties; csu is non-null here only because instance()
    // requires CSU.
    Properties orbProperties = csu.getOrbProperties( type.equals( SECURE));
    try{
      orb = ORB.init( (String[])null, orbProperties);     
    }catch(RuntimeException e){
      System.setProperties( props.getOriginalProperties());
      throw new NealRuntimeException("Failed creating NEAL default "+type+" ORB!", e);
    }
    // The no-argument ORB.init() returns the process-wide singleton, read while the vendor
    // properties are still in effect. Its class name must begin with the ORB class name, e.g.
    // org.jacorb.orb.ORBSingleton begins with org.jacorb.orb.ORB.
    String singletonClassName = ORB.init().getClass().getName();
    String orbClassName = orb.getClass().getName();
    System.setProperties( props.getOriginalProperties());
    if(!singletonClassName.startsWith( orbClassName)){
      throw new JarVersionError( null, 
				 "Invalid ORBSingleton Class detected! Expected "
				 +orbClassName + "Singleton"
				 +" but got " +singletonClassName + "!");
    }
    
    return orb;
  }

  /**
   * Resolves the RootPOA of the ORB and activates its POAManager.
   * Returns null if the ORB is null or the RootPOA can't be resolved.
   */
  static synchronized POA startRootPoa( PoaType type, ORB orb){

    // A null ORB gives a null POA rather than an exception.
    if(orb == null)
      return null;
    POA poa = null;
    try{
      poa = POAHelper.narrow( orb.resolve_initial_references( "RootPOA"));

    }catch(InvalidName e){
      NealLog.warning("Failed resolving RootPOA for " +type+" ORB!", e);
      return null;

    }catch(INITIALIZE initEx){
      // An SSL server socket failure gets a hint that another application may already be running;
      // both INITIALIZE paths return null instead of throwing.
      String msgStart =  "Could not create SSL server socket";
      String msg = initEx.getMessage();
     
      
      if(msg.startsWith( msgStart)){
	NealLog.warning( "Is another CPP CORBA application already running on this host?\n"
			 +"  Failed creating SLL socket for " + type + " RootPOA!", initEx);
	return null;
      }
      NealLog.warning("Failed resolving RootPOA for " +type+" ORB!", initEx);   
      return null;
    } 
     try{
      // Activation lets the POA handle requests. AdapterInactive here is fatal, unlike the resolve
      // failures above.
      poa.the_POAManager().activate();
        
    }catch( AdapterInactive ex){
      ex.printStackTrace();
      throw new NealRuntimeException("Failed activating RootPOA for " +type+" ORB!", ex);
    }
    return poa;
  }

  /**
   * Tries to delete a file.
   */
  static void tryDelete( File f){

    if(f == null)
      return;
    // Failures are ignored; deleteOnExit, set in getTmpFile, still removes the file when the JVM
    // exits.
    try{
      f.delete();
    }catch( Throwable tr){
    }
  }

  /**
   * Utility that copies a compiled resources file to a physical temp-file location.
   * Used for VisiBroker's OSSRC_xx.xml configuration file.
   */
  protected String getTmpFile( URL uri) {

    File file = null;
    try{
     // Move file to temp area
      String tmpDir = System.getProperty( "java.io.tmpdir");
      // Keeps the resource's own name as the suffix, e.g. ossrc_default.xml becomes
      // neal<random>_ossrc_default.xml in java.io.tmpdir.
      String fileName = new File( uri.getFile()).getName();
      file = File.createTempFile( "neal", "_" + fileName, new File( tmpDir));
      // Registered before the copy, so a file whose copy fails is still deleted after the ORBs are
      // created.
      tmpFiles.add( file);
      file.deleteOnExit();
      copyUrl2File( uri, file);
    }catch(Exception e){
      throw new NealRuntimeException( "NEAL INTERNAL ERROR! Failed writing temp file " + file, e);
    }
    return file.toString();
  }

  /**
   * Utility used for retreiving predefined resources from the
   * "se/elnolia/cello/neal/internal/resources" directory of the jar-file.
   *
   * @param fileName The name of a file in the resources directory.
   * @return A URL allowing reading from the requested file.
   * @throws NealRuntimeException if the file couldn't be found.
   */

  URL getJarResource( String fileName) {

    // The leading slash makes the path absolute rather than relative to this class's package.
    String resourceFile ="/se/elnolia/cello/neal/internal/resources/" +fileName;
    URL url = THIS_CLASS.getResource( resourceFile);
    if(url == null)
      throw new NealRuntimeException("INTERNAL NEAL ERROR!\n"
				     +"   Failed retreiving required file "+resourceFile+"\n"
				     +"   from "+thisJarFile+"!");
    return url;
  }

  /**
   * Copies the contents in a URL to a new File.
   *
   * @param uri The input file defined as a URL.
   * @param dstFile The resulting file.
   * @throws IOException if the file can't be opened or written.
   */
  static void copyUrl2File( URL uri, File dstFile) throws IOException {

    BufferedInputStream is =  new BufferedInputStream( uri.openStream());
    BufferedOutputStream os = null;
    try{
      os = new BufferedOutputStream( new FileOutputStream( dstFile));
      int c;
      // Copies one byte at a time; the buffered streams on both sides keep this from going to the
      // underlying streams for every byte.
      while((c = is.read()) != -1)
        os.write(c);
      os.flush();
    }finally{
      // os is null if the destination could not be opened; the input stream is still closed.
      if(os != null)
        os.close();
      is.close();
    }
  }

  /**
   * Utility that tells if the CSU is present
   */
  protected static boolean isCsuPresent() {
    return CsuVersionInfo.instance().isJarOnClasspath();
  }
  
  /**
   * Utility that returns the CSU adapter, or null if the CSU is not present
   */
  protected static ORBInitAdapter getCsuAdapter() {
    // Runs in a field initializer, so CSU presence is read once, when each factory is constructed.
    return CsuVersionInfo.instance().isJarOnClasspath() ? ORBInitAdapter.instance() : null;
  }

  /**
   * Utility that tells if JacORB is present
   */
  protected static boolean isJacOrbPresent() {
    return JacOrbVersionInfo.instance().isJarOnClasspath();
  }

  protected static boolean isVisiBrokerPresent() {
    return VisiBrokerVersionInfo.instance().isJarOnClasspath();
  }

  /**
   * Purge all internal information held by this class.
   */
  public static void free() {
    // Only drops references; the ORB keeps running unless shutdownOrb is called first.
    theSingleton = null;
    theNealOrbFactoryDefault = null;
  }

 /**
  * Only called if the use of the NEAL default ORB is
  * overridden and the personal ORB is created. (See NealOrb).
  * So no default ORB is created.
  */
  public static void setExternalNealOrb( NealOrb newDefaultNealOrb) {
    // Replaces any default already created, without shutting that ORB down.
    theNealOrbFactoryDefault = newDefaultNealOrb;
  }

  /**
   * @return Returns the Cello security state set by setSecurityState().
   */
  private boolean isCelloSecurityStateOn() {  
    return celloSecurityState;
  }

   /**
    * Shuts down the last created ORB, if any.
    */
   public void shutdownOrb(){
     if(orb != null){
       NealLog.fine("Graceful shutdown of neal orb");
       // shutdown(true) waits for pending requests to complete. Only the ORB held in orb is
       // stopped, which after a secure start is the SECURE one.
       orb.shutdown(true);
     }
   }
}
