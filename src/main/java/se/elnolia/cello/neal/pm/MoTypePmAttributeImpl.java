/*
 * Presents a PmAttribute as one MO type and the attributes measured on it, expecting the type to
 * be the only entry of the inherited name array.
 */
package se.elnolia.cello.neal.pm;

/**
 * Implementation of MoTypePmAttribute.<br>
 */
public class MoTypePmAttributeImpl extends PmAttribute implements MoTypePmAttribute {

    /**
     * ctor
     * 
     * @param moType
     * @param attributes
     */
    MoTypePmAttributeImpl(String moType, String[] attributes) {
        super(moType, attributes);
    }

    /**
     * ctor
     * 
     * @param moType
     * @param attributes
     */
    MoTypePmAttributeImpl(String[] moType, String[] attributes) {
        super(moType, attributes);
    }

    /**
     * {@inheritDoc}
     */
    public String[] getAttributes() {
        return _attributes;
    }

    /**
     * {@inheritDoc}
     */
    public String getMoType() {
        // Only a one-element array is a valid type. The String constructor always gives that, but
        // the array constructor accepts any length; two entries, for example, throw PmException
        // here.
        if (_moTypeOrInstance.length != 1) {
            throw new PmException("Invalid length of MoTypeOrInstance=" + _moTypeOrInstance.length + "! Expected 1!");
        } else {
            return _moTypeOrInstance[0];
        }
    }
}
