/*
 * Runs an Android screen that adds a new shipping address, or edits or deletes one passed in the
 * intent under "param". When that extra is present, the fields are prefilled from it. Choosing a
 * region parses a bundled JSON tree once into a province list and id-keyed city and county maps. A
 * bottom-sheet selector reads from these and writes the chosen names and ids back into the m*
 * fields. Saving checks the four inputs, shows progress and calls the view model's add or edit;
 * observers in startObserve then dismiss progress, show a toast and finish.
 */
package com.milavel.sd.gxyy.yyyw.ui.address.activity

import android.view.View

import androidx.lifecycle.Observer

import chihane.jdaddressselector.AddressProvider
import chihane.jdaddressselector.AddressSelector
import chihane.jdaddressselector.BottomDialog
import chihane.jdaddressselector.OnAddressSelectedListener
import chihane.jdaddressselector.model.City
import chihane.jdaddressselector.model.County
import chihane.jdaddressselector.model.Province
import chihane.jdaddressselector.model.Street

import com.google.gson.Gson
import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AddressAreaList
import com.milavel.sd.gxyy.yyyw.ui.address.bean.AddressBean
import com.milavel.sd.gxyy.yyyw.ui.address.viewmodel.AdsViewModel
import com.milavel.sd.gxyy.yyyw.utils.GetJsonDataUtil
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast
import com.milavel.sd.gxyy.yyyw.view.DialogView

import kotlinx.android.synthetic.main.activity_add_edit_address_layout.*

import org.json.JSONArray

class AddEditAddressActivity : BaseVMActivity<AdsViewModel>() {
    /**
     * Null means add mode; when non-null, its id is the key for both edit and delete requests.
     */
    private var addressInfo: AddressBean? = null
    /**
     * Toggled only through setDefaultImg; on save, true is sent as "1" and false as "2".
     */
    private var isDefault = false
    /**
     * Parsed area tree; selectArea treats null or empty as "not loaded yet" and parses the JSON
     * file before opening the selector.
     */
    var data: List<AddressAreaList>? = null
    var selectDialog: BottomDialog? = null
    var selector: AddressSelector? = null
    /**
     * Names and ids for province, city and county, taken from the prefilled address or the
     * selector; in add mode they stay empty until a region is picked.
     */
    private var mProvince = ""
    private var mProvinceId = ""
    private var mCity = ""
    private var mCityId = ""
    private var mCountry = ""
    private var mCountryId = ""
    /**
     * Filled by initSelectorData: provinces is a flat list, cities is keyed by province id and
     * counties by city id, which is how the selector's provider looks them up.
     */
    private val provinces: MutableList<Province> = ArrayList<Province>()
    private val cities: MutableMap<Int, List<City>> =
        LinkedHashMap<Int, List<City>>()
    private val counties: MutableMap<Int, List<County>> =
        LinkedHashMap<Int, List<County>>()

    override fun getContentView(): Int =
        R.layout.activity_add_edit_address_layout

    override fun providerVMClass(): Class<AdsViewModel>? {
        return AdsViewModel::class.java
    }

    override fun initWidget() {
        super.initWidget()

        // The safe cast yields null when the extra is absent, which selects add mode below.
        addressInfo = intent.getSerializableExtra("param") as AddressBean?
        if (addressInfo == null) {
            titleTv.text = "添加收货地址"
            deleteAddress.visibility = View.GONE
        } else {
            titleTv.text = "编辑收货地址"
            deleteAddress.visibility = View.VISIBLE
        }
        titleBack.setOnClickListener { finish() }
        titleRight.setOnClickListener { saveAddress() }
        selectArea.setOnClickListener { selectArea() }
        mapSelectIv.setOnClickListener { }
        deleteAddress.setOnClickListener {
            // The lambda is the dialog's callback; it checks addressInfo again before showing
            // progress and requesting deletion by id.
            DialogView.showPubTipDialog(
                mContext,
                "确定要删除这个收获地址吗？",
                "不删除",
                "确认删除",
                {
                    if (addressInfo != null) {
                        showProgressDialog()
                        mViewModel!!.deleteAds(addressInfo!!.id.toString())
                    }
                }
            )
        }
        defaultIv.setOnClickListener { setDefaultImg() }
    }

    override fun initData() {
        super.initData()
        setData()
    }

