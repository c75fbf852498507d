/*
 * Holds one enrollment template's state for the template list. Its fields are mutable so the
 * adapter can fill in details and flip the selection flags in place. The companion builds
 * instances from EnrollmentTemplateModel in two stages: the list factory copies only the ID and
 * name and leaves the details blank, and the single factory copies the detail fields.
 */
package com.calvodex.uem.mdm.ui.enrollment

import com.calvodex.uem.module.mdm.datamodels.enrollment.EnrollmentTemplateModel

data class TemplateInfo(
    var templateID: String = "",
    var templateName: String = "",
    var assignedUserID: String = "",
    var assignedUserName: String = "",
    var assignedGroupID: String = "",
    var assignedGroupName: String = "",
    var enrollmentData: String = "",
    var advEnrollmentData: String = "",
    var managementType: Int = -1,
    var isUserAssignedViaAD: Boolean = false,
    var isTemplateSelected: Boolean = false,
    var isTemplateDetailsLoaded: Boolean = false
) {
    companion object {
        /**
         * Keeps the input order; an empty input gives an empty list.
         */
        fun getTemplateInfoListFromModel(templatesModelList: List<EnrollmentTemplateModel>): List<TemplateInfo> {
            val templateInfoList = ArrayList<TemplateInfo>()
            for (i in templatesModelList.indices) {
                val model = templatesModelList[i]
                templateInfoList.add(
                    TemplateInfo(
                        model.templateID,
                        model.templateName,
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        -1,
                        false,
                        false,
                        false
                    )
                )
            }
            return templateInfoList
        }

        /**
         * The assigned user and group IDs stay empty here. isTemplateDetailsLoaded is left false,
         * and TemplateListAdapter.setTemplateDetails is the code that sets it true.
         */
        fun getTemplateInfoFromModel(templateModel: EnrollmentTemplateModel): TemplateInfo {
            return TemplateInfo(
                templateModel.templateID,
                templateModel.templateName,
                "",
                templateModel.assignedUserName,
                "",
                templateModel.assignedGroupName,
                templateModel.enrollmentData,
                templateModel.advEnrollmentData,
                templateModel.managementType,
                templateModel.isUserAssignedViaAD,
                false,
                false
            )
        }
    }
}
