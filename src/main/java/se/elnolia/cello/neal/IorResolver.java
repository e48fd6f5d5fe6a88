package se.elnolia.cello.neal;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Utility class to convert different URLs to an IOR
 * string that can easily be used for connecting using
 * the ORB API.
 */
class IorResolver
{
    /******* Public definitions **********************************************/

    static final String IOR_PATH = "/cello/ior_files/nameroot.ior";
    /**
     * Kept as a String because it is only concatenated into URLs.
     */
    static final String DEFAULT_HTTP_PORT = "80";

    /******* Static members **************************************************/

   // Singleton implementation
   private static IorResolver _instance;

   /**
    * Return a reference to the singleton instance.
    */
   static synchronized IorResolver getInstance()
   {
      // Synchronized so that concurrent first calls create only one instance.
      if (_instance == null)
      {
          _instance = new IorResolver();
       }
      return _instance;
   }


    /******* Methods **********************************************************/
   
    /**
     * Constructs new IOR resolver.
     */
    private IorResolver()
    {
    }

    /**
     * Resolves IOR from IOR string or URL.
     *
     * If argument contains valid IOR string, it is
     * returned as is.
     *
     * If argument contains valid URL in format
     * "file://(.*)", the first line of the file is returned.
     *
     * If argument contains valid URL in format
     * "http://(.*)", HTTP GET operation is
     * executed using HttpClient class and content is returned.
     *
     * If argument is ip-address or host name with port,
     * string "http://" is set in front of address
     * and suffix "/cello/ior_files/nameroot.ior" is
     * appended as suffix and then HTTP GET operation is
     * executed using HttpClient class and content is returned.
     *
     * @throws IOException if file or URL can not be read.
     */
    String getIorFromAny(String connInfo)
        throws IOException
    {
       String ior = null;
       if (isIorString(connInfo))
       {
           ior = connInfo;
       }
       else if (isIorFile(connInfo))
       {
           ior = fromFile(connInfo);
       }
       else if (isUrl(connInfo))
       {
           ior = fromURL(connInfo);
       }
       else
       {
           // This is to handle cases where IOR is an IP address only or an IP address with port
           // and NO subsequent /cello/ior_files/nameroot.ior
           ior = fromIPAddressAndPort(getValidIpAddressForURL(connInfo),
               getPort(connInfo));
       }
       return ior;
    }

