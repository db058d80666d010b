package mobi.evnevik.android.fw3.ad.item;

/**
 * An ad item that takes the id of the ad it came with.
 */
public interface ItemTagger {

    void tag(String adId);
}
