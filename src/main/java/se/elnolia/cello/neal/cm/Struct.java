package se.elnolia.cello.neal.cm;

/**
 * Members are looked up by name ignoring case, so names that differ only in case cannot both be
 * reached through getMember. A null array is treated as an empty Struct.
 */
public final class Struct {

    private NameValue[] _nvs;

    public Struct(NameValue[] nvs) {
        _nvs = nvs;
    }

    /**
     * Returns a NameValue that has the specified name. The name is matched
     * ignoring case.
     * 
     * @param name
     *            the name of the NameValue to find
     * @return a NameValue corresponding to the name
     *         or null if one cannot be found
     */
    public NameValue getMember(String name) {
        // A Struct built with a null array has no members, so lookup returns null rather than
        // throwing.
        if (_nvs == null)
            return null;
        for (int i = 0; i < _nvs.length; i++) {
            // The first match in array order wins if names repeat.
            if (_nvs[i].getName().equalsIgnoreCase(name))
                return _nvs[i];
        }

        return null;
    }

    /**
     * Returns an array of String objects containing the names of all
     * members in this Struct.
     *
     * @return an array of member names for the struct
     */
    public String[] getMemberNames() {
        if (_nvs == null)
            return new String[0];
        
        // Names come out in the same order as the backing array.
        String[] names = new String[_nvs.length];
        
        for (int i = 0; i < _nvs.length; i++) {
            names[i] = _nvs[i].getName();
        }
        return names;
    }
    
    /**
     * Returns the array of NameValue objects backing this Struct.
     *
     * @return the array of NameValue objects backing this Struct.
     */
    public final NameValue[] getNameValueArray() {
        // This returns the backing array itself, so changes made through it change this Struct.
        return _nvs;
    }

    /**
     * Returns the number of name-value pairs in this Struct. This number
     * defines the length of the array NameValue[].
     *
     * @return The number of name-value pairs in this Struct.
     * @see #getMemberNames()
     */
    public int getSize() {
        return _nvs == null ? 0 : _nvs.length;
    }

    /**
     * Indicates whether or not another object is equal to this Struct
     * object. The result is <code>true</code> if and only if the argument
     * is a Struct object whose contents are identical to the content of this
     * Struct object. The ordering is insignificant.
     *
     * @param otherObject the object to compare this Struct against.
     * @return <code>true</code> if the Objects are the same,
     * <code>false</code> otherwise.
     */
    public boolean equals(Object otherObject) {
        if ((otherObject != null) && (otherObject.getClass().equals(this.getClass()))){
            Struct otherStruct = (Struct) otherObject;
            // Members are paired by name rather than by position, so order does not affect
            // equality once sizes match.
            if (this.getSize() == otherStruct.getSize()){
                String[] otherNames = otherStruct.getMemberNames();
                for ( int i = 0; i < otherNames.length; i++) {
                    if (!otherStruct.getMember(otherNames[i]).equals(this.getMember(otherNames[i])))
                        return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the hash code of the object.
     *
     * @return The hash code of the object.
     */
    public int hashCode(){
        // This hash uses only the member count, which equal Structs always share. Any Structs of
        // the same size collide.
        return getSize();
    }
    
    /**
     * Returns a String representation of this Struct. In other words
     * it returns a string with {name:value, ...} elements
     *
     * @return a String representation of this Struct.
     */
    public String toString() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("{");
        String[] memberNames = getMemberNames();

        for (int i = 0; i < memberNames.length; i++) {
            NameValue memberValue = getMember(memberNames[i]);

            // ARRAY values are printed with valueToString. Other types use getValue, so a nested
            // Struct prints through its own toString.
            if (memberValue.getType() == TypeEnumeration.ARRAY) {
                buffer.append(new StringBuffer().append(memberNames[i]).append(":").append(memberValue.valueToString()).toString());
            } else {
                 buffer.append(new StringBuffer().append(memberNames[i]).append(":").append(memberValue.getValue()).toString());
            }

            // A comma goes between entries only, giving for example {a:1,b:2}.
            if (i != (memberNames.length - 1))
                buffer.append(",");
        }
        buffer.append("}");

        return buffer.toString();
    }

}
