/*
 * Stand-in for the library JDAddressSelector (chihane.jdaddressselector, not served here).
 * Called when the selection is complete; levels that do not exist are null.
 */
package chihane.jdaddressselector;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public interface OnAddressSelectedListener {
    void onAddressSelected(Province province, City city, County county, Street street);
}
