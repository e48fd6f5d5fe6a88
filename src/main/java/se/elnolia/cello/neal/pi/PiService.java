/*
 * Declares the product inventory requests and the int product type codes. CelloPiService turns
 * these codes into IDL ProductType values with from_int.
 */
package se.elnolia.cello.neal.pi;

public interface PiService {
	
	/*
	 * Product type constants.
	 */
    public static int NODE = 0;
    public static int CPI  = 1;
    public static int FW   = 2;
    public static int HW   = 4;
    public static int SW   = 3;
    public static int UP   = 5;
    
    /*
     * Request methods.
     */
    public PiRequest collectAllProductInventory();
    public PiRequest collectProductInventory(
            int[] types); 
}
