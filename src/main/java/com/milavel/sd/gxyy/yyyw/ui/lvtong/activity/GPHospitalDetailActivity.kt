/*
 * Shows a hospital detail page for the "hospitalId" bundle value. It embeds
 * GPHospitalDetailDoctorFragment for that id and asks GPHospitalViewModel for the hospital detail.
 * When the detail arrives, the only effect is that the progress dialog is dismissed. The back icon
 * closes the screen.
 */
package com.milavel.sd.gxyy.yyyw.ui.lvtong.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.milavel.sd.gxyy.yyyw.R
import com.milavel.sd.gxyy.yyyw.basic.BaseVMActivity
import com.milavel.sd.gxyy.yyyw.ui.lvtong.fragment.GPHospitalDetailDoctorFragment
import com.milavel.sd.gxyy.yyyw.ui.lvtong.viewmodel.GPHospitalViewModel

class GPHospitalDetailActivity : BaseVMActivity<GPHospitalViewModel>(),View.OnClickListener {

    /**
     * Read by initWidget, for the fragment, and by initData, for the request.
     */
    var hospitalId:String=""

    override fun initBundle(bundle: Bundle?): Boolean {
        hospitalId=bundle?.getString("hospitalId") ?:""
        if (hospitalId.isEmpty()){
            // A missing or empty id returns false without calling the base class's bundle
            // handling.
            return false
        }
        return super.initBundle(bundle)
    }

    override fun initWidget() {
        super.initWidget()


        findViewById<ImageView>(R.id.backIv).setOnClickListener(this)
        // The fragment gets the hospital id and the literal "DepId" as its second argument.
        addFragment(R.id.fragment_container,GPHospitalDetailDoctorFragment.getInstance(hospitalId,"DepId"))
    }

    override fun initData() {
        super.initData()

        showProgressDialog()
        mViewModel.getHospitalDetail(hospitalId)
    }

    override fun startObserve() {
        super.startObserve()
        // The detail's answer ends the progress shown in initData.
        mViewModel.hospDetail.observe(this) {
            dismissProgressDialog()
        }
    }

    override fun onClick(v: View?) {
        // The clicked view is matched against the back icon, found again by id. Clicks on any
        // other view do nothing.
        if(v==findViewById<ImageView>(R.id.backIv)){
            finish()
        }
    }


    override fun getContentView(): Int =R.layout.activity_gp_hospital_detail_layout

    override fun providerVMClass(): Class<GPHospitalViewModel>? =GPHospitalViewModel::class.java
}