    /**
     * Resolves URL to web server main page from IOR string or URL.
     *
     * If argument contains valid IOR string, null is returned.
     *
     * If argument contains valid URL in format
     * "file://(.*)", null is returned.
     *
     * If argument contains valid URL in format
     * "http://(.*)", protocol, host and port are
     * returned.
     *
     * If argument is ip-address or host name, string
     * "http://" is set in front of address and ":" and
     * the port are appended.
     *
     */
    String getWebServerUrlFromAny(String connInfo)
        throws IOException
    {
        String urlString = null;
        if (isIorString(connInfo))
        {
            urlString =  null;
        }
        else if (isIorFile(connInfo))
        {
            urlString =  null;
        }
        else if (isUrl(connInfo))
        {
           URL url = new URL(connInfo);
           urlString = url.getProtocol()+"://"+url.getHost()+":"+(url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
        }
        else
        {
            String address = getValidIpAddressForURL(connInfo);
            String port = getPort(connInfo);
            urlString =  "http://" + address + ":" + port;

        }
        return urlString;
    }

    /**
     * Resolves host address from IOR string or URL or IP address.
     *
     * If argument contains valid IOR string, null is returned.
     *
     * If argument contains valid URL in format
     * "file://(.*)", null is returned.
     *
     * If argument contains valid URL in format
     * "http://(.*)", host name with out port is returned.
     *
     * If argument is ip-address or host name, it is returned
     * without port.
     */
    String getHostFromAny(String connInfo)
        throws IOException
    {
       String urlString = null;
       URL url;
       if (isIorString(connInfo))
       {
           urlString = null;
       }
       else if (isIorFile(connInfo))
       {
           urlString = null;
       }
       else if (isUrl(connInfo))
       {
           url = new URL(connInfo);
           urlString = url.getHost();
       }
       else
       {
           // Returns the host without brackets or port.
           urlString = getIpAddress(connInfo);
       }
       return urlString;
    }

    /**
     * Read first line of file and return it as string.
     *
     * @param   path full name of file containing IOR string.
     */
    String fromFile(String path) throws IOException
    {
        if (path.startsWith("file://"))
            path = path.substring("file://".length());

        BufferedReader r = null;
        try
        {
            r = new BufferedReader(new FileReader(path));
            return r.readLine();
        }
        finally
        {
            // Close errors are ignored so that they do not replace the read result or the original
            // exception.
            try { if (r!=null) r.close(); } catch (IOException ignored) { }
        }
    }

    /**
     * Return the content of the response from specified
     * URL in HTTP format, or empty string if no data exist.
     * This method uses HttpClient to connect and retrieve
     * data.
     */
    private String fromURLUsingJavaRead(String urlStr) throws IOException
    {
        HttpClient client = null;
        try {
            // System properties are JVM-wide, so these values are seen by every other reader of
            // these properties in the process.
            System.setProperty("sun.net.client.defaultConnectTimeout", "50000");
            System.setProperty("sun.net.client.defaultReadTimeout", "50000");

            client = new HttpClient(urlStr);

            // Any status other than 200, redirects included, is reported as an error.
            if (client.getResponseCode() != 200) {
                throw new IOException("HTTP server returned status code "
                + client.getResponseCode() + ", Reason=\""
                + client.getReasonPhrase() + "\"");
            } else {
                InputStream istream = client.getInputStream();

                byte[] buf = new byte[512];
                StringBuffer sbuf = new StringBuffer();
                int len;

                try {
                  do {
                    len = istream.read( buf, 0, buf.length );
                    if (-1 != len) {
                        sbuf.append (new String (buf, 0, len));
                    }
                  } while (-1 != len);
                } catch (EOFException e) {
                }

                return new String( sbuf);
            }

        } catch (IOException e) {
            // Do IO exception handling
            throw e;
        } finally {
            // The client is closed on every path, including the non-200 error.
            if( null != client) {
                client.close();
            }
        }
    }

    /**
     * Return the content of the response from specified
     * URL in HTTP format, or empty string if no data exists.
     * Method uses java Http client -> HttpClient
     */
    String fromURL (String urlStr) throws IOException
    {
        return fromURLUsingJavaRead( urlStr);
    }

    /**
     * Return the content of the response from specified
     * IP address, in HTTP format, with default HTTP port and nameroot and /cello/ior_files,
     * or empty string if no data exist.
     *
     * @param ipAddress IP address of IOR host
     */
    String fromIPAddress(String ipAddress) throws IOException
    {
        return fromURL(createURLfromIPAddress(ipAddress));
    }

    /**
     * Return the content of the response from specified
     * IP address and port, in HTTP format,  and nameroot and /cello/ior_files,
     * or empty string if no data exist.
     *
     * @param address IP address of IOR host
     * @param port port on IOR host
     */
    String fromIPAddressAndPort(String address, String port)
        throws IOException
    {
        return fromURL(createURLfromIPAddressAndPort(address, port));
    }

    /**
     * Return a string describing the URL to the IOR from a specified
     * IP address.
     *
     * @param ipAddress IP address of IOR host
     */
    String createURLfromIPAddress( String ipAddress)
    {
        return createURLfromIPAddressAndPort(ipAddress, null);
    }

    /**
     * Return a string describing the URL to the IOR from a specified
     * IP address and port (or null for default "80").
     *
     * @param address IP address of IOR host
     * @param port port on IOR host or null
     */
    String createURLfromIPAddressAndPort(String address, String port)
    {
        if (port==null) port = DEFAULT_HTTP_PORT;
        return "http://" + address + ":" +  port + IOR_PATH;
    }

    /**
     * Return true if specified string is an IOR.
     * @param property string to be tested
     */
    static boolean isIorString(String property)
    {
        // property must not be null.
        return property.startsWith("IOR:");
    }

    /**
     * Return true if specified string is a URI to file/file path.
     * @param property string to be tested
     */
    static boolean isIorFile(String property)
    {
        return property.startsWith("file://");
    }

    /**
     * Return true if specified string is a URL to file/web page.
     * @param property string to be tested
     */
    static boolean isUrl(String property)
    {
        return property.startsWith("http://");
    }

    /**
     * Return port chunk from input string, where input string can be any of these forms:
     *        ipv6address:port,
     *        ipv6address,
     *        [ipv6address]:port,
     *        ipv6address:portNum/IOR_ADDRESS,
     *        ipv6address/IOR_ADDRESS
     *
     * This method will return default http port 80 in case of
     * input string is ipv6address without port
     *
     * @param ipAddrStr
     */
    static String getPort( String ipAddrStr) {
        String validPort = DEFAULT_HTTP_PORT; //use default port
        if( !isIpv6( ipAddrStr)) {
            int lastColIndex = ipAddrStr.lastIndexOf(":"); //last index of ":"
            if( lastColIndex != -1) {
                int portStartIndex = lastColIndex + 1;
                int portEndIndex = ipAddrStr.indexOf("/", portStartIndex);
                if( portEndIndex == -1) { //no "/" exists after port
                    portEndIndex = ipAddrStr.length();
                }
                if( portEndIndex > portStartIndex) {
                    String portStr = ipAddrStr.substring( portStartIndex, portEndIndex);
                    validPort = portStr;
                }
            }
        } else {
            int endSquareBracketIndex = ipAddrStr.indexOf("]");
            if( endSquareBracketIndex == -1) { //maybe in case of ipv6address only
                validPort = DEFAULT_HTTP_PORT; //use default port
            } else {
                // Recurses on the text from "]" onward, which has fewer than two colons and so
                // takes the branch above. Example: "[::1]:8080" gives "]:8080", then "8080";
                // "[::1]" gives "80".
                validPort = getPort( ipAddrStr.substring( endSquareBracketIndex));
            }
        }
        return validPort;
    }

    /**
     * Retrieve ip address from input string, where input string can be of any form:
     *        ipv6address:portNum
     *        ipv6address
     *        [ipv6address]:portNum
     *        ipv6address:portNum/IOR_ADDRESS
     *        ipv6address/IOR_ADDRESS
     * @param ipAddrStr
     */
    static String getIpAddress( String ipAddrStr) {
        int slashIndex = ipAddrStr.indexOf( "/");
        // Example: "[::1]:8080/x" is cut to "[::1]:8080" and then gives "::1".
        if( slashIndex != -1) { //when address/IOR_ADDRESS: the path is cut off first
            ipAddrStr = ipAddrStr.substring( 0, slashIndex);
        }
        String returnStr = ipAddrStr;
        if( !isIpv6( returnStr)) {
            int lastColonIndex = ipAddrStr.lastIndexOf( ":");
            // For IPv4 or host names, the text after the last colon is the port.
            if( lastColonIndex != -1 ) { //when ipv4:port/nameroot.ior
                returnStr = ipAddrStr.substring( 0, lastColonIndex);
            } else { //when ipv4/nameroot.ior
                returnStr = ipAddrStr;
            }
        } else { //ipv6 address
            //cut out necesaary part of non-conformal ipv6address:port address, if relevant
            if( returnStr.startsWith( "[")) {
                int beginIndex = returnStr.indexOf("[") + 1;
                int endIndex = returnStr.indexOf("]");
                if( beginIndex  < returnStr.length()) {
                    if( beginIndex != -1 && endIndex != -1) {
                        // If "]" is missing, the string is returned unchanged with its "[".
                        returnStr = returnStr.substring( beginIndex, endIndex);
                    }
                }
            }
        }
        return returnStr;
    }

    /**
     * Retrieve ip address from input string and make sure it is a valid
     * ip address to be used by URL class. It should be either:
     *        ipv4address
     *        ipv6address
     *        [ipv6address]
     *
     * @param ipAddrStr
     */
    static String getValidIpAddressForURL( String ipAddrStr) {
        String returnStr = getIpAddress( ipAddrStr);
        if( isIpv6( returnStr)) {
            // URL syntax needs brackets around an IPv6 literal so its colons are not read as the
            // port separator.
            returnStr = "[" + returnStr + "]";
        }
        return returnStr;
    }

    /**
     * Two or more colons count as IPv6. Example: "host:80" is not, but "::1" and "[::1]:80" are.
     */
    static boolean isIpv6( String ipAddrStr) {
        boolean res = true;
        int colCounter = 0;
        for( int i  = 0; i < ipAddrStr.length(); i++){
            if( ipAddrStr.charAt( i) == ':') {
                colCounter++;
            }
        }
        if( colCounter < 2) {
            res = false;
        } else {
            res = true;
        }
        return res;
    }
}
