/*
 * Stand-in for the library JDAddressSelector (chihane.jdaddressselector, not served here).
 * One street of the address tree.
 */
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public int county_id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
