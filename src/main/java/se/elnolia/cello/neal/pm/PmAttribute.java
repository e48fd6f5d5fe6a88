/*
 * Holds a group of MO types or instances together with the attribute names measured on them, and
 * gives both subclasses content-based equality and a readable text form.
 */
package se.elnolia.cello.neal.pm;

import java.util.Arrays;

import se.elnolia.cello.neal.internal.jvm_version.NealArrays;

/**
 * Base implementation for MoTypePmAttribute and MoInstancePmAttribute
 */
public class PmAttribute {
	/**
	 * The MO types or instances.<br>
	 */
    protected String[] _moTypeOrInstance;
    /**
	 * The MO attributes.<br>
	 */
    protected String[] _attributes; 

    /**
     * ctor
     *  
     * @param moTypeOrInstance
     * @param attributes
     */
    PmAttribute(String moTypeOrInstance, String[] attributes) {
        this._moTypeOrInstance = new String[1];
        this._moTypeOrInstance[0] = moTypeOrInstance;
        this._attributes = attributes;
    }
    /**
     * ctor
     * 
     * @param moTypesOrInstances
     * @param attributes
     */
    PmAttribute(String[] moTypesOrInstances, String[] attributes) {
        // The arrays are stored as given, not copied, so later changes the caller makes to them
        // show up here.
        this._moTypeOrInstance = moTypesOrInstances;
        this._attributes = attributes;
    }

    public boolean equals(Object obj) {
        // The classes must match exactly, so a type entry never equals an instance entry with the
        // same names.
        if (obj == null || !obj.getClass().equals(this.getClass())) {
            return false;
        } else {
            PmAttribute rhs = (PmAttribute)obj;
            return (Arrays.equals(this._moTypeOrInstance, rhs._moTypeOrInstance) &&
                    Arrays.equals(this._attributes, rhs._attributes));
        }
    }

    public int hashCode() {
        // A constant hash keeps equal objects on equal hashes, since equals compares array
        // contents.
        return 37;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(NealArrays.toString(this._moTypeOrInstance));
        sb.append("(");
        // Example: attributes x and y are printed after the NealArrays text of the names as (x,y),
        // and an empty attribute array gives ().
        if (this._attributes.length > 0) {
            sb.append(this._attributes[0]);
            for (int i = 1; i < this._attributes.length; ++i) {
                sb.append(",");
                sb.append(this._attributes[i]);
            }
        }
        sb.append(")");
        return sb.toString();
    }
}
