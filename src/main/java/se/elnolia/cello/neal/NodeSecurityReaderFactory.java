/*
 * Supplies the security reader Poller runs: a new NodeSecurityReaderImpl per call, or the single
 * stubbed instance when one is set.
 */
package se.elnolia.cello.neal;

public final class NodeSecurityReaderFactory {
    private static NodeSecurityReader stubbedNodeSecurityReader = null;

    public static NodeSecurityReader createNodeSecurityReader(final Poller poller, final CelloNode node) {
        if (stubbedNodeSecurityReader == null) {
            return new NodeSecurityReaderImpl(poller, node);
        } else {
            return stubbedNodeSecurityReader;
        }
    }

    /**
     * Null returns to creating real readers.
     */
    public static void setStubbedNodeSecurityReader(final NodeSecurityReader stubbedReader) {
        stubbedNodeSecurityReader = stubbedReader;
    }
}