    override fun startObserve() {
        super.startObserve()
        // Each observer pairs with a request started in saveAddress or the delete dialog and
        // closes the progress dialog shown there.
        mViewModel!!.addAdsResp.observe(this, Observer {
            dismissProgressDialog()
            SimpleToast.show("添加成功")
            finish()
        })
        mViewModel!!.editAdsResp.observe(this, Observer {
            dismissProgressDialog()
            SimpleToast.show("修改成功")
            finish()
        })
        mViewModel!!.deleteAdsResp.observe(this, Observer {
            dismissProgressDialog()
            SimpleToast.show("删除成功")
            finish()
        })
    }

    private fun setData() {
        if (addressInfo != null) {
            contactName.setText(addressInfo!!.name)
            contactPhone.setText(addressInfo!!.phone)
            selectArea.setText(addressInfo!!.province + " " + addressInfo!!.city + " " + addressInfo!!.county)
            mProvince = addressInfo!!.province ?: ""
            mProvinceId = addressInfo!!.provinceCode ?: ""
            mCity = addressInfo!!.city ?: ""
            mCityId = addressInfo!!.cityCode ?: ""
            mCountry = addressInfo!!.county ?: ""
            mCountryId = addressInfo!!.areaCode ?: ""
            addressDetailEdt.setText(addressInfo!!.address)
            // setDefaultImg() flips the flag, so start from the opposite state
            isDefault = addressInfo!!.is_default == "2"
            // Example: is_default "1" sets the flag false, so the flip makes it true and shows the
            // open icon; "2" ends false with the close icon, matching the "1"/"2" mapping used on
            // save.
            setDefaultImg()
        }
    }

    /**
     * Flips the default flag and keeps the icon in step with it: open means default, close means
     * not.
     */
    private fun setDefaultImg() {
        if (isDefault) {
            isDefault = false
            defaultIv.setImageResource(R.mipmap.ic_tarbtn_close)
        } else {
            isDefault = true
            defaultIv.setImageResource(R.mipmap.ic_tarbtn_open)
        }
    }

    /**
     * Fields are checked in order and the first blank one stops the save with a toast; trimming is
     * used only for the check, so the untrimmed text is what gets sent.
     */
    private fun saveAddress() {
        val contactName = contactName.text.toString()
        val contactPhone = contactPhone.text.toString()
        val selectArea = selectArea.text.toString()
        val addressDetailEdt = addressDetailEdt.text.toString()
        if (contactName.trim().isEmpty()) {
            SimpleToast.show("请输入收件人姓名")
            return
        }
        if (contactPhone.trim().isEmpty()) {
            SimpleToast.show("请输入联系电话")
            return
        }
        if (selectArea.trim().isEmpty()) {
            SimpleToast.show("请选择所在地区")
            return
        }
        if (addressDetailEdt.trim().isEmpty()) {
            SimpleToast.show("请输入详细地址")
            return
        }
        // Dismissed by the matching observer in startObserve.
        showProgressDialog()
        if (addressInfo == null) {
            // Add and edit take the same values in the same order; edit also passes the existing
            // address id first.
            mViewModel!!.addAddress(
                contactName, contactPhone, mProvince,
                mCity, mCountry, addressDetailEdt,
                if (isDefault) "1" else "2",
                mProvinceId, mCityId, mCountryId
            )
        } else {
            mViewModel!!.editAddress(
                addressInfo!!.id.toString(),
                contactName, contactPhone,
                mProvince, mCity, mCountry,
                addressDetailEdt, if (isDefault) "1" else "2", mProvinceId, mCityId, mCountryId
            )
        }
    }

    private fun selectArea() {
        // The first tap parses the JSON and opens the dialog through initSelectorData; later taps
        // reuse the parsed data and the existing dialog.
        if (data == null || data?.size == 0) {
            initJsonData()
        } else {
            initSelectDialog()
        }
    }

    private fun initJsonData() {
        // A missing asset gives null, which becomes "" here; JSONArray then throws inside
        // parseData and the result is an empty list.
        val JsonData: String = GetJsonDataUtil.getJson(mContext, "ProvinceCity.json") ?: ""
        data = parseData(JsonData)
        initSelectorData(data)
    }

