/*
 * Holds one typed configuration value and converts it to and from CORBA Any form. Two integer
 * tags, the type and, for arrays, the element type, describe the held object; constructors and
 * setters set a tag together with the value, and the typed getters check the tag before casting.
 * Decoding runs extractType and then extractValue, with extractSequenceValue and
 * extractStructValue recursing into nested data. The optional service context decides whether
 * managed-object references become Mo objects or plain FDN strings, so it must be set before
 * decoding. Encoding starts at getAnyValue, which picks the scalar, sequence or struct path, and
 * structs recurse through their member values.
 */
package se.elnolia.cello.neal.cm;

import BasicConfig.MORefHelper;
import BasicConfig.MOidpair;
import BasicConfig.MOidpairHelper;
import BasicConfig.MOidpairSeqHelper;

import CosNaming.NameComponent;

import java.lang.reflect.Array;
import java.util.Arrays;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ORBPackage.InvalidName;
import org.omg.CORBA.StructMember;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.TypeCodePackage.BadKind;
import org.omg.CORBA.UserException;
import org.omg.DynamicAny.DynAny;
import org.omg.DynamicAny.DynAnyFactory;
import org.omg.DynamicAny.DynAnyFactoryPackage.InconsistentTypeCode;
import org.omg.DynamicAny.DynSequence;
import org.omg.DynamicAny.DynSequenceHelper;
import org.omg.DynamicAny.DynStruct;
import org.omg.DynamicAny.DynStructHelper;
import org.omg.DynamicAny.NameValuePair;
import org.threegppsa5.NotificationIRPConstDefs.CorrelatedNotification;
import org.threegppsa5.NotificationIRPConstDefs.CorrelatedNotificationSetTypeHelper;

import se.elnolia.cello.configirpimpl.helpers.BooleanSeqHelper;
import se.elnolia.cello.configirpimpl.helpers.FloatSeqHelper;
import se.elnolia.cello.configirpimpl.helpers.LongLongSeqHelper;
import se.elnolia.cello.configirpimpl.helpers.LongSeqHelper;
import se.elnolia.cello.configirpimpl.helpers.StringSeqHelper;
import se.elnolia.cello.neal.internal.NealLog;
import se.elnolia.cello.neal.internal.NealOrb;
import se.elnolia.cello.neal.internal.ServiceContext;
import se.elnolia.cello.neal.internal.jvm_version.NealArrays;
import se.elnolia.cello.neal.internal.omsi_version.UtcTAdapter;
import se.elnolia.cello.neal.internal.omsi_version.UtcTHelperAdapter;

/**
 * Mutable holder whose equality and hash use only the held object, never the tags, so for example
 * an FDN and a STRING value with the same text compare equal.
 */
class CelloValue implements Value {
    /**
     * describe and the type checks compare getName() with this constant by reference; the literal
     * returned by getName below is the same interned string, so messages for an unnamed value
     * leave out the " named ..." part.
     */
    static final String UNDEFINED = "undefined";

    /**
     * Null means MO references decode to FDN strings; non-null means they decode to Mo objects
     * bound to this context. It is also handed to correlated notifications and to every nested
     * struct member during decoding.
     */
    private ServiceContext serviceContext;
    /**
     * One of the TypeEnumeration codes; every constructor replaces the initial 0.
     */
    private int _type = 0;
    /**
     * Element type, read only when _type is ARRAY; set by the array setters and, as a side effect,
     * by extractSequenceValue.
     */
    private int _arrayType = 0;
    /**
     * A boxed scalar, String, Mo, UtcTime, Struct, CorrelatedNotifications or an array matching
     * _arrayType; null for VOID and for an MO reference with an empty name.
     */
    private Object _value;

    /**
     * An empty value; getAnyValue refuses to encode it.
     */
    CelloValue() {_type = TypeEnumeration.VOID;}

    CelloValue(int _val) {setIntValue(_val);}
    CelloValue(long _val) {setLongValue(_val);}
    CelloValue(float _val) {setFloatValue(_val);}
    CelloValue(boolean _val) {setBooleanValue(_val);}
    CelloValue(String _val) {setStringValue(_val);}
    CelloValue(Mo _val) {setMoValue(_val);}
    CelloValue(UtcTime _val) {setUtcTimeValue(_val);}
    CelloValue(UtcTime[] _val) {setUtcTimeArrayValue(_val);}
    CelloValue(CorrelatedNotifications _val){setCorrelatedNotificationsValue(_val);}
    
    CelloValue(Struct _val) {setStructValue(_val);}
    CelloValue(Struct[] _val) {setStructArrayValue(_val);}
    
