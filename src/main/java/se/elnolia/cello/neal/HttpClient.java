package se.elnolia.cello.neal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URL;

import se.elnolia.cello.neal.internal.NealLog;

/**
 * Implementation of a minimal HTTP 1.1 client using only the GET method
 * to download data. The client handles one connection at the time and
 * can connect to one server at the time. The timeout implementation depends
 * on that there is exactly one thread waiting in this class.
 * <p>
 * Example:
 * <pre>
 *     import se.elnolia.cello.neal.HttpClient;
 *
 *     public class HttpClientTest {
 *         public static void main(String[] args)
 *         {
 *             try {
 *                 // Connect to HTTP server
 *                 System.out.println("here");
 *                 HttpClient client = new HttpClient("http://www.google.com");
 *                 System.out.println("Response code: " + client.getResponseCode());
 *                 System.out.println("Reason Phrase: " + client.getReasonPhrase());
 *                 System.out.println("Content length: " + client.getContentLength());
 *
 *                 // Read all data on the connection by using the InputStream
 *                 int counter = 0;
 *                 InputStream inputStream = client.getInputStream();
 *                 int read;
 *                 while ((read = inputStream.read())!=-1)
 *                     counter++;
 *                 System.out.println("Read " + counter + " additional bytes.");
 *                 client.close();
 *                 System.out.println("done");
 *
 *             } catch (IOException e) {
 *                 // Do IO exception handling
 *                 e.printStackTrace();
 *             }
 *
 *             System.exit(0);
 *         }
 *     }
 * </pre>
 */
class HttpClient
{
    /******* Const definitions *************************************************/

    public static final int DEFAULT_TIMEOUT = 60000;

    private static final String HTTP = "http";

    private static final String METHOD = "GET";

    /**
     * HTTP requires CRLF after the request line and after each header.
     */
    private static final String NEWLINE = "\r\n";

    private static final String HTTP_VERSION = "1.1";

    private static final String USER_AGENT = "SMO/1.0";

    private static final String ACCEPT = "text/plain, text/html, */*";

    /******* Fields ************************************************************/

    private URL url = null;

    /**
     * Non-null exactly while connected; isConnected and setUrl rely on this.
     */
    private Socket socket = null;

    private String host;

    private int port;

    private InputStream inputStream = null;

    // Header parsing buffers
    private final int readBufferSize = 1024;
    /**
     * A header line must fit in this buffer, otherwise readLine fails.
     */
    private byte[] readBuffer = new byte[readBufferSize];

    // Values from response
    private int responseCode;
    private String reasonPhrase;
    private long contentLength;

    /******* Methods ***********************************************************/

    /**
     * Construct client instance.
     */
    public HttpClient()
    {
        // Only this constructor leaves the client unconnected; the others connect at once and
        // throw on failure.
        clearFields();
    }

    /**
     * Construct client instance and connect to a url.
     */
    public HttpClient(String url)
        throws IOException
    {
        this(new URL(url));
    }

    /**
     * Construct client instance and connect to a url with a timeout.
     */
    public HttpClient(String url, int timeoutMillis)
        throws IOException
    {
        this(new URL(url), timeoutMillis);
    }

    /**
     * Construct client instance and connect to a url.
     */
    public HttpClient(URL url)
        throws IOException
    {
        connect(url);
    }

    /**
     * Construct client instance and connect to a url with a timeout.
     */
    public HttpClient(URL url, int timeoutMillis)
        throws IOException
    {
        connect(url, timeoutMillis);
    }

    /**
     * Return the URL if already connected, or connected before, or null.
     */
    public URL getUrl()
    {
        return url;
    }

    /**
     * Return true if already connected, false otherwise.
     */
    public boolean isConnected()
    {
        if (socket!=null) { return true; }
        else { return false; }
    }

    /**
     * Makes a connection to the url with the default timeout.
     */
    public void connect(URL url)
        throws IOException
    {
        connect(url, DEFAULT_TIMEOUT);
    }

