package galrinia.aleakhe.waokhetee.coreData;

/**
 * The field is static, so it lasts as long as the process and is not saved with any screen.
 */
public class sharedData {
    // Drawer taps counted across all screens; every third one tries the interstitial.
    public static int ClickCount = 0;
}
