package mobi.evnevik.android.fw3;

/**
 * An activity that receives the ad items of each ad answer shown on it.
 */
public interface AdHost {

    void onAdPackage(AdPackage adPackage);
}
