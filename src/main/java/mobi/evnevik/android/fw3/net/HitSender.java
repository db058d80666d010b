package mobi.evnevik.android.fw3.net;

import mobi.evnevik.android.fw3.tracking.Hit;

/**
 * A null result means the hit was not sent. HttpHitSender.sendHit does not check the network
 * itself, so callers check isAvailable first, as Tracker does.
 */
public interface HitSender
{
    /**
     * Sends a hit and returns the HTTP response code with
     * the response of the hit.
     * @param hit is a {@link Hit} to send.
     * @return a {@link TaskResult} with the response or the error description,
     *         or {@code null} if the hit was not sent.
     */
    TaskResult sendHit(final Hit hit);

    /**
     * get a value which indicates current network state. if the return value is 
     * {@code true}, then a hit submission may be attempted.
     * @return {@code true} if hit submission could be attempted.
     */
    boolean isAvailable();
}