    /**
     * Makes a connection to the url including a timeout.
     *
     * @param url URL to connect to, must not be null
     * @param timeoutMillis milliseconds to wait for read otherwise disconnecting
     * @exception IOException if the URL is null or not supported, or if
     * the connection, request or response fails.
     */
    public void connect(URL url, int timeoutMillis)
        throws IOException
    {
        NealLog.fine("Connect to URL " + url);

        TimeoutThread timeout = null;

        // Closing and clearing first makes sure no socket or response values from an earlier
        // connection survive. setUrl also refuses to run while a socket is open.
        close();

        clearFields();

        try {
            setUrl(url);
            NealLog.fine("Reading URL from " + host + ":" + port);
            socket = new Socket(host, port);
            // The timer starts after the socket is connected, so the connect itself is not bounded
            // by it.
            timeout = new TimeoutThread(socket, timeoutMillis);
            timeout.start();

            // Make the request.
            sendRequest();

            // Read response header.
            readResponse();

            // Stopped once the headers are read, so later body reads through getInputStream have
            // no timeout from this class.
            timeout.abort();
        }
        catch (IOException x)
        {
            // Abort connection
            close();
            // Rethrown after cleanup so the caller sees the original error.
            if (timeout!=null) { timeout.abort(); }
            throw x;
        }
    }

    /**
     * Close connection if any.
     */
    public void close()
    {
        if (socket!=null)
        {
            try
            {
                socket.close();
            } catch (IOException x) { }
            socket = null;
            // After close, getInputStream returns null.
            inputStream = null;
        }
    }

    /**
     * Return the servers HTTP response code.
     */
    public int getResponseCode()
    {
        return responseCode;
    }

    /**
     * Return the servers HTTP response reason phrase if received.
     */
    public String getReasonPhrase()
    {
        return reasonPhrase;
    }

    /**
     * Return the servers content length headers field if received.
     */
    public long getContentLength()
    {
        return contentLength;
    }

    /**
     * Return an InputStream object from the server which content can be
     * read.
     */
    public InputStream getInputStream()
    {
        return inputStream;
    }

    /*******   Internal methods   ***********************************************/

    /**
     * Reset fields to default values.
     */
    private void clearFields()
    {
        // -1 means the value has not been received.
        responseCode = -1;
        reasonPhrase = null;
        contentLength = -1;
    }

    /**
     * Set the URL to connect to.
     */
    private void setUrl(URL url)
        throws IOException
    {
        // Check if already connected
        if (socket!=null) { throw new IOException("Can not change URL while connected."); }
        if (url==null) { throw new IOException("URL can not be null."); }
        // Cleared before validation so that a rejected URL leaves getUrl returning null.
        this.url = null;

        // Check supported protocol
        if (!url.getProtocol().equalsIgnoreCase(HTTP)) { throw new IOException(
                "Unsupported protocol: " + url.getProtocol()); }

        // Try to get port
        int port = url.getPort();
        if (port == -1)
        {
            // Default HTTP port, used when the URL gives no port.
            port = 80;
        }
        if (port == -1) { throw new IOException("Unknown default port for protocol in url: " + url); }

        this.url = url;
        this.host = url.getHost();
        this.port = port;
    }

    /**
     * Send the GET request.
     */
    private void sendRequest()
        throws IOException
    {
        // No charset is given, so the platform default encodes the request.
        OutputStreamWriter request = new OutputStreamWriter(
                socket.getOutputStream());

        // Request line
        String path = url.getFile();
        if (path.length() == 0)
        {
            path = "/";
        }
        String req = METHOD + " " + path + " " + "HTTP/" + HTTP_VERSION
                + NEWLINE;

        // Use headers
        req += "User-Agent: " + USER_AGENT + NEWLINE;
        // HTTP/1.1 requires a Host header; the port is added only when the URL states one.
        req += "Host: " + url.getHost();
        if (url.getPort() != -1)
        {
            req += ":" + url.getPort();
        }
        req += NEWLINE;
        req += "Accept: " + ACCEPT + NEWLINE;
        req += "Cache-Control: no-cache" + NEWLINE;
        // Asks the server to close after the body, so reading the stream until -1 yields the whole
        // body.
        req += "Connection: close" + NEWLINE;
        req += NEWLINE;

        // Send request
        request.write(req);

        // Make sure that all is written
        request.flush();
    }

    /**
     * Parse the response header.
     */
    private void readResponse()
        throws IOException
    {
        // Get response stream
        inputStream = socket.getInputStream();

        // Get response code and reason phrase
        String statusLine = readLine();
        parseStatusLine(statusLine);

        // Read all header fields
        String line = readLine();
        // An empty line ends the headers. The "\r" is trimmed, and end of stream also returns an
        // empty string, which ends the loop.
        while (line.length() > 0)
        {
            parseHeader(line);
            line = readLine();
        }
    }

