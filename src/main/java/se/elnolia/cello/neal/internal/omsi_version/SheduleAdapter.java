/*
 * Adapter for a version-specific schedule type: start and end times as UtcT adapters, plus an int
 * array of repeated intervals.
 */
package se.elnolia.cello.neal.internal.omsi_version;

public class SheduleAdapter extends AbstractOmsiAdapter {
  public static final OmsiAndAdapterTypeInfo typeInfo =
    new OmsiAndAdapterTypeInfo( OmsiVersionInfo.instance().classSchedule,
        SheduleAdapter.class);

  public UtcTAdapter start_time;
  public UtcTAdapter end_time;
  public int[] repeated_intervals;

  public SheduleAdapter() {
    super( typeInfo);
  }
}