    CelloValue(int[] _val) {setIntArrayValue(_val);}
    CelloValue(long[] _val) {setLongArrayValue(_val);}
    CelloValue(boolean[] _val) {setBooleanArrayValue(_val);}
    CelloValue(float[] _val) {setFloatArrayValue(_val);}
    CelloValue(String[] _val) {setStringArrayValue(_val);}
    CelloValue(Mo[] _val) {setMoArrayValue(_val);}

    CelloValue(Any _val) {setAnyValue(_val);}
    
    /**
     * The context is assigned first because extractType and extractValue both read it to choose
     * between MO and FDN.
     */
    CelloValue(Any _val, ServiceContext _ctx) {
        serviceContext = _ctx;
        _type = extractType(_val);
        _value = extractValue(_val);
    }

    /**
     * The caller's type code is kept as given instead of being derived from the Any; extractValue
     * still picks the Java form of the value and, for sequences, sets _arrayType.
     */
    CelloValue(int type,Any _val, ServiceContext _ctx) {
        serviceContext = _ctx;
        _type = type;
        _value = extractValue(_val);
    }

    /**
     * Non-array values are compared with their own equals; arrays are compared element by element
     * through reflection, so primitive arrays work too: int[]{1,2} equals another int[]{1,2}
     * because Array.get boxes each element to Integer.
     */
    public boolean equals(Object _obj) {
        if(this == _obj)
            return true;
        if(!(_obj instanceof CelloValue))
            return false;
        CelloValue c = (CelloValue)_obj;
        if(_value == null)
            return c._value == null;
        if(!_value.getClass().isArray())
            return _value.equals(c._value);
        if(c._value == null || !c._value.getClass().isArray())
            return false;
        // Any runtime failure during the reflective access is logged with this value's description
        // and rethrown unchanged.
        try {
            int n = Array.getLength(_value);
            if(n != Array.getLength(c._value))
                return false;
            for(int i = 0; i < n; i++) {
                Object e = Array.get(_value, i);
                if(e == null ? Array.get(c._value, i) != null : !e.equals(Array.get(c._value, i)))
                    return false;
            }
        } catch (RuntimeException e) {
            NealLog.severe("NEAL INTERNAL ERROR! Falied comparing this " + describe() + " for equality!",e);
            throw e;
        }
        return true;
    }

    /**
     * Wrapping the value in a one-element array lets deepHashCode hash primitive arrays by
     * content, matching the element-wise equals above; a null value hashes to 0.
     */
    public int hashCode() {
        return getValue() == null ? 0 : Arrays.deepHashCode(new Object[] {getValue()});
    }

    /**
     * This base version has no real name, so messages and toString show "undefined".
     */
    String getName() {
        return "undefined";
    }

    public int getType() { 
        return _type; 
    }

    public int getArrayType() { 
        return _arrayType; 
    }

    public Object getValue() { 
        return _value; 
    }

    /**
     * Scalar setters replace the type and value but leave _arrayType from any earlier array value;
     * it is only read when _type is ARRAY.
     */
    public void setBooleanValue(boolean _val) {
        _type = TypeEnumeration.BOOLEAN;
        _value = new Boolean(_val);
    }

    public void setIntValue(int _val) {
        _type = TypeEnumeration.INT;
        _value = new Integer(_val);
    }

    public void setLongValue(long _val) {
        _type = TypeEnumeration.LONG;
        _value = new Long(_val);
    }

    public void setFloatValue(float _val) {
        _type = TypeEnumeration.FLOAT;
        _value = new Float(_val);
    }

    public void setStringValue(String _val) {
        _type = TypeEnumeration.STRING;
        _value = _val;
    }
    
    /**
     * Holds a name string with its own tag; getStringValue accepts it, and encoding writes it as a
     * plain CORBA string, so it decodes back as STRING.
     */
    void setFDNValue(String _val) {
        _type = TypeEnumeration.FDN;
        _value = _val;
    }
    
    /**
     * Array setters keep the caller's array reference rather than a copy, so later changes to that
     * array show in the getters, equality and encoding.
     */
    public void setIntArrayValue(int[] _val) {
        _type = TypeEnumeration.ARRAY;
        _arrayType = TypeEnumeration.INT;
        _value = _val;
    }

    public void setLongArrayValue(long[] _val) {
        _type = TypeEnumeration.ARRAY;
        _arrayType = TypeEnumeration.LONG;
        _value = _val;
    }

    public void setBooleanArrayValue(boolean[] _val) {
        _type = TypeEnumeration.ARRAY;
        _arrayType = TypeEnumeration.BOOLEAN;
        _value = _val;
    }

