/*
 * Stand-in for the library JDAddressSelector (chihane.jdaddressselector, not served here).
 * One county of the address tree.
 */
package chihane.jdaddressselector.model;

public class County {
    public int id;
    public int city_id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
