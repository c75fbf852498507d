/*
 * Compose pieces for showing labelled values. InfoBottomSheet lays its entries out as KeyValueRow
 * lines inside a modal sheet. ShimmerRow splits the width the same way KeyValueRow does, two
 * weight-1 cells with 12 dp between them, so it occupies the same shape.
 */
package com.calvodex.uem.uisdk.keyvaluelist.composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A bottom sheet with a bold title and one KeyValueRow per entry of info, in the map's order. A
 * null value shows as "--". dismiss runs when the sheet is closed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoBottomSheet(title: String, info: Map<String, String?>, dismiss: () -> Unit) {
    // dismiss is only a request: the sheet stays on screen until the caller stops composing
    // InfoBottomSheet.
    ModalBottomSheet(onDismissRequest = dismiss, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
            Text(text = title, fontSize = 20.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            // An empty map leaves just the title and spacing; each row is followed by an 8 dp gap.
            info.forEach { (label, value) ->
                KeyValueRow(label, value ?: "--")
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(30.dp))
        }
    }
}

/**
 * A label with its value on the right half of the row.
 */
@Composable
fun KeyValueRow(label: String, value: String) {
    // Both texts have weight 1, so each gets half the width minus the 12 dp gap, and long text
    // wraps within its half.
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 14.sp
        )
        Text(text = value, modifier = Modifier.weight(1f), fontSize = 14.sp)
    }
}

/**
 * A placeholder for a KeyValueRow while its data loads: two grey bars.
 */
@Composable
fun ShimmerRow() {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        // Two bars 16 dp tall, each weight 1, line up with the label and value columns of
        // KeyValueRow.
        repeat(2) {
            Box(modifier = Modifier.weight(1f).height(16.dp).background(Color.LightGray, RoundedCornerShape(4.dp)))
        }
    }
}
