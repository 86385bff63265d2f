package wm.mydataconsumption;

/**
 * Holds the app's own GCM permission string, built from the package name.
 */
public final class Manifest {
    /**
    * Permission subclass for the application specific permissions.
    */
    public static final class permission {
        /**
         * The permission that grants access to the code to use the Google Cloud Messaging service.
         */
        public static final String C2D_MESSAGE = "wm.mydataconsumption.permission.C2D_MESSAGE";
    }
}
