/*
 * Derives display values for one ChatModel row as getters that data binding can read. Every getter
 * except getChatMessage and getTimeStamp branches on chatType, so SENT and RECEIVED rows mirror
 * each other. Start and end paddings swap between them. SENT rows get the blue drawable, an
 * end-alignment flag and no sender name. RECEIVED rows get the grey mipmap and the participant's
 * name.
 */
package com.zoho.assist.ui.streaming.streaming.options.chat

import android.app.Application
import android.view.Gravity
import androidx.lifecycle.AndroidViewModel
import com.zoho.assist.extensions.convertDpToPixel
import com.zoho.assist.ui.streaming.R
import com.zoho.assist.ui.streaming.model.chat.ChatModel
import com.zoho.assist.ui.streaming.model.chat.ChatType
import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ChatRowViewModel(val chat: ChatModel, val app: Application): AndroidViewModel(app) {

    fun getChatMessage(): String = chat.message

    fun getChatBackground(): Int
        = when(chat.chatType){
            ChatType.SENT->R.drawable.bg_blue
            ChatType.RECEIVED->R.mipmap.bg_grey
        }

    /**
     * Returned as a String rather than a Boolean because setAlignEnd in ChatRowViewModelKt
     * compares its argument with the literal "true".
     */
    fun getAlignEnd(): String
        = when (chat.chatType) {
            ChatType.SENT -> "true"
            ChatType.RECEIVED -> "false"
        }

    /**
     * Each padding getter converts dp through convertDpToPixel against the application and
     * truncates the result with toInt.
     */
    fun getPaddingStart(): Int
        = when(chat.chatType){
            ChatType.SENT-> convertDpToPixel(10F,app).toInt()
            ChatType.RECEIVED-> convertDpToPixel(20F,app).toInt()
        }

    fun getPaddingEnd(): Int
        = when(chat.chatType){
            ChatType.SENT-> convertDpToPixel(20F,app).toInt()
            ChatType.RECEIVED-> convertDpToPixel(10F,app).toInt()
        }

    fun getTimePaddingStart(): Int
        = when(chat.chatType){
            ChatType.SENT-> convertDpToPixel(0F,app).toInt()
            ChatType.RECEIVED-> convertDpToPixel(10F,app).toInt()
        }

    fun getTimePaddingEnd(): Int
        = when(chat.chatType){
            ChatType.SENT-> convertDpToPixel(10F,app).toInt()
            ChatType.RECEIVED-> convertDpToPixel(0F,app).toInt()
        }

    /**
     * The wide 60dp side sits at the start for SENT rows and at the end for RECEIVED rows, leaving
     * the empty margin on opposite sides.
     */
    fun getRowPaddingStart(): Int
        = when(chat.chatType){
            ChatType.SENT-> convertDpToPixel(60F,app).toInt()
            ChatType.RECEIVED-> convertDpToPixel(10F,app).toInt()
        }

    fun getRowPaddingEnd(): Int
        = when(chat.chatType){
            ChatType.SENT-> convertDpToPixel(10F,app).toInt()
            ChatType.RECEIVED-> convertDpToPixel(60F,app).toInt()
        }

    /**
     * SENT rows show no name. RECEIVED rows fall back to the literal when participantName is null.
     */
    fun getSenderName(): String = when(chat.chatType){
        ChatType.SENT-> ""
        ChatType.RECEIVED-> chat.sender.participantName ?: "4"
    }

    /**
     * The timestamp is turned into a string and parsed back to a Long of milliseconds. It is then
     * formatted as a 12-hour time with an AM/PM marker, such as "03:05 PM", using the default
     * locale and time zone. A new formatter is created on each call.
     */
    fun getTimeStamp(): String = "${chat.timeStamp}".let { 
        val sdf = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val netDate = Date(Timestamp(it.toLong()).getTime())
        sdf.format(netDate)
    }

    fun getTimeStampGravity(): Int = when (chat.chatType) {
        ChatType.SENT-> Gravity.START
        ChatType.RECEIVED-> Gravity.END
    }
}
