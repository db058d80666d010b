package mobi.evnevik.android.fw3.download;

import java.util.Map;

/**
 * A sink for events
 */
public interface EventSink {

	/**
	 * Queues the marker that ends the current batch.
	 */
	void endBatch();

	/**
	 * Sends a single event to the sink.
	 * 
	 * @param event
	 *            the event to be sent.
	 */
	void sendEvent(Map event);

}
