/*
 * Turns a batch of ConfigNotification unions from the notification server into upcalls on one
 * client CmNotificationConsumer. CmNotificationConsumerImpl.push calls run directly, so delivery
 * happens in the thread that received the push. Each entry is dispatched on its discriminator to a
 * helper that builds the full DN of the MO and calls the matching consumer method. Sequence delta
 * entries reach only consumers that implement CmNotificationConsumer_v2, and kinds not tested here
 * are skipped without a log line.
 */
package se.elnolia.cello.neal.cm;

import ConfigExtended.AVCNotification;
import ConfigExtended.AttributeNotificationInfo;
import ConfigExtended.ConfigNotification;
import ConfigExtended.DeltaNotificationInfo;
import ConfigExtended.MOInfo;
import ConfigExtended.NotificationKind;
import ConfigExtended.OverflowNotification;
import ConfigExtended.SequenceDeltaNotification;
import ConfigExtended.TopologyNotification;

import se.elnolia.cello.neal.internal.NealLog;

class CmNotifier implements Runnable {
	ConfigNotification[] _notifications;
	CmNotificationConsumer _consumer;

	CmNotifier(ConfigNotification[] notifications, CmNotificationConsumer csConsumer) {
		_notifications = notifications;
		_consumer = csConsumer;
	}

	public void run() {
		for (int i = 0; i < _notifications.length; i++) {
			ConfigNotification notification = _notifications[i];
			// Only the union accessor that matches this discriminator is read, which is why every
			// branch calls just one accessor.
			NotificationKind notifKind = notification.discriminator();

			if (notifKind == NotificationKind.MOCreatedType) {
				NealLog.fine("Distribute MO created notification");
				sendMOCreatedNotif(notification.createdMO());
			} else if (notifKind == NotificationKind.MODeletedType) {
				NealLog.fine("Distribute MO delted notification");
				sendMODeletedNotif(notification.deletedMO());
			} else if (notifKind == NotificationKind.AVCType) {
				NealLog.fine("Distribute changed MO attribute namevalue notification");
				sendMOUpdatedNotif(notification.updatedMO());
			} else if (notifKind == NotificationKind.OverflowType) {
				NealLog.fine("Distribute overflow type notification");
				sendOverflowNotif(notification.overflow());
			} else if (notifKind == NotificationKind.SequenceDeltaType) {
				// Consumers that lack the v2 interface have no method for delta changes, so these
				// entries are logged and dropped; the cast in sendSequenceDeltaNotif depends on
				// this check.
				if (_consumer instanceof CmNotificationConsumer_v2) {
					NealLog.fine("Distribute Sequence delta attribute notification");
					sendSequenceDeltaNotif(notification.sequenceAttributeChanged());
				} else {
					NealLog.fine("No notification found for sequence delta attribute notification");
				}
			}
		}
	}

	// -------------------------
	// Internal private methods
	// -------------------------

	private void sendMOCreatedNotif(TopologyNotification sn) {
		MOInfo moInfo = sn.moInformation;
		_consumer.moCreated(getFDN(moInfo), sn.generationCount);
	}

	private void sendMODeletedNotif(TopologyNotification sn) {
		MOInfo moInfo = sn.moInformation;
		_consumer.moDeleted(getFDN(moInfo), sn.generationCount);
	}

	private void sendMOUpdatedNotif(AVCNotification sn) {
		MOInfo moInfo = sn.moInformation;

		AttributeNotificationInfo[] changedAttributes = sn.changedAttributes;
		CelloNameValue[] nv = new CelloNameValue[changedAttributes.length];

		for (int i = 0; i < nv.length; ++i) {
			try {
				// If one attribute fails to convert, its slot stays null, so the consumer may get
				// an array that contains null entries but whose length still matches
				// changedAttributes.
				nv[i] = new CelloNameValue(changedAttributes[i].name, changedAttributes[i].newValue, null);
			} catch (CmException ignore) {
			}
		}
		_consumer.attributeValueChanged(getFDN(moInfo), nv, sn.generationCount);
	}

	private void sendSequenceDeltaNotif(SequenceDeltaNotification sn) {
		CmNotificationConsumer_v2 consumer = (CmNotificationConsumer_v2) _consumer;
		consumer.attributeChanged(getFDN(sn.moInformation), getDeltaNotificationInfo(sn.sequenceDeltas),
				sn.generationCount);
	}

	private void sendOverflowNotif(OverflowNotification sn) {
		_consumer.overflowOccurred(sn.time);
	}

	// --------------------------
	// Supporting private methods
	// --------------------------

	private String getFDN(MOInfo moInfo) {
		// With an empty or null prefix the local DN is used as is; for example, prefix
		// "SubNetwork=1" and local DN "ManagedElement=1" give "SubNetwork=1,ManagedElement=1".
		if (moInfo.prefix == null || moInfo.prefix.length() == 0) {
			return moInfo.localDN;
		}
		StringBuffer fdn = new StringBuffer();
		fdn.append(moInfo.prefix);
		fdn.append(",");
		fdn.append(moInfo.localDN);
		return fdn.toString();
	}

	private DeltaNotificationInformation[] getDeltaNotificationInfo(DeltaNotificationInfo[] deltaNotificationInfoCmN) {
		// Converts the entries one for one, keeping their order and count, so an empty input gives
		// an empty array.
		DeltaNotificationInformation[] deltaNotificationInfoCelloCm = new DeltaNotificationInformation[deltaNotificationInfoCmN.length];
		for (int i = 0; i < deltaNotificationInfoCmN.length; i++) {
			deltaNotificationInfoCelloCm[i] = new DeltaNotificationInformation(deltaNotificationInfoCmN[i]);
		}
		return deltaNotificationInfoCelloCm;
	}

}
