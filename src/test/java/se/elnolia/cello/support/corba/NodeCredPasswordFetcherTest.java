/*
 * Checks that the node credential password fetcher, reached as an initial reference of the node
 * ORB, reports the system property "vls.hostcred.password" and fails when it is unset.
 */
package se.elnolia.cello.support.corba;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import se.elnolia.security.corba.NodeCredPasswordFetcher;
import se.elnolia.security.corba.NodeCredPasswordFetcher.NodeCredPasswdNotAccessibleException;

public class NodeCredPasswordFetcherTest {

  @Test
  public void fetcherOnTheNodeOrbGivesTheVaultsPassword() throws Exception {
    System.setProperty("vls.hostcred.password", "s3cret");
    assertEquals("s3cret", fetcher().getNodeCredPassword());
  }

  @Test(expected = NodeCredPasswdNotAccessibleException.class)
  public void fetcherFailsWhenTheVaultHasNoPassword() throws Exception {
    // The property is cleared here because the other test may have set it earlier in the same JVM.
    System.clearProperty("vls.hostcred.password");
    fetcher().getNodeCredPassword();
  }

  private static NodeCredPasswordFetcher fetcher() throws Exception {
    // The cast fails if the ORB registers something else under this name.
    return (NodeCredPasswordFetcher) CelloOrb.instance().getOrb()
        .resolve_initial_references("NodeCredPasswordFetcher");
  }
}
