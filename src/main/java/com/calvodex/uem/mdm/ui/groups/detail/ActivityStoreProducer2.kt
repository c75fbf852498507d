package com.calvodex.uem.mdm.ui.groups.detail
