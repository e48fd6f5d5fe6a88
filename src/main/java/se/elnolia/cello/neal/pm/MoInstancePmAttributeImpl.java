package se.elnolia.cello.neal.pm;

/**
 * Implementation of MoInstancePmAttribute.<br>
 */
public class MoInstancePmAttributeImpl extends PmAttribute implements MoInstancePmAttribute {

    /**
     * ctor
     * 
     * @param moInstance
     * @param attributes
     */
    MoInstancePmAttributeImpl(String moInstance, String[] attributes) {
        super(moInstance, attributes);
    }

    /**
     * ctor
     * 
     * @param moInstances
     * @param attributes
     */
    MoInstancePmAttributeImpl(String[] moInstances, String[] attributes) {
        super(moInstances, attributes);
    }

    /**
     * {@inheritDoc}
     */
    public String[] getAttributes() {
        // Returns the stored array itself, so changes by the caller alter this attribute set.
        return _attributes;
    }

    /**
     * {@inheritDoc}
     */
    public String[] getMoInstances() {
        // Same stored array as held by the base class, not a copy.
        return _moTypeOrInstance;
    }
}