    /**
     * Read a text line an return it as a String trimmed for whitespace.
     * Newlines just read and skipped. Termination lines no empty lines
     * are supported. A zero length String is thus returned for the
     * last line.
     */
    private String readLine()
        throws IOException
    {
        int pos = 0;
        int character = inputStream.read();
        // Reads one byte at a time so that nothing past the header is consumed; the stream handed
        // to callers starts exactly at the body.
        while (character != -1 && character != '\n' && pos < readBufferSize)
        {
            readBuffer[pos] = (byte) character;
            character = inputStream.read();
            pos++;
        }           
        // Reaching the buffer size counts as too long, even if the line ends right there.
        if (pos >= readBufferSize)
        {
            throw new IOException("Too long header line found in HTTP response.");
        }
        return new String(readBuffer, 0, pos).trim();
    }

    /**
     * Parse the HTTP status line.
     */
    private void parseStatusLine(String line)
        throws IOException
    {
        // Any HTTP/1.x version is accepted.
        if (!line.startsWith("HTTP/1."))
        {
            throw new IOException("Invalid HTTP status response received.");
        }

        // Check the HTTP response code
        int firstSpace = line.indexOf(' ');
        int index = 0;
        if (firstSpace >= 0)
        {
            index = line.indexOf(' ', firstSpace + 1);
        }
        if (index < 0)
        {
            index = line.length();
        }
        try
        {
            responseCode = Integer.parseInt(line.substring(firstSpace + 1,
                    index));
        }
        catch (NumberFormatException e)
        {
            throw new IOException("Invalid HTTP status response received.");
        }

        // Get reason phrase string after the second space
        try
        {
            // With no second space, index is the line length and substring throws, so reasonPhrase
            // stays null.
            reasonPhrase = line.substring(index + 1);
        }
        catch (Exception x) { }
    }

    /**
     * Parse a HTTP header.
     */
    private void parseHeader(String header)
        throws IOException
    {
        int index = header.indexOf(':');
        if (index < 0) { throw new IOException("Invalid HTTP header received."); }

        String key = header.substring(0, index).trim();
        String value = header.substring(index + 1).trim();

        // Use ContentLength, if available (checking the key is not case sensitive)
        if (key.equalsIgnoreCase("Content-Length"))
        {
            try
            {
                // A malformed value leaves contentLength at -1. All other headers are ignored.
                contentLength = Long.parseLong(value);
            }
            catch (NumberFormatException x) { }
        }
    }

    /*****  Utility methods only for test purposes **************************/

    /**
     * Connects to a local HTTP server, reads from the InputStream
     * until end of stream and then prints the total number of bytes read on
     * the standard output.
     */
    public static void main(String[] args)
    {
        try
        {
            // Connect to HTTP server
            System.out.println("here");
            HttpClient client = new HttpClient("http://localhost:8080");
            System.out.println("Response code: " + client.getResponseCode());
            System.out.println("Reason Phrase: " + client.getReasonPhrase());
            System.out.println("Content length: " + client.getContentLength());

            // Read all data on the connection
            int counter = 0;
            InputStream inputStream = client.getInputStream();
            while (inputStream.read() != -1)
            {
                counter++;
            }
            System.out.println("Read " + counter + " additional bytes.");
            client.close();
            System.out.println("done");

        }
        catch (IOException e)
        {
            // Do IO exception handling
            e.printStackTrace();
        }

        System.exit(0);
    }

    /*******   Inner classes **************************************************/

    /**
     * Inner class implementing a thread that takes care of HTTP request timeouts.
     */
    private class TimeoutThread
            extends Thread
    {
        private Socket mySocket;

        private int timeout;

        /**
         * Construct a timeout thread for the specified socket. The thread will
         * hard-abort the socket after the specified timeout period. If the
         * wait is interrupted the thread will just die without a socket abort.
         */
        public TimeoutThread(Socket mySocket, int timeout)
        {
            this.mySocket = mySocket;
            this.timeout = timeout;
        }

        /**
         * Will close the thread's socket and then terminate the thread
         * after the set timeout period.
         */
        public void run()
        {
            try
            {
                sleep(timeout);
                // Closing the socket makes the blocked read in connect fail with an IOException,
                // which connect cleans up and rethrows.
                mySocket.close();
            }
            catch (InterruptedException x) { }
            catch (IOException x) { }
        }

        /**
         * Close this thread without aborting the associated socket.
         */
        public void abort()
        {
            // Interrupting the sleep ends run without closing the socket.
            interrupt();
        }
    }
}
