/*
 * Holds the settings of a performance recording filter as generated IRP values (RecordingType,
 * ObservationObject, Filter, OutputMode) and presents them through the PmFilterInfo types. Setters
 * turn Pm* arguments into IRP values by their int value and return this so calls can be chained.
 * Getters convert back the same way, or wrap the stored structs in small read-only views that hand
 * out the struct arrays without copying.
 */
package se.elnolia.cello.neal.pm;

import PerformanceIRPConstDefs.Filter;
import PerformanceIRPConstDefs.ObservationObject;
import PerformanceIRPConstDefs.RecordingType;

import PmServiceExtended.DestinationAddress;
import PmServiceExtended.OutputMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

class PmFilterInfoImpl implements PmFilterInfo {

	private RecordingType recordingType;

	private ObservationObject triggeringObject;

	/**
	 * Raw list of ObservationObject entries, kept in insertion order; getObservationObjectList
	 * converts each entry on the way out.
	 */
	private ArrayList observationObjectList = new ArrayList();

	private Filter filter;

	private int[] timeWindow;

	private int samplingRate;

	private String destinationAddress;

	/**
	 * Default that the six-argument constructor keeps, since it never sets an output mode.
	 */
	private OutputMode outputMode = OutputMode.FILE;

	private String traceReference;

	private int destinationPort;

	/**
	 * Routes every field through the setters, so a fresh instance has empty arrays, empty strings,
	 * port and sampling rate 0 and FILE mode instead of nulls.
	 */
	PmFilterInfoImpl(PmRecordingType recordingType) {
		setRecordingType(recordingType);
		setTriggeringObject(new String[0], new String[0]);
		setFilter(new String[0], new String[0]);
		setTimeWindow(new int[0]);
		setSamplingRate(0);
		setDestinationAddress("", 0);
		setTraceReference("");
		setOutputMode(PmOutputMode.FILE);
	}

	/**
	 * Stores the IRP values as given; destination address and trace reference stay null, port
	 * stays 0 and output mode stays FILE.
	 */
	PmFilterInfoImpl(RecordingType recordingType, ObservationObject triggeringObject, ObservationObject[] observationObjectList, Filter filter, int[] timeWindow,
	                 int samplingRate) {
		this.recordingType = recordingType;
		this.triggeringObject = triggeringObject;
		// Copies the elements into the owned list, so later add or clear calls never touch the
		// caller's array.
		this.observationObjectList.addAll(Arrays.asList(observationObjectList));
		this.filter = filter;
		this.timeWindow = timeWindow;
		this.samplingRate = samplingRate;
	}

	PmFilterInfoImpl(RecordingType recordingType, ObservationObject triggeringObject, ObservationObject[] observationObjectList, Filter filter, int[] timeWindow,
	                 int samplingRate, OutputMode outputMode, DestinationAddress destinationAddress, String traceReference) {
		this.recordingType = recordingType;
		this.triggeringObject = triggeringObject;
		this.observationObjectList.addAll(Arrays.asList(observationObjectList));
		this.filter = filter;
		this.timeWindow = timeWindow;
		this.samplingRate = samplingRate;
		this.outputMode = outputMode;
		// The struct is split into an IP string and a port, so destinationAddress must not be
		// null.
		this.destinationAddress = destinationAddress.ip_address;
		this.destinationPort = destinationAddress.port;
		this.traceReference = traceReference;
	}

	public PmFilterInfo addObservationObject(String[] instanceList, String[] instanceAttributeList) {
		observationObjectList.add(new ObservationObject(instanceList, instanceAttributeList));
		return this;
	}

	public PmFilterInfo clearObservationObjectList() {
		observationObjectList.clear();
		return this;
	}

	public PmFilterInfo setFilter(String[] attributeName, String[] attributeValue) {
		filter = new Filter(attributeName, attributeValue);
		return this;
	}

	public PmFilterInfo setRecordingType(PmRecordingType recordingType) {
		// Maps by numeric value, so a PmRecordingType with value 2 becomes the RecordingType whose
		// from_int(2) result matches.
		this.recordingType = RecordingType.from_int(recordingType.value);
		return this;
	}

	public PmFilterInfo setSamplingRate(int samplingRate) {
		this.samplingRate = samplingRate;
		return this;
	}

	public PmFilterInfo setTimeWindow(int[] timeWindow) {
		this.timeWindow = timeWindow;
		return this;
	}

	public PmFilterInfo setTriggeringObject(String[] instanceList, String[] instanceAttributeList) {
		triggeringObject = new ObservationObject(instanceList, instanceAttributeList);
		return this;
	}

	public PmRecordingType getRecordingType() {
		return PmRecordingType.from_int(recordingType.value());
	}

	public PmObservationObject getTriggeringObject() {
		return toNealFormat(triggeringObject);
	}

	/**
	 * Result length equals the list size, so an empty list gives a zero-length array, never null.
	 */
	public PmObservationObject[] getObservationObjectList() {
		PmObservationObject res[] = new PmObservationObject[observationObjectList.size()];
		int i = 0;
		for (Iterator j = observationObjectList.iterator(); j.hasNext();)
			res[i++] = toNealFormat((ObservationObject) j.next());
		return res;
	}

	public PmFilter getFilter() {
		// Builds a new view on each call; a view taken before a later setFilter still reads the
		// old Filter.
		return new PmFilterImpl(filter);
	}

	public int[] getTimeWindow() {
		// Returns the stored array itself, so the caller's changes show up in this object.
		return timeWindow;
	}

	public int getSamplingRate() {
		return samplingRate;
	}

	public String getDestinationAddress() {
		return destinationAddress;
	}

	public int getDestinationPort() {
		return destinationPort;
	}

	public PmOutputMode getOutputMode() {
		return PmOutputMode.from_int(outputMode.value());
	}

	public String getTraceReference() {
		return traceReference;
	}

	public PmFilterInfo setDestinationAddress(String ipAddress, int port) {
		destinationAddress = ipAddress;
		destinationPort = port;
		return this;
	}

	public PmFilterInfo setOutputMode(PmOutputMode outputMode) {
		this.outputMode = OutputMode.from_int(outputMode.value);
		return this;
	}

	public PmFilterInfo setTraceReference(String traceReference) {
		this.traceReference = traceReference;
		return this;
	}

	/**
	 * Read-only view over a Filter that returns its attribute arrays without copying.
	 */
	private static class PmFilterImpl implements PmFilter {

		private Filter omsiFilter;

		public PmFilterImpl(Filter pmFilter) {
			omsiFilter = pmFilter;
		}

		public String[] getAttributeName() {
			return omsiFilter.attribute_name;
		}

		public String[] getAttributeValue() {
			return omsiFilter.attribute_value;
		}
	}

	/**
	 * View over an ObservationObject that exposes its instance and attribute arrays directly.
	 */
	private static class PmObservationObjectImpl implements PmObservationObject {
		private ObservationObject omsiOO;

		public PmObservationObjectImpl(ObservationObject omsiOO) {
			this.omsiOO = omsiOO;
		}

		public String[] getInstanceAttributeList() {
			return omsiOO.instance_attribute_list;
		}

		public String[] getInstanceList() {
			return omsiOO.instance_list;
		}
	}

	private static PmObservationObject toNealFormat(ObservationObject o) {
		return new PmObservationObjectImpl(o);
	}
}
