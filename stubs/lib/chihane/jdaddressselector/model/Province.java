/*
 * Stand-in for the library JDAddressSelector (chihane.jdaddressselector, not served here).
 * One province of the address tree.
 */
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
