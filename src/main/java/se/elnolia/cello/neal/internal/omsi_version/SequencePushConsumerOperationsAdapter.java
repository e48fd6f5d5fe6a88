/*
 * Declares the adapter-side operations of a sequence push consumer, which take adapter arrays in
 * place of version-specific event and event-type arrays.
 */
package se.elnolia.cello.neal.internal.omsi_version;

public interface SequencePushConsumerOperationsAdapter {
	void
        push_structured_events( StructuredEventAdapter               notifications[]
                                );
	void
	disconnect_sequence_push_consumer(
					);
	void
	offer_change( EventTypeAdapter  added[],
                  EventTypeAdapter  deled[]
                                );
}
