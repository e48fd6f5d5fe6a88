package se.elnolia.cello.standin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.concurrent.ThreadFactory;

import org.omg.CORBA.IntHolder;
import org.omg.CORBA.ORB;
import org.omg.CORBA.UserException;
import org.omg.CosNaming.NameComponent;
import org.omg.PortableServer.POA;
import org.omg.TimeBase.UtcT;

import PerformanceIRPConstDefs.Destination;
import PerformanceIRPConstDefs.FailureInformationHolder;
import PerformanceIRPConstDefs.ObservationClass;
import PerformanceIRPConstDefs.ObservationObject;
import PerformanceIRPConstDefs.PerformanceMonitoringState;
import PerformanceIRPConstDefs.Schedule;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import se.elnolia.cello.support.corba.CelloOrb;
import se.elnolia.cello.support.debug.MessageLog;

/**
 * Stand-in for the node's O&amp;M side, the configuration, alarm, performance monitoring and
 * product inventory services of the node's C++ platform. It starts the node's ORB and name server
 * (CelloOrb), serves the six services in memory under the names NEAL resolves, and serves the
 * node's public_html over HTTP on 127.0.0.1:8080.
 *
 * <p>Run it with <code>main</code>; tests start and stop it in their own JVM.
 */
public class StandInNode {

  static final String CM_NAME = "CelloConfigurationService";
  static final String ALARM_NAME = "ALARM_IRP_VERSION_1_1";
  static final String NOTIFICATION_NAME = "NOTIFICATION_IRP_VERSION_1_1";
  static final String PM_NAME = "CelloPerformanceMonitoring";
  static final String PM_IRP_NAME = "CelloPmNotifications";
  static final String PI_NAME = "CelloInventoryService";

  private static final int HTTP_PORT = 8080;

  /** Makes the daemon threads on which the stand-in node does its work. */
  static final ThreadFactory DAEMONS = new ThreadFactory() {
    public Thread newThread(Runnable work) {
      final Thread thread = new Thread(work, "StandInNode");
      thread.setDaemon(true);
      return thread;
    }
  };

  private static StandInNode instance;

  private final ORB orb;
  private final File publicHtml;
  private final ConfigurationServant configuration;
  private final AlarmIrpServant alarms;
  private final NotificationIrpServant notifications;
  private final AlarmSource alarmSource;
  private final PerformanceMonitoringServant performanceMonitoring;
  private final org.omg.CORBA.Object[] references;
  private final String[] names = {CM_NAME, ALARM_NAME, NOTIFICATION_NAME, PM_NAME, PM_IRP_NAME,
      PI_NAME};
  private HttpServer httpServer;

  /**
   * Starts the stand-in node, or binds its services again after a stop.
   */
  public static synchronized StandInNode start() {
    if (instance == null) {
      instance = new StandInNode();
    }
    instance.bind();
    return instance;
  }

  private StandInNode() {
    final CelloOrb celloOrb = CelloOrb.instance();
    orb = celloOrb.getOrb();
    final POA poa = celloOrb.getRootPOA();
    publicHtml = new File(System.getProperty("SIM") == null ? "/c"
        : System.getProperty("oms.javasim.root.dir", "/host"), "public_html");
    try {
      configuration = new ConfigurationServant(poa);
      notifications = new NotificationIrpServant();
      alarmSource = new AlarmSource(configuration, notifications);
      alarms = new AlarmIrpServant(alarmSource);
      performanceMonitoring = new PerformanceMonitoringServant(configuration);
      references = new org.omg.CORBA.Object[] {
          poa.servant_to_reference(configuration),
          poa.servant_to_reference(alarms),
          poa.servant_to_reference(notifications),
          poa.servant_to_reference(performanceMonitoring),
          poa.servant_to_reference(new PerformanceIrpServant()),
          poa.servant_to_reference(new InventoryServant(configuration, publicHtml))};
    } catch (UserException e) {
      throw new IllegalStateException("The stand-in node's services could not start: " + e);
    }
    writeFile("cello/corbasecurity", "CorbaSecurity=OFF\n");
    startHttpServer();
  }