    public void setFloatArrayValue(float[] _val) {
        _type = TypeEnumeration.ARRAY;
        _arrayType = TypeEnumeration.FLOAT;
        _value = _val;
    }

    public void setStringArrayValue(String[] _val) {
        _type = TypeEnumeration.ARRAY;
        _arrayType = TypeEnumeration.STRING;
        _value = _val;
    }

    public void setMoArrayValue(Mo[] _val) {
        _type = TypeEnumeration.ARRAY;
        _arrayType = TypeEnumeration.MO;
        _value = _val;
    }

    public void setStructValue(Struct _val) {
        _type = TypeEnumeration.STRUCT;
        _value = _val;
    }

    public void setStructArrayValue(Struct[] _val) {
        _type = TypeEnumeration.ARRAY;
        _arrayType = TypeEnumeration.STRUCT;
        _value = _val;
    }

    public void setMoValue(Mo _val) {
        _type = TypeEnumeration.MO;
        _value = _val;
    }
    
    public void setUtcTimeValue(UtcTime _val){
        _type = TypeEnumeration.UTC_TIME;
        _value = _val;
    }
    
    public void setUtcTimeArrayValue(UtcTime[] _val){
        _type = TypeEnumeration.ARRAY;
        _arrayType = TypeEnumeration.UTC_TIME;
        _value = _val;

    }
    
    public void setCorrelatedNotificationsValue(CorrelatedNotifications _val)
    {
        _type = TypeEnumeration.CORRELATED_NOTIFICATIONS;
        _value = _val;
    }

    /**
     * Without a context, managed-object references inside the Any decode to FDN strings.
     */
    void setAnyValue(Any _val) {
        setAnyValue(_val,null);
    }

    /**
     * Same order as the constructor: context first, then type, then value.
     */
    void setAnyValue(Any any, ServiceContext _ctx) {
        serviceContext = _ctx;
        _type = extractType(any);
        _value = extractValue(any);
    }

    /**
     * Unknown codes throw IllegalTypeException instead of returning a fallback text.
     */
    static String typeAsString(int type) {
        switch(type) {
            case TypeEnumeration.VOID:
                return "VOID";
            case TypeEnumeration.ARRAY:
                return "ARRAY";
            case TypeEnumeration.BOOLEAN:
                return "BOOLEAN";
            case TypeEnumeration.INT:
                return "INT";
            case TypeEnumeration.LONG:
                return "LONG";
            case TypeEnumeration.FLOAT:
                return "FLOAT";
            case TypeEnumeration.STRING:
                return "STRING";
            case TypeEnumeration.STRUCT:
                return "STRUCT";
            case TypeEnumeration.MO:
                return "MO";
            case TypeEnumeration.FDN:
                return "FDN";
            case TypeEnumeration.UTC_TIME:
                return "UTC_TIME";
            case TypeEnumeration.CORRELATED_NOTIFICATIONS:
                return "CORRELATEDNOTIFICATIONS";
            default:
                throw new IllegalTypeException("Unexpected type=" + type + "!");
        }
    }

    /**
     * An int array gives "INT ARRAY"; a scalar string gives "STRING".
     */
    public String getTypeString() {
        return (_type == TypeEnumeration.ARRAY ? typeAsString(_arrayType) + " " : "") + typeAsString(_type);
    }

    /**
     * Used only in the log message of a failed equality check.
     */
    private String describe() {
        return "Value" + (getName() == UNDEFINED ? "" : " named " + getName()) + " of type " + getTypeString();
    }

    /**
     * Both names are built before the comparison, so an unknown code in either throws from
     * typeAsString first.
     */
    private void assertGetType(int _type) {
        String expected = typeAsString(_type);
        String type = typeAsString(this._type);
        if(this._type != _type)
            throw new IllegalTypeException("Tried to get " + expected + " type from " + type + " Value" + (getName() == UNDEFINED ? "" : " named " + getName()) + "!");
    }

    /**
     * Both tags must match; for example asking for a STRUCT array from an INT array throws "Tried
     * to get STRUCT ARRAY type from INT ARRAY Value!".
     */
    private void assertGetType(int _type, int _arrayType) {
        String expected = typeAsString(_type);
        String type = typeAsString(this._type);
        String expectedArray = typeAsString(_arrayType);
        String arrayType = typeAsString(this._arrayType);
        if(this._type != _type || this._arrayType != _arrayType)
            throw new IllegalTypeException("Tried to get " + expectedArray + " " + expected + " type from " + arrayType + " " + type + " Value" + (getName() == UNDEFINED ? "" : " named " + getName()) + "!");
    }

