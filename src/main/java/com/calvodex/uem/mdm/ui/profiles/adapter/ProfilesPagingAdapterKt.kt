package com.calvodex.uem.mdm.ui.profiles.adapter