  /** Binds the services in the node's name server. */
  private void bind() {
    for (int i = 0; i < names.length; i++) {
      try {
        CelloOrb.instance().getNameServer().rebind(name(names[i]), references[i], orb);
      } catch (UserException e) {
        throw new IllegalStateException("Could not bind " + names[i] + ": " + e);
      }
    }
    MessageLog.info(StandInNode.class, "The node's O&M services are bound");
  }

  /**
   * Stops the services: their names are gone from the node's name server.
   */
  public synchronized void stop() {
    for (int i = 0; i < names.length; i++) {
      try {
        CelloOrb.instance().getNameServer().getRootNamingContext(orb).unbind(name(names[i]));
      } catch (UserException e) {
        // Not bound
      }
    }
    MessageLog.info(StandInNode.class, "The node's O&M services are unbound");
  }

  /**
   * Makes the configuration service stop or resume answering, as when the node goes down and
   * comes back.
   */
  public void setAnswering(boolean answering) {
    configuration.setAnswering(answering);
  }

  /** The node's alarm source: raise, change and clear its alarms, send events. */
  public AlarmSource getAlarmSource() {
    return alarmSource;
  }

  /** The node's public_html folder. */
  public File getPublicHtml() {
    return publicHtml;
  }

  private static NameComponent[] name(String id) {
    return new NameComponent[] {new NameComponent(id, "")};
  }

  private void writeFile(String path, String content) {
    final File file = new File(publicHtml, path);
    file.getParentFile().mkdirs();
    try {
      final FileWriter writer = new FileWriter(file);
      try {
        writer.write(content);
      } finally {
        writer.close();
      }
    } catch (IOException e) {
      MessageLog.traceError(StandInNode.class, "Could not write " + file, e);
    }
  }

  /** Serves the files of public_html, as the node's web server does. */
  private void startHttpServer() {
    try {
      httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", HTTP_PORT), 0);
    } catch (IOException e) {
      MessageLog.traceError(StandInNode.class, "The web server could not start on port "
          + HTTP_PORT, e);
      return;
    }
    httpServer.createContext("/", new HttpHandler() {
      public void handle(HttpExchange exchange) throws IOException {
        final File file = new File(publicHtml, exchange.getRequestURI().getPath());
        if (!file.isFile() || exchange.getRequestURI().getPath().contains("..")) {
          exchange.sendResponseHeaders(404, -1);
          exchange.close();
          return;
        }
        exchange.sendResponseHeaders(200, file.length());
        final InputStream in = new FileInputStream(file);
        final OutputStream out = exchange.getResponseBody();
        try {
          in.transferTo(out);
        } finally {
          in.close();
          out.close();
        }
      }
    });
    httpServer.setExecutor(null);
    httpServer.start();
  }

  /**
   * Starts the stand-in node, which raises two alarms and sets up a scanner, and keeps it running. Given the name of an
   * application class, it runs that application's main in the node's JVM, as the node runs its
   * Java applications, and then stops.
   */
  public static void main(String[] args) throws Exception {
    start();
    MessageLog.info(StandInNode.class, "Stand-in node running, public_html "
        + instance.publicHtml.getAbsolutePath());
    instance.alarmSource.raiseAlarm("ManagedElement=1,Equipment=1,PlugInUnit=2", 5, 107,
        "Fan failure", 3, "Fan 2 stopped", null);
    instance.alarmSource.raiseAlarm("ManagedElement=1,SwManagement=1,LoadModule=1", 2, 156,
        "Load module not loaded", 4, null, null);
    final UtcT now = new UtcT(0, 0, (short) 0, (short) 0);
    instance.performanceMonitoring.create_performance_monitoring(new ObservationClass[] {
        new ObservationClass("PlugInUnit", new String[] {"pmProcessorLoad"})},
        new ObservationObject[0], 900, new Schedule(now, now, new int[] {0}), 900, Destination.FILE,
        "Processor load", PerformanceMonitoringState.ACTIVE, new IntHolder(),
        new FailureInformationHolder());
    if (args.length > 0) {
      try {
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null,
            (Object) new String[0]);
      } catch (Exception e) {
        MessageLog.traceError(StandInNode.class, args[0] + " failed",
            e instanceof InvocationTargetException ? e.getCause() : e);
        System.exit(1);
      }
      System.exit(0);
    }
    synchronized (StandInNode.class) {
      StandInNode.class.wait();
    }
  }
}