    /**
     * Each typed getter checks the tag and then casts; a matching tag guarantees the cast because
     * every setter and the decoder store the matching Java type.
     */
    public boolean getBooleanValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.BOOLEAN);
        return ((Boolean)_value).booleanValue();
    }

    public int getIntValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.INT);
        return ((Integer)_value).intValue();
    }
    
    /**
     * Returns the stored boxed object itself rather than a new one.
     */
    public Integer getIntegerValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.INT);
        return ((Integer)_value);
    }
    
    public long getLongValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.LONG);
        return ((Long)_value).longValue();
    }

    public float getFloatValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.FLOAT);
        return ((Float)_value).floatValue();
    }

    /**
     * FDN is accepted as well because both tags hold a String.
     */
    public String getStringValue()throws IllegalTypeException{
        if(_type != TypeEnumeration.STRING && _type != TypeEnumeration.FDN)
            throw new IllegalTypeException("Tried to get a STRING from a " + typeAsString(_type) + " Value" + (getName() == UNDEFINED ? "" : " named " + getName()) + "!");
        else
            return (String)_value;
    }

    public Struct getStructValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.STRUCT);
        return (Struct)_value;
    }

    public Struct[] getStructArrayValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.ARRAY, TypeEnumeration.STRUCT);
        return (Struct[])_value;
    }

    public int[] getIntArrayValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.ARRAY, TypeEnumeration.INT);
        return (int[])_value;
    }
    
    public long[] getLongArrayValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.ARRAY, TypeEnumeration.LONG);
        return (long[])_value;
    }

    public float[] getFloatArrayValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.ARRAY, TypeEnumeration.FLOAT);
        return (float[])_value;
    }

    public boolean[] getBooleanArrayValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.ARRAY, TypeEnumeration.BOOLEAN);
        return (boolean[])_value;
    }

    public String[] getStringArrayValue()throws IllegalTypeException{
        // && binds tighter than ||, so this throws when the value is not an array, or when it is
        // an array whose elements are neither STRING nor FDN.
        if(_type != TypeEnumeration.ARRAY || _arrayType != TypeEnumeration.STRING && _arrayType != TypeEnumeration.FDN)
            throw new IllegalTypeException("Tried to get STRING ARRAY fom " + typeAsString(_arrayType) + " " + typeAsString(_type) + " Value" + (getName() == UNDEFINED ? "" : " named " + getName()) + "!");
        else
            return (String[])_value;
    }

    /**
     * Entries may be null where a decoded reference had an empty name.
     */
    public Mo[] getMoArrayValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.ARRAY, TypeEnumeration.MO);
        return (Mo[])_value;
    }

    public Mo getMoValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.MO);
        return (Mo)_value;
    }


    public UtcTime[] getUtcTimeArrayValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.ARRAY, TypeEnumeration.UTC_TIME);
        return (UtcTime[])_value;
    }
    
    public UtcTime getUtcTimeValue()throws IllegalTypeException{
        assertGetType(TypeEnumeration.UTC_TIME);
        return (UtcTime)_value;
    }
    
    public CorrelatedNotifications getCorrelatedNotificationsValue()throws IllegalTypeException
    {
        assertGetType(TypeEnumeration.CORRELATED_NOTIFICATIONS);
        return (CorrelatedNotifications)_value;
    }

    /**
     * Non-array values go through String.valueOf, which prints "null" for a null value. String,
     * FDN and MO arrays are joined with ";" inside brackets, so {"a","b"} prints "[a;b]"; other
     * element types are formatted by NealArrays.
     */
    public String valueToString() {
        if(_type != TypeEnumeration.ARRAY)
            return String.valueOf(_value);
        StringBuffer sb = new StringBuffer();
        try {
            sb.append("[");
            switch(getArrayType()) {
	            case TypeEnumeration.FDN:
	            case TypeEnumeration.STRING:
	                int i;
	                for(i = 0; i < getStringArrayValue().length; i++) {
	                    sb.append(getStringArrayValue()[i]);
	                    if(i != getStringArrayValue().length-1)
	                        sb.append(";");
	                }
	                return sb.append("]").toString();
	            case TypeEnumeration.MO:
	                int i2;
	                for(i2 = 0; i2 < getMoArrayValue().length; i2++) {
	                    sb.append(getMoArrayValue()[i2]);
	                    if(i2 != getMoArrayValue().length - 1)
	                        sb.append(";");
	                }
	                return sb.append("]").toString();
	
	            case TypeEnumeration.STRUCT:
	            case TypeEnumeration.INT:
	            case TypeEnumeration.LONG:
	            case TypeEnumeration.FLOAT:
	            case TypeEnumeration.BOOLEAN:
                default:
                    return NealArrays.toString(_value);
			}
        } catch(IllegalTypeException e) {
            NealLog.severe("Unexpected value type=" + _type + ", arrayType=" + _arrayType,e);
            return "??????";
        }
    }

    /**
     * Produces "name=value", for example an unnamed int 5 gives "undefined=5".
     */
    public String toString() {
        String vname = getName();
        String vvalue = valueToString();
        return vname + "=" + vvalue;
    }

    /**
     * Pairs the name with the encoded value; a VOID value makes getAnyValue throw CmException.
     */
    BasicConfig.NameValue toNameValue() {
        return new BasicConfig.NameValue(getName(), getAnyValue());
    }

    /**
     * Plain kinds are mapped first; short and long both become INT because a CORBA long is 32
     * bits. The named types are tested next with structural TypeCode equality so they take
     * priority over the generic struct and sequence rules at the end. Any alias left by then is
     * treated as a sequence, and every other kind throws.
     */
    private int extractType(Any _val) {
        TypeCode tc = _val.type();
        int kind = tc.kind().value();
        switch(kind) {
            case TCKind._tk_short:
                return TypeEnumeration.INT;
            case TCKind._tk_long:
                return TypeEnumeration.INT;
            case TCKind._tk_longlong:
                return TypeEnumeration.LONG;
            case TCKind._tk_float:
                return TypeEnumeration.FLOAT;
            case TCKind._tk_boolean:
                return TypeEnumeration.BOOLEAN;
            case TCKind._tk_void:
                return TypeEnumeration.VOID;
            case TCKind._tk_null:
                return TypeEnumeration.VOID;
            case TCKind._tk_string:
                return TypeEnumeration.STRING;
        }
        // Whether a reference becomes MO or FDN depends only on the context being present,
        // matching extractValue.
        if(tc.equal(MOidpairHelper.type())) {
            if(serviceContext != null)
                return TypeEnumeration.MO;
            else
                return TypeEnumeration.FDN;
        }
        if(tc.equal(MORefHelper.type()))
            return serviceContext != null ? TypeEnumeration.MO : TypeEnumeration.FDN;
        if(tc.equal(UtcTHelperAdapter.type()))
            return TypeEnumeration.UTC_TIME;
        if(tc.equal(CorrelatedNotificationSetTypeHelper.type()))
            return TypeEnumeration.CORRELATED_NOTIFICATIONS;
        switch(kind) {
            case TCKind._tk_struct:
                return TypeEnumeration.STRUCT;
            case TCKind._tk_sequence:
            case TCKind._tk_alias:
                return TypeEnumeration.ARRAY;
            default:
                throw new IllegalTypeException(tc);
        }
    }

    /**
     * Must follow extractType case for case, since the tag and the Java object chosen here have to
     * agree for the getters' casts to hold.
     */
    private Object extractValue(Any _val) {
        TypeCode tc = _val.type();
        int kind = tc.kind().value();
        switch(kind) {
            case TCKind._tk_short:
                // A short is widened to Integer so it is read back through the INT getters.
                return new Integer(_val.extract_short());
            case TCKind._tk_long:
                return new Integer(_val.extract_long());
            case TCKind._tk_longlong:
                return new Long(_val.extract_longlong());
            case TCKind._tk_float:
                return new Float(_val.extract_float());
            case TCKind._tk_boolean:
                return new Boolean(_val.extract_boolean());
            case TCKind._tk_null:
                return null;
            case TCKind._tk_void:
                return null;
            case TCKind._tk_string:
                return new String(_val.extract_string()); 
        }
        // With a context, an empty name gives null and any other name a Mo; without one, the name
        // components become an FDN string.
        if(tc.equal(MOidpairHelper.type())) {
            MOidpair moIdPair = MOidpairHelper.extract(_val);
            if(serviceContext != null) {
                if(moIdPair.name().length == 0)
                    return null;
                else
                    return lookupMo(serviceContext, moIdPair.name());
            } else {
                return EasyNaming.nameComponentArray2String(moIdPair.name());
            }
        }
        if(tc.equal(MORefHelper.type())) {
            // This reference carries its name as a string, so with a context it is split into name
            // components before the lookup; without one the string is returned as is.
            String name = MORefHelper.extract(_val).name;
            return serviceContext != null ? lookupMo(serviceContext, EasyNaming.string2NameComponentArray(name)) : name;
        }
        if(tc.equal(UtcTHelperAdapter.type())) {
            UtcTAdapter utcTAdapter = UtcTHelperAdapter.extract(_val);
            // The two inaccuracy parts are passed separately; getAnyOtherTypeValue splits the
            // combined inaccuracy back into these parts when encoding.
            return new UtcTime(utcTAdapter.time, utcTAdapter.inacclo,utcTAdapter.inacchi, utcTAdapter.tdf);
        }
        if(tc.equal(CorrelatedNotificationSetTypeHelper.type())) {
            CorrelatedNotification[] corr = CorrelatedNotificationSetTypeHelper.extract(_val);
            // The notifications are wrapped together with the same context that decided MO
            // handling here.
            return new CorrelatedNotificationsImpl(corr,serviceContext);
        }
        switch(kind) {
            case TCKind._tk_struct:
                return extractStructValue(_val);
            case TCKind._tk_sequence:
            case TCKind._tk_alias:
                return extractSequenceValue(_val);
            default:
                throw new IllegalTypeException(tc);
        }
    }

    /**
     * Finds the element TypeCode, picks the matching sequence helper and records the element type
     * in _arrayType as a side effect, which is why the three-argument constructor still ends with
     * a correct element tag.
     */
    private Object extractSequenceValue(Any any) {
        Object o = null; 
        TypeCode tc = any.type();
        TypeCode tc2;
        try {
            // An alias is unwrapped once to its sequence type and then to the element type; a
            // plain sequence needs only one step.
            if(tc.kind() == TCKind.tk_alias)
                tc2 = any.type().content_type().content_type();
            else
                tc2 = any.type().content_type();
        } catch(BadKind badKind) {
            throw new IllegalTypeException("Failed to extract elementTypeCode from Any value",tc,badKind);
        }
        if(tc2.kind() == TCKind.tk_long) {
            o = LongSeqHelper.extract(any);
            _arrayType = TypeEnumeration.INT;
        } else
        if(tc2.kind() == TCKind.tk_longlong) {
            o = LongLongSeqHelper.extract(any);
            _arrayType = TypeEnumeration.LONG;
        } else
        if(tc2.kind() == TCKind.tk_float) {
            o = FloatSeqHelper.extract(any);
            _arrayType = TypeEnumeration.FLOAT;
        } else
        if(tc2.kind() == TCKind.tk_string) {
            o = StringSeqHelper.extract(any);
            _arrayType = TypeEnumeration.STRING;
        } else
        if(tc2.kind() == TCKind.tk_boolean) {
            o = BooleanSeqHelper.extract(any);
            _arrayType = TypeEnumeration.BOOLEAN;
        } else
        if(tc2.equal(MOidpairHelper.type())) {
            MOidpair[] s;
            s = MOidpairSeqHelper.extract(any);
            if(serviceContext != null) {
                o = new Mo[s.length];
                for(int i = 0; i < s.length; i++)
                    ((Mo[])o)[i] = lookupMo(serviceContext,s[i].name());
                _arrayType= TypeEnumeration.MO;
            } else {
                o = new String[s.length];
                for(int i = 0; i < s.length; i++)
                    ((String[])o)[i] = EasyNaming.nameComponentArray2String(s[i].name());
                _arrayType =  TypeEnumeration.FDN;
            }
        } else
        if(tc2.kind() == TCKind.tk_struct) {
            try {
                DynSequence dseq = (DynSequence) getDynAnyFactory().create_dyn_any(any);
                Any anySeq[] = dseq.get_elements();
                Struct ss[] = new Struct[anySeq.length];
                for(int i = 0; i < ss.length; i++)
                    ss[i] = extractStructValue(anySeq[i]);
                o = ss;
                _arrayType = TypeEnumeration.STRUCT;
            } catch(InconsistentTypeCode e) {
                throw new CmException("NotHandledAttributeSequenceTypeException");
            } catch(UserException e) {
                throw new CmException(e);
            }
        } else
        // Sequences with short elements are mapped to an empty Struct array.
        if(tc2.kind() == TCKind.tk_short) {
            o = new Struct[0];
            _arrayType = TypeEnumeration.STRUCT;
        } else {
            // Any other element kind is refused with UnsupportedOperationException rather than
            // IllegalTypeException.
            throw new UnsupportedOperationException("elementTC.kind() = " + tc2.kind());
        }
        return o;
    }

    /**
     * Each member becomes a name value decoded with this value's context, so nested references
     * follow the same MO or FDN rule as their parent.
     */
    private Struct extractStructValue(Any any) {
        Struct struct = null;
        try {
            DynStruct dstr = DynStructHelper.narrow(getDynAnyFactory().create_dyn_any(any));
            NameValuePair nv[] = dstr.get_members();
            CelloNameValue myNv[] = createNameValueArray(nv.length);
            for(int i = 0; i < myNv.length; i++) {
                myNv[i] = createNameValue(nv[i].id);
                myNv[i].setAnyValue(nv[i].value, serviceContext);
            }
            // The DynStruct is destroyed only after all member values have been copied into name
            // values.
            dstr.destroy();
            struct = new Struct(myNv);
        } catch(UserException e) {
            e.printStackTrace();
            throw new CmException(e);
        }
        return struct;
    }
    
    private CelloNameValue[] createNameValueArray(int length) {
        return new CelloNameValue[length];
    }
    
    private CelloNameValue createNameValue(String id) {
        return new CelloNameValue(id);
    }

    /**
     * VOID values cannot be encoded; structs and arrays take their own paths, and everything else
     * is a scalar.
     */
    Any getAnyValue() {
        if(_type == TypeEnumeration.VOID)
            throw new CmException("Type not set in Value");
        else
        if(_type == TypeEnumeration.STRUCT)
            return createAnyStruct(getStructValue());
        else
        if(_type == TypeEnumeration.ARRAY)
            return getAnySequenceValue();
        else
            return getAnyOtherTypeValue();
    }

    /**
     * INT is written as a 32-bit CORBA long and LONG as a longlong. FDN and STRING both become
     * plain strings, and MO becomes a reference pair. CORRELATED_NOTIFICATIONS has no case here,
     * so such a value reaches the default and throws CmException.
     */
    private Any getAnyOtherTypeValue() {
        Any any = create_any();
        switch(_type) {
            case TypeEnumeration.BOOLEAN:
                any.insert_boolean(((Boolean)_value).booleanValue());
                break;
            case TypeEnumeration.INT:
                any.insert_long(((Integer)_value).intValue());
                break;
            case TypeEnumeration.LONG:
                any.insert_longlong(((Long)_value).longValue());
                break;
            case TypeEnumeration.FLOAT:
                any.insert_float(((Float)_value).floatValue());
                break;
            case TypeEnumeration.FDN:
            case TypeEnumeration.STRING:
                any.insert_string((String)_value);
                break;
            case TypeEnumeration.MO:
                MOidpairHelper.insert(any, getMoIdPair((Mo)_value));
                break;
            case TypeEnumeration.UTC_TIME:
                UtcTime utcTime = (UtcTime)_value;
                UtcTAdapter utcT = new UtcTAdapter();
                utcT.time = utcTime.time;
                // The low 32 bits of the inaccuracy go to inacclo and the next 16 bits to inacchi;
                // an inaccuracy of 4294967301 (2^32 + 5) gives inacclo 5 and inacchi 1.
                utcT.inacclo = (int)utcTime.inaccuracy;
                utcT.inacchi = (short)(utcTime.inaccuracy >> 32);
                utcT.tdf = utcTime.tdf;
                UtcTHelperAdapter.insert(any, utcT);
                break;
            default:
                throw new CmException("Illegal type (internal error)");
        }
        return any;
    }

    /**
     * A null Mo gets a new pair built from an empty string name rather than a null entry; any
     * other Mo must be a CelloManagedObject, whose handle is used directly, or the cast fails.
     */
    private MOidpair getMoIdPair(Mo moVal) {
        MOidpair moIdp;
        if(moVal == null) {
            moIdp = new MOidpair();
            moIdp.name(EasyNaming.string2NameComponentArray(""));
        } else {
            moIdp = ((CelloManagedObject)moVal).getMoHandle();
        }
        return moIdp;
    }

    /**
     * Each element type has its own sequence helper; INT arrays use the 32-bit long helper and
     * LONG arrays the longlong helper. The default case is listed first but is taken only when no
     * other case matches.
     */
    private Any getAnySequenceValue() {
        Any any;
        switch(_arrayType) {
            default:
                throw new CmException("Illegal type (internal error)");

            case TypeEnumeration.FDN:
            case TypeEnumeration.STRING:
                any = create_any();
                StringSeqHelper.insert(any, getStringArrayValue());
                break;
            case TypeEnumeration.BOOLEAN:
                any = create_any();
                BooleanSeqHelper.insert(any, getBooleanArrayValue());
                break;
            case TypeEnumeration.INT:
                any = create_any();
                LongSeqHelper.insert(any, getIntArrayValue());
                break;
            case TypeEnumeration.LONG:
                any = create_any();
                LongLongSeqHelper.insert(any, getLongArrayValue());
                break;
            case TypeEnumeration.FLOAT:
                any = create_any();
                FloatSeqHelper.insert(any, getFloatArrayValue());
                break;
                
            // Entries are converted one by one, so null entries become pairs with empty names
            // instead of failing.
            case TypeEnumeration.MO:
                any = create_any();
                Mo moValues[] = getMoArrayValue();
                MOidpair moIdp[] = new MOidpair[moValues.length];
                for(int i = 0; i < moIdp.length; i++)
                    moIdp[i] = getMoIdPair(moValues[i]);
                MOidpairSeqHelper.insert(any, moIdp);
                break;
                
            case TypeEnumeration.STRUCT:
                any = createAnySeqStruct(getStructArrayValue());
                break;
        }
        return any;
    }

    /**
     * Each struct is encoded on its own, then a sequence TypeCode bounded by the item count is
     * built from the first element's type and filled through a DynSequence. Elements whose member
     * layout differs from the first make set_elements fail, which surfaces as CmException.
     */
    private static Any createAnySeqStruct(Struct[] ss) {
        int nItems = ss.length;
        Any[] anySeqStructs = new Any[nItems];
        for (int i = 0; i < nItems; i++) {
            Any anyStruct = createAnyStruct(ss[i]);
            anySeqStructs[i] = anyStruct;
        }
        ORB orb = ORB.init();
        TypeCode anySeqTypeCode = null;
        if (nItems > 0) {
            TypeCode anyTc = anySeqStructs[0].type();
            anySeqTypeCode = orb.create_sequence_tc(nItems, anyTc);
        } else {
            // No elements: take the element type from a dummy struct
            Any anyDummy = createAnyStruct(new Struct(new NameValue[] { new CelloNameValue("dummyMember", false) }));
            anySeqTypeCode = orb.create_sequence_tc(nItems, anyDummy.type());
        }

        DynSequence dynSequence;
        try {
            dynSequence = DynSequenceHelper.narrow(getDynAnyFactory().create_dyn_any_from_type_code(anySeqTypeCode));
            dynSequence.set_elements(anySeqStructs);
            return dynSequence.to_any();
        } catch (UserException e) {
            throw new CmException(e);
        }
    }

    /**
     * Members are encoded in the order getMemberNames returns them, each by recursing into its own
     * value, which must be a CelloValue for the cast to succeed.
     */
    private static Any createAnyStruct(Struct struct) {
        String[] memberNames;
        memberNames = struct.getMemberNames();
        StructMember[] members = new StructMember[memberNames.length];
        Any[] anys = new Any[memberNames.length];
        for(int i = 0; i < memberNames.length; ++i) {
            Value value = struct.getMember(memberNames[i]);
            anys[i] = ((CelloValue)value).getAnyValue();
            StructMember member = new StructMember(memberNames[i], anys[i].type(), null);
            members[i] = member;
        }

        // Every struct gets the same fixed repository id and name, so two structs with the same
        // member names and types yield equal TypeCodes and can share one sequence type.
        TypeCode tc = ORB.init().create_struct_tc("IDL:Anonymous:1.0", "Anonymous", members);
        DynStruct struct2;
        NameValuePair[] nvPairs = new NameValuePair[memberNames.length];
        for(int i = 0; i < memberNames.length; i++) {
            nvPairs[i] = new NameValuePair(memberNames[i], anys[i]);
        }

        try {
            DynAny dynAny = getDynAnyFactory().create_dyn_any_from_type_code(tc);
            struct2 = DynStructHelper.narrow(dynAny);
            struct2.set_members(nvPairs);
            return struct2.to_any();
        } catch (UserException e) {
            throw new CmException(e);
        }
    }

    /**
     * An empty name gives null; otherwise each call creates a new CelloManagedObject for the FDN
     * string, so two lookups of the same name give distinct objects.
     */
    private Mo lookupMo(ServiceContext ctx, NameComponent[] name) {
        if(name.length == 0)
            return null;
        else {
            Mo mo = new CelloManagedObject(ctx, EasyNaming.nameComponentArray2String(name));
            return mo;
        }
    }

    /**
     * InvalidName is a UserException, so callers that catch UserException cover this failure as
     * well.
     */
    private static DynAnyFactory getDynAnyFactory() throws InvalidName {
        DynAnyFactory dynAnyFactory = NealOrb.getDefaultDynAnyFactory();
        return dynAnyFactory;
    }

    /**
     * Anys are created through NealOrb, while TypeCodes above are built through ORB.init().
     */
    private static Any create_any() {
        return NealOrb.create_any();
    }
}