    /**
     * Each array element is turned back into text and mapped by Gson onto AddressAreaList; on any
     * exception the entries parsed so far are returned.
     */
    private fun parseData(result: String): List<AddressAreaList> {
        val detail: MutableList<AddressAreaList> = ArrayList<AddressAreaList>()
        try {
            val data = JSONArray(result)
            val gson = Gson()
            var i: Int = 0
            val len = data.length()
            while (i < len) {
                val entity = gson.fromJson(
                    data.optJSONObject(i).toString(),
                    AddressAreaList::class.java
                )
                detail.add(entity)
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    /**
     * Builds the three-level lookup tables. A missing id becomes 0, and a later entry with an id
     * already used replaces the earlier list in its map.
     */
    private fun initSelectorData(areaList: List<AddressAreaList>?) {
        var provinceId = 0
        var cityId = 0
        if (areaList != null) {
            for (areaBean in areaList) {
                val province = Province()
                provinceId = areaBean.id?.toInt() ?: 0
                province.id = provinceId
                province.name = areaBean.name
                provinces.add(province)
                val cityList: MutableList<City> = ArrayList<City>()

                if (areaBean.next_area != null) {
                    for (cityBean in areaBean.next_area!!) {
                        val city = City()
                        // Example: province "11" containing cities "1101" and "1102" gives
                        // cities[11] holding two City objects whose province_id is 11.
                        cityId = cityBean.id?.toInt() ?: 0
                        city.id = cityId
                        city.name = cityBean.name
                        city.province_id = provinceId
                        cityList.add(city)
                        val areaList: MutableList<County> = ArrayList<County>()

                        if (cityBean.next_area != null) {
                            for (districtBean in cityBean.next_area!!) {
                                val district = County()
                                district.id = districtBean.id?.toInt() ?: 0
                                district.name = districtBean.name
                                district.city_id = cityId
                                areaList.add(district)
                            }
                        }
                        // Counties are stored under the city id from the enclosing loop, so a city
                        // with no next_area still gets an empty list.
                        counties[cityId] = areaList
                    }
                }
                cities[provinceId] = cityList
            }
        }


        // Opens the selector once the tables are built.
        initSelectDialog()
    }

    private fun initSelectDialog() {
        // The dialog and selector are created once per activity instance; later calls only show
        // them again.
        if (selectDialog == null) {
            selectDialog = BottomDialog(this)
            selector = AddressSelector(this)
            selector!!.setAddressProvider(object : AddressProvider {
                override fun provideProvinces(addressReceiver: AddressProvider.AddressReceiver<Province?>) {
                    addressReceiver.send(provinces)
                }

                override fun provideCitiesWith(
                    provinceId: Int,
                    addressReceiver: AddressProvider.AddressReceiver<City?>
                ) {
                    // Yields null when a province id has no entry in the map.
                    addressReceiver.send(cities[provinceId])
                }

                override fun provideCountiesWith(
                    cityId: Int,
                    addressReceiver: AddressProvider.AddressReceiver<County?>
                ) {
                    addressReceiver.send(counties[cityId])
                }

                override fun provideStreetsWith(
                    countyId: Int,
                    addressReceiver: AddressProvider.AddressReceiver<Street?>
                ) {
                    // No street data is ever supplied, so the selection never goes past the county
                    // level.
                    addressReceiver.send(null)
                }
            })
            selector!!.setOnAddressSelectedListener(object : OnAddressSelectedListener {
                override fun onAddressSelected(
                    province: Province?,
                    city: City?,
                    county: County?,
                    street: Street?
                ) {
                    if (selectDialog != null) {
                        selectDialog!!.dismiss()
                    }
                    val builder = StringBuilder()
                    // Province and city are dereferenced with !!, so a null for either throws
                    // here.
                    mProvince = province!!.name
                    mProvinceId = province.id.toString()
                    mCity = city!!.name
                    mCityId = city.id.toString()
                    mCountry = county!!.name ?: ""
                    mCountryId = county.id.toString()
                    // The label joins the names with no separators, unlike setData, which puts
                    // spaces between them; a null street adds nothing.
                    builder.append(province.name)
                        .append(city.name)
                        .append(county.name)
                        .append(if (street == null) "" else street.name)
                    selectArea.setText(builder.toString())
                }
            })
            val view = selector!!.view
            if (selectDialog != null) {
                selectDialog!!.setContentView(view)
            }
        }
        // Runs on every call, whether the dialog was just built or reused.
        if (selectDialog != null) {
            selectDialog!!.show()
        }
    }
}
