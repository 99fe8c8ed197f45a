/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package adn.moncharme.com;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "adn.moncharme.com.permission.C2D_MESSAGE";
    }
}
