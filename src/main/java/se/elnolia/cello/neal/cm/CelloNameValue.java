/*
 * Pairs an attribute or argument name with a CelloValue and converts from the node's
 * BasicConfig.NameValue form. Each typed constructor hands the value to the matching CelloValue
 * constructor and stores the name. The BasicConfig constructor also substitutes "undefined" for a
 * null or empty name. equals requires a matching name plus CelloValue equality, while hashCode
 * uses the name alone.
 */
package se.elnolia.cello.neal.cm;

import org.omg.CORBA.Any;

import se.elnolia.cello.neal.internal.ServiceContext;

class CelloNameValue extends CelloValue implements NameValue
{
	private String _name;
	
	/**
	 * Only the name is set; the value is whatever CelloValue's no-argument constructor leaves.
	 */
	public CelloNameValue(String name) {
		_name = name;
	}

	public CelloNameValue(String name, int i) {
		super(i);
		_name = name;
	}

	public CelloNameValue(String name, long l) {
		super(l);
		_name = name;
	}

	public CelloNameValue(String name, float f) {
		super(f);
		_name = name;
	}

	public CelloNameValue(String name, String s) {
		super(s);
		_name = name;
	}

	public CelloNameValue(String name, boolean b) {
		super(b);
		_name = name;
	}

	public CelloNameValue(String name, Mo mo) {
		super(mo);
		_name = name;
	}

	public CelloNameValue(String name, int[] i_arr) {
		super(i_arr);
		_name = name;
	}

	public CelloNameValue(String name, long[] l_arr) {
		super(l_arr);
		_name = name;
	}

	public CelloNameValue(String name, float[] f_arr) {
		super(f_arr);
		_name = name;
	}

	public CelloNameValue(String name, boolean[] b_arr) {
		super(b_arr);
		_name = name;
	}

	public CelloNameValue(String name, String[] s_arr) {
		super(s_arr);
		_name = name;
	}

	public CelloNameValue(String name, Mo[] mo_arr) {
		super(mo_arr);
		_name = name;
	}
	
	public CelloNameValue(String name, Struct struct) {
		super(struct);
		_name = name;
	}

	public CelloNameValue(String name, Struct[] struct_arr) {
		super(struct_arr);
		_name = name;
	}
	
	public CelloNameValue(String name, UtcTime utcTime) {
		super(utcTime);
		_name = name;
	}
	
	public CelloNameValue(String name, UtcTime[] utcTime_arr) {
		super(utcTime_arr);
		_name = name;
	}

	public CelloNameValue(String name, CorrelatedNotifications corrNotifs) {
		super(corrNotifs);
		_name = name;
	}
	
	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}
	
	CelloNameValue(String name, Any any) {
		super(any);
		_name = name;
	}
	
	CelloNameValue(String name, Any any, ServiceContext serviceContext) {
		super(any, serviceContext);
		_name = name;
	}
	
	CelloNameValue(String name, int type, Any any, ServiceContext serviceContext) {
		super(type, any, serviceContext);
		_name = name;
	}
	
	/**
	 * Used by CelloManagedObject.getAttributes to wrap each attribute read from the node, decoding
	 * its Any with the service context.
	 */
	CelloNameValue(BasicConfig.NameValue v, ServiceContext serviceContext) 
    {
        super(v.value, serviceContext);
        // if we receive v.name = ("" or null) set name to undefined. 
        if((v.name != null) && (v.name.equals("") == false))
            _name = v.name;
        else
            _name = "undefined";
        
    }
	
	public boolean equals(Object o) {
		// Only another CelloNameValue can be equal; names are compared first, then the value
		// through CelloValue.equals.
		if (o == null || !(o instanceof CelloNameValue))
			return false;
		CelloNameValue nv = (CelloNameValue) o;
		return nv.getName().equals(getName()) && 
			   super.equals(o);
	}
	
	public int hashCode() {
		// Hashing by name alone keeps equal objects in the same bucket, since equals requires
		// equal names.
		return getName().hashCode();
	}
}
