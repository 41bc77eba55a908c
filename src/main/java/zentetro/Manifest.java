/*
 * Holds one permission name as a string constant, nested under permission.
 */
package zentetro;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "nodo4000.zentetro.permission.C2D_MESSAGE";
    }
}
