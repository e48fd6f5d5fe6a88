package se.elnolia.cello.standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.omg.CORBA.SystemException;

import se.elnolia.cello.ProductInventory.InventoryResponse;
import se.elnolia.cello.ProductInventory.InventoryServicePOA;
import se.elnolia.cello.ProductInventory.Message;
import se.elnolia.cello.ProductInventory.ProcessingFailure;
import se.elnolia.cello.ProductInventory.ProductType;
import se.elnolia.cello.support.corba.IpAddressHelper;
import se.elnolia.cello.support.debug.MessageLog;

/**
 * Part of the stand-in node: its product inventory service. After a request has returned its id,
 * the node writes the products of the asked types, taken from the product data of the MOs of its
 * MIB, to a file under its public_html and calls the response back with the file's path, or with
 * the reason it could not.
 */
final class InventoryServant extends InventoryServicePOA {

  /** The MO type that holds the products of each product type, in the order of ProductType. */
  private static final String[] PRODUCT_MO_TYPES = {"ManagedElement", "CpiDocument", "Firmware",
      "LoadModule", "PlugInUnit", "UpgradePackage"};

  /** The time the node lets the request return before it answers. */
  private static final long ANSWER_DELAY_MILLIS = 200;

  private final ConfigurationServant configuration;
  private final File publicHtml;
  private int nextRequestId = 1;

  InventoryServant(ConfigurationServant configuration, File publicHtml) {
    this.configuration = configuration;
    this.publicHtml = publicHtml;
  }

  public synchronized int get_node_inventory_by_type(final ProductType[] productTypes,
      final InventoryResponse response, int timeout) throws ProcessingFailure {
    if (response == null || productTypes.length == 0 || timeout <= 0) {
      throw new ProcessingFailure("A request needs product types, a response and a timeout");
    }
    final int requestId = nextRequestId++;
    StandInNode.DAEMONS.newThread(new Runnable() {
      public void run() {
        try {
          Thread.sleep(ANSWER_DELAY_MILLIS);
        } catch (InterruptedException e) {
          return;
        }
        try {
          answer(requestId, productTypes, response);
        } catch (SystemException e) {
          MessageLog.traceError(InventoryServant.class, "The response of request " + requestId
              + " could not be delivered", e);
        }
      }
    }).start();
    return requestId;
  }

  private void answer(int requestId, ProductType[] productTypes, InventoryResponse response) {
    final String address = IpAddressHelper.instance().getIpv4Address();
    final Mib mib = configuration.committed();
    final StringBuffer inventory = new StringBuffer();
    for (int i = 0; i < productTypes.length; i++) {
      final String typeName = typeName(productTypes[i]);
      final List<MoRecord> mos = mib.ofType(PRODUCT_MO_TYPES[productTypes[i].value()]);
      if (mos.isEmpty()) {
        response.operation_failed(requestId, address, new Message("NO_PRODUCTS_OF_TYPE", typeName));
        return;
      }
      for (MoRecord mo : mos) {
        inventory.append(typeName).append(';').append(mo.ldn);
        for (int j = 0; j < Mib.PRODUCT_DATA_MEMBERS.length; j++) {
          inventory.append(';').append(AnyValues.stringMember(mo.attributes.get("productData"),
              Mib.PRODUCT_DATA_MEMBERS[j]));
        }
        inventory.append('\n');
      }
    }
    final File file = new File(publicHtml, "cello/inventory/node_inventory_" + requestId + ".txt");
    try {
      file.getParentFile().mkdirs();
      final FileWriter writer = new FileWriter(file);
      try {
        writer.write(inventory.toString());
      } finally {
        writer.close();
      }
    } catch (IOException e) {
      response.operation_failed(requestId, address, new Message("FILE_NOT_WRITTEN",
          file.getPath()));
      return;
    }
    response.ready(requestId, address, file.getAbsolutePath());
  }

  private static String typeName(ProductType type) {
    final String[] names = {"NODE", "CPI", "FW", "SW", "HW", "UP"};
    return names[type.value()];
  }
}
