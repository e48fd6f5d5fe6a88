/*
 * Collects MO type entries and MO instance entries in two insertion-ordered lists and converts
 * them to and from the IRP ObservationClass and ObservationObject arrays. CelloPmService reads the
 * measurement targets of a new scanner from the two getObservation methods, and the package-level
 * constructor rebuilds a container from IRP arrays. The add methods replace null arguments with
 * empty values and log warnings rather than reject them, so every stored entry has non-null
 * arrays.
 */
package se.elnolia.cello.neal.pm;

import PerformanceIRPConstDefs.ObservationClass;
import PerformanceIRPConstDefs.ObservationObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import se.elnolia.cello.neal.internal.NealLog;

/**
 * Implementation of a PM attribute container.<br>
 */
class PmAttributeContainerImpl implements PmAttributeContainer {

    /**
     * Raw lists of MoTypePmAttributeImpl and MoInstancePmAttributeImpl entries; the conversion
     * methods cast each element to those classes, so no other type may be added.
     */
    List typeData = new ArrayList();
    List instanceData = new ArrayList();

    /**
     * Public ctor
     */
    public PmAttributeContainerImpl() {
    }

    /**
     * ctor to convert ObservationClass and ObservationObject to PmAttributeContainer.
     * 
     * @param observationClasses the ObservationClasses
     * @param observationObjects the ObservationObjects
     */
    PmAttributeContainerImpl(ObservationClass[] observationClasses, ObservationObject[] observationObjects) {
        // Instances are added before classes, and each list keeps the order of its source array,
        // so converting back gives arrays in the same order.
        for (int i = 0; i < observationObjects.length; i++) {
            ObservationObject observationObject = observationObjects[i];
            addMoInstanceAttributes(observationObject.instance_list, observationObject.instance_attribute_list);
        }
        for (int i = 0; i < observationClasses.length; i++) {
            ObservationClass observationClass = observationClasses[i];
            addMoTypeAttributes(observationClass.object_class_name, observationClass.class_attribute_list);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void addMoInstanceAttributes(String[] moDistinguishedNames, String[] attributeNames) {
        // A null name array becomes empty and a zero-length one is only logged; in both cases the
        // entry is still stored.
        if (moDistinguishedNames == null) {
            moDistinguishedNames = new String[0];
            NealLog
                    .warning(PmAttributeContainerImpl.class
                            + "Param 'moDistinguishedNames' is null in call to 'addMoInstanceAttributes'");
        } else if (moDistinguishedNames.length == 0) {
            NealLog
                    .warning(PmAttributeContainerImpl.class
                            + "Param 'moDistinguishedNames' has zero length in call to 'addMoInstanceAttributes'");
        }

        if (attributeNames == null) {
            attributeNames = new String[0];
            NealLog.warning(PmAttributeContainerImpl.class
                    + "Param 'attributeNames' is null in call to 'addMoInstanceAttributes'");
        } else if (attributeNames.length == 0) {
            NealLog.warning(PmAttributeContainerImpl.class
                    + "Param 'attributeNames' has zero length in call to 'addMoInstanceAttributes'");
        }

        // The arrays are kept by reference, so edits the caller makes to them later reach this
        // entry.
        MoInstancePmAttributeImpl newElem = new MoInstancePmAttributeImpl(moDistinguishedNames, attributeNames);
        instanceData.add(newElem);
    }

    /**
     * {@inheritDoc}
     */
    public void addMoTypeAttributes(String moType, String[] attributeNames) {
        // A null type is replaced by a non-null placeholder, so later getMoType and conversion
        // calls never see null.
        if (moType == null) {
            moType = "";
            NealLog.warning(PmAttributeContainerImpl.class
                    + "Param 'moType' is null in call to 'addMoTypeAttributes'");
        }

        if (attributeNames == null) {
            attributeNames = new String[0];
            NealLog.warning(PmAttributeContainerImpl.class
                    + "Param 'attributeNames' is null in call to 'addMoTypeAttributes'");
        } else if (attributeNames.length == 0) {
            NealLog.warning(PmAttributeContainerImpl.class
                    + "Param 'attributeNames' has zero length in call to 'addMoTypeAttributes'");
        }

        // Uses the single-name constructor, so getMoType on this entry always finds exactly one
        // element.
        MoTypePmAttributeImpl newElem = new MoTypePmAttributeImpl(moType, attributeNames);
        typeData.add(newElem);
    }

    /**
     * {@inheritDoc}
     */
    public MoInstancePmAttribute[] getMoInstanceAttributes() {
        // Returns a new array on each call, but the entries in it are the ones the container
        // holds.
        MoInstancePmAttributeImpl[] moInstancePmAttributeImplArr = new MoInstancePmAttributeImpl[instanceData.size()];
        instanceData.toArray(moInstancePmAttributeImplArr);
        return moInstancePmAttributeImplArr;
    }

    /**
     * {@inheritDoc}
     */
    public MoTypePmAttribute[] getMoTypeAttributes() {
        MoTypePmAttributeImpl[] moTypePmAttributeImplArr = new MoTypePmAttributeImpl[typeData.size()];
        typeData.toArray(moTypePmAttributeImplArr);
        return moTypePmAttributeImplArr;
    }

    /**
     * Convert the container to array of ObservationClass.
     * 
     * @return the array of ObservationClasses
     */
    protected ObservationClass[] getObservationClasses() {
        // Each type entry becomes one ObservationClass with the same name and attribute array, in
        // list order; an empty container gives an empty array.
        ObservationClass[] observationClasses = new ObservationClass[typeData.size()];
        int i = 0;
        for (Iterator iter = typeData.iterator(); iter.hasNext();) {
            MoTypePmAttributeImpl clazz = (MoTypePmAttributeImpl) iter.next();
            observationClasses[i++] = new ObservationClass(clazz.getMoType(), clazz.getAttributes());
        }
        return observationClasses;
    }

    /**
     * Convert the container to array of ObservationObject.
     * 
     * @return the array of ObservationObjects
     */
    protected ObservationObject[] getObservationObjects() {
        // Same scheme as for classes, with each entry's instance array passed whole.
        ObservationObject[] observationObjects = new ObservationObject[instanceData.size()];
        int i = 0;
        for (Iterator iter = instanceData.iterator(); iter.hasNext();) {
            MoInstancePmAttributeImpl object = (MoInstancePmAttributeImpl) iter.next();
            observationObjects[i++] = new ObservationObject(object.getMoInstances(), object.getAttributes());
        }
        return observationObjects;
    }

    @Override
    public boolean equals(Object obj) {
        // The lists compare with PmAttribute.equals element by element, so two containers holding
        // the same entries added in a different order are not equal.
        if (obj instanceof PmAttributeContainerImpl) {
            PmAttributeContainerImpl rhs = (PmAttributeContainerImpl) obj;
            return (rhs.getInstanceData().equals(this.getInstanceData()) && rhs.getTypeData()
                    .equals(this.getTypeData()));
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses only the instance list; equal containers have equal instance lists, so this stays
        // consistent with equals.
        return this.getInstanceData().hashCode();
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName() + ":");
        sb.append(" object list={");
        // Example: one instance entry and no type entries give the class name, then object
        // list={entry } and class list={}, with a space after each entry.
        MoInstancePmAttribute[] instanceData = getMoInstanceAttributes();
        for (int i = 0; i < instanceData.length; ++i) {
            MoInstancePmAttribute mo = instanceData[i];
            sb.append(mo + " ");
        }
        sb.append("}");
        sb.append(" class list={");
        MoTypePmAttribute[] typeData = getMoTypeAttributes();
        for (int i = 0; i < typeData.length; ++i) {
            MoTypePmAttribute mo = typeData[i];
            sb.append(mo + " ");
        }
        sb.append("}");
        return sb.toString();
    }

    protected List getInstanceData() {
        return this.instanceData;
    }

    protected List getTypeData() {
        return this.typeData;
    }
}
