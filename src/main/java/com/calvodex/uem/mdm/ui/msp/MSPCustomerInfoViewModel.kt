package com.calvodex.uem.mdm.ui.msp

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.calvodex.uem.mdm.helper.msp.CustomerUtil
import com.calvodex.uem.mdm.helper.msp.MSPCustomerInfo

class MSPCustomerInfoViewModel(
    application: Application
): AndroidViewModel(application) {

    var list : MutableLiveData<List<MSPCustomerInfo>> = MutableLiveData()

    /**
     * Starts true so the spinner shows before the first load.
     */
    val progressBar = MutableLiveData(true)

    fun getCustomerList(){
        progressBar.postValue(true)
        CustomerUtil.getCustomerDetails(
            getApplication<Application>().applicationContext,viewModelScope,true
        ){
            // The list is posted and the spinner hidden on every callback, since the first element
            // of the result pair is never null.
            list.postValue(CustomerUtil.fetchCustomerDetailsAsInfoModel())
            progressBar.postValue(false)
        }
    }
}
