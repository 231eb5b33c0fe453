/*
 * Stand-in for the library JDAddressSelector (chihane.jdaddressselector, not served here).
 * One city of the address tree.
 */
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public int province_id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
